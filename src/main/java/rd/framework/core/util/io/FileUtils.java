/*
 * Builds photo file names from the current time, through one shared instance created eagerly.
 */
package rd.framework.core.util.io;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件名工具
 */
public class FileUtils {
	private static final FileUtils instance = new FileUtils();

	public static FileUtils getInstance() {
		return instance;
	}

	/** 以拍摄时间命名的照片文件名，如IMG_20160101_120000.jpg */
	public String getPhotoFileName() {
		// The format has second resolution, so two calls in the same second give the same name;
		// the quotes keep IMG literal.
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
	}

	/** 以毫秒时间命名的照片文件名，连续发送多张时不重名 */
	public String getPhotoName() {
		return System.currentTimeMillis() + ".jpg";
	}
}
