/*
 * Returns the absolute path of the primary external storage directory.
 */
package rd.framework.core.util.io;

import android.os.Environment;

public class SdcardUtil {

	/** 外部存储根目录，不以"/"结尾 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
