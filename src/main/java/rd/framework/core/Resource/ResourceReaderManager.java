/*
 * Builds a local or remote resource reader on request, choosing by a source flag; remote readers
 * need the package name given at construction.
 */
package rd.framework.core.Resource;

import android.content.Context;

public class ResourceReaderManager {
	
	/**
	 * 本地资源
	 */
	public static final int RESOUCE_LOCAL = 0;
	
	/**
	 * 远程资源
	 */
	public static final int RESOUCE_REMOTE = 1;
	
	/**
	 * 上下文变量
	 */
	private Context mContext;
	
	/**
	 * 包名
	 */
	private String mPackageName;
	
	/**
	 * 定义资源默认来源于本地
	 */
	private int mResoucefrom = RESOUCE_LOCAL;
	
	public ResourceReaderManager(Context context,String packgeName) {
		this.mContext = context;
		this.mPackageName = packgeName;
	}
	
	public ResourceReaderManager(Context context)
	{
		this(context,null);
	}
	
	/**
	 * 获取资源类
	 * @param resoucefrom
	 * @return
	 */
	public IResouceReader getResouceReader(int resoucefrom)
	{
		this.mResoucefrom = resoucefrom;
		IResouceReader ret = null;
		// Any value other than RESOUCE_LOCAL, such as 5, takes the remote branch; a new reader is
		// built on every call.
		if(mResoucefrom == RESOUCE_LOCAL)
		{
			ret = new LocalResourceReader(mContext);
		}
		else{
			if(mPackageName == null)
			{
				throw new IllegalArgumentException("package name is null");
			}
			ret = new RemoteResourceReader(mContext, mPackageName);
		}
		return ret;
	}
}
