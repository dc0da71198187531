/*
 * Shows a two-button alert telling the user they are not yet verified. The positive button opens
 * ModifyInfoActivity from the given context, and the negative button only closes the dialog.
 */
package com.mimedex.yst.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mimedex.yst.activity.ModifyInfoActivity;

public class DialgShow {

	public static void showDialg(final Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("您还未通过认证，请查看认证信息");
		builder.setPositiveButton("去查看", new DialogInterface.OnClickListener() {
			// 确定
			@Override
			public void onClick(DialogInterface dialog,int whichButton) {
				Intent it_renzheng = new Intent(context, ModifyInfoActivity.class);
				context.startActivity(it_renzheng);
			}
		});
		// The listener body is empty because alert buttons already dismiss the dialog, so "再逛逛"
		// just returns the user to the current screen.
		builder.setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
			// 取消
			@Override
			public void onClick(DialogInterface dialog,int whichButton) {
				
			}
		});
		// A new dialog is built on every call, so repeated calls stack separate dialogs.
		builder.create().show();
	}
}
