/*
 * Writes messages to Logcat at error level. The tag is the context's class name, or "rd" when
 * context is null, and String.valueOf turns null text into "null".
 */
package rd.framework.core.exception;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

	public static void e(Context context, String msg) {
		String tag = context == null ? "rd" : context.getClass().getSimpleName();
		Log.e(tag, String.valueOf(msg));
	}

	public static void writeExceptionLog(Throwable ex) {
		Log.e("NFRuntimeException", String.valueOf(ex.getMessage()), ex);
	}
}
