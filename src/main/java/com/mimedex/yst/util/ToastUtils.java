/*
 * Shows toasts with a custom layout. Every overload ends in showToast(Context,int,String), which
 * inflates R.layout.toast, sets its tv_toast_content text and shows the toast. Overloads without a
 * context use AppApplication.getInstance(), overloads that take a resource id resolve the string
 * first, and the Long variants pass LENGTH_LONG. showToastOnUiThread posts the same call onto an
 * activity's UI thread and does nothing when the activity is null.
 */
package com.mimedex.yst.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mimedex.yst.AppApplication;
import com.mimedex.yst.R;

public class ToastUtils {

    public static void showToast(int resID) {
        showToast(AppApplication.getInstance(), Toast.LENGTH_SHORT, resID);
    }

    public static void showToast(String text) {
        showToast(AppApplication.getInstance(), Toast.LENGTH_SHORT, text);
    }

    public static void showToast(Context ctx, int resID) {
        showToast(ctx, Toast.LENGTH_SHORT, resID);
    }

    public static void showToast(Context ctx, String text) {
        showToast(ctx, Toast.LENGTH_SHORT, text);
    }

    public static void showLongToast(Context ctx, int resID) {
        showToast(ctx, Toast.LENGTH_LONG, resID);
    }

    public static void showLongToast(int resID) {
        showToast(AppApplication.getInstance(), Toast.LENGTH_LONG, resID);
    }

    public static void showLongToast(Context ctx, String text) {
        showToast(ctx, Toast.LENGTH_LONG, text);
    }

    public static void showLongToast(String text) {
        showToast(AppApplication.getInstance(), Toast.LENGTH_LONG, text);
    }

    public static void showToast(Context ctx, int duration, int resID) {
        showToast(ctx, duration, ctx.getString(resID));
    }

    public static void showToast(Context ctx, int duration, String text) {
        // makeText supplies the toast and its duration, and its default view is then replaced by
        // the inflated layout, so the text appears only in tv_toast_content.
        Toast toast = Toast.makeText(ctx, text, duration);
        View view = View.inflate(ctx, R.layout.toast, null);
        ((TextView)view.findViewById(R.id.tv_toast_content)).setText(text);
        toast.setView(view);
        toast.show();
    }

    public static void showToastOnUiThread(final Activity ctx, final String text) {
        if (ctx != null) {
            // Toasts need a looper thread, so background callers go through runOnUiThread here
            // instead of calling showToast directly.
            ctx.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.showToast(ctx, text);
                }
            });
        }
    }
}
