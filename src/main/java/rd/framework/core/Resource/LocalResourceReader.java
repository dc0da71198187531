/*
 * Resolves resource names to integer ids inside the running app's own package;
 * ResourceReaderManager builds it for the local source. The constructor caches the package name
 * and Resources once, and each lookup passes the name with a fixed resource type to
 * Resources.getIdentifier. Styleable arrays come from the generated R class by reflection.
 */
package rd.framework.core.Resource;

import android.content.Context;
import android.content.res.Resources;

public class LocalResourceReader implements IResouceReader {

	private Context mContext;
	private String mPackageName;
	private Resources mResources;
	
	/**
	 * The context must be non-null; its package name fixes where every getIdentifier lookup in
	 * this reader searches.
	 */
	public LocalResourceReader(Context context) {
		this.mContext = context;
		this.mPackageName = mContext.getPackageName();
		mResources = mContext.getResources();
	}

	@Override
	public int getLayoutId(String name) {
		// getIdentifier returns 0 when no resource of this type and name exists, so callers must
		// check for 0 rather than catch an exception.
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
		// Styleables exist only as fields of the generated R.styleable class, so they are read from
		// there. An unknown name throws Resources.NotFoundException rather than returning an empty array.
		try {
			// Passing true forces R$styleable to initialise, so its static fields are set before
			// the field is read.
			return (int[]) Class.forName(mPackageName + ".R$styleable", true, mContext.getClassLoader())
					.getField(name).get(null);
		} catch (Exception e) {
			throw new Resources.NotFoundException("styleable " + name);
		}
	}
}
