// Stand-in for net.simonvt.datepicker.DatePickDialog (a date-picker dialog library): a title, a date
// picker and two buttons; the positive one hands the picked date (month from 0) to IgetDate.
package net.simonvt.datepicker;

import java.util.Calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

public class DatePickDialog extends AlertDialog {
	private final DatePicker datePicker;

	public DatePickDialog(Context context, final IgetDate callback, String title, String positive, String negative) {
		super(context);
		Calendar today = Calendar.getInstance();
		datePicker = new DatePicker(context);
		datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), null);
		setTitle(title);
		setView(datePicker);
		setButton(BUTTON_POSITIVE, positive, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				datePicker.clearFocus();
				callback.getDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			}
		});
		setButton(BUTTON_NEGATIVE, negative, (OnClickListener) null);
	}

	public DatePicker getDatePicker() {
		return datePicker;
	}

	public interface IgetDate {
		void getDate(int year, int month, int day);
	}
}
