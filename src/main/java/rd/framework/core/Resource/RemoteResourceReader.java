/*
 * Resolves resource names to ids in another installed package by opening a package context for it
 * and querying that package's Resources. The constructor calls createRemoteContext first. If that
 * yields null, lookups run against the caller's own Resources but still name the remote package.
 * Styleable arrays are read by reflection from the remote R$styleable class through the remote
 * context's class loader.
 */
package rd.framework.core.Resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * 远程资源读取器
 */
public class RemoteResourceReader implements IResouceReader{

	private Context mContext;
	private String mPackageName;
	private Resources mResources;
	
	/**
	 * 创建远程的context
	 * @param context
	 * @param packageName
	 * @return
	 */
	public Context createRemoteContext(Context context, String packageName)
	{
		// Null or empty input returns null without touching the package manager. A missing package
		// is printed and also returns null, and this method then leaves mPackageName unchanged.
		if(context == null || packageName == null || "".equals(packageName))
		{
			return null;
		}
		Context ret = null;
		try {
			// CONTEXT_INCLUDE_CODE gives the new context a class loader for the remote code, which
			// getStyleableIds needs to load the remote R$styleable.
			ret = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE
					| Context.CONTEXT_IGNORE_SECURITY);
			this.mPackageName = packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public RemoteResourceReader(Context context,String packgeName) {
		this.mContext = createRemoteContext(context, packgeName);
		this.mPackageName = packgeName;
		mResources = mContext != null ? mContext.getResources() : context.getResources();
	}

	@Override
	public int getLayoutId(String name) {
		return mResources.getIdentifier(name, "layout", mPackageName);
	}

	@Override
	public int getStringId(String name) {
		return mResources.getIdentifier(name, "string", mPackageName);
	}

	@Override
	public int getDrawableId(String name) {
		return mResources.getIdentifier(name, "drawable", mPackageName);
	}

	@Override
	public int getStyleId(String name) {
		return mResources.getIdentifier(name, "style", mPackageName);
	}

	@Override
	public int getId(String name) {
		return mResources.getIdentifier(name, "id", mPackageName);
	}

	@Override
	public int getColorId(String name) {
		return mResources.getIdentifier(name, "color", mPackageName);
	}

	@Override
	public int getXmlId(String name) {
		return mResources.getIdentifier(name, "xml", mPackageName);
	}

	@Override
	public int getRawId(String name) {
		
		return mResources.getIdentifier(name, "raw", mPackageName);
	}

	@Override
	public int getArrayId(String name) {
		
		return mResources.getIdentifier(name, "array", mPackageName);
	}

	@Override
	public int getAnimId(String name) {
		
		return mResources.getIdentifier(name, "anim", mPackageName);
	}

	@Override
	public int getAttrId(String name) {
		
		return mResources.getIdentifier(name, "attr", mPackageName);
	}

	@Override
	public int getDimenId(String name) {
		
		return mResources.getIdentifier(name, "dimen", mPackageName);
	}

	@Override
	public int getStyleableId(String name) {
		return mResources.getIdentifier(name, "styleable", mPackageName);
	}

	@Override
	public int[] getStyleableIds(String name) {
		try {
			// When the remote context could not be created, mContext is null, so this throws
			// NullPointerException, which the catch turns into NotFoundException.
			Class<?> styleable = Class.forName(mPackageName + ".R$styleable", true, mContext.getClassLoader());
			return (int[]) styleable.getField(name).get(null);
		} catch (Exception e) {
			throw new Resources.NotFoundException(name);
		}
	}

}
