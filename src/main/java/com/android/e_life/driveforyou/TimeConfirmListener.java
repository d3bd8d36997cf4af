/*
 * Confirms the appointment picked in the date and time pickers. A time earlier than now is refused
 * with a toast. Otherwise the listener dismisses the dialog and rounds the time up to the next :30
 * or :00. It then writes the result into tv_willtime, shows the will-time views and scrolls the
 * form to its bottom. The activity, the pickers and the dialog are fixed at construction.
 */
package com.android.e_life.driveforyou;

import android.app.Dialog;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.e_life.R;
import com.android.e_life.util.ToastUtil;

import java.util.Calendar;

final class TimeConfirmListener implements View.OnClickListener {

	final DriveForYouOrderProvideActivity activity;


	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final Dialog dialog;

	TimeConfirmListener(
			DriveForYouOrderProvideActivity activity,
			DatePicker datePicker, TimePicker timePicker,
			Dialog dialog) {
		this.activity = activity;
		this.datePicker = datePicker;
		this.timePicker = timePicker;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		Time now = new Time();
		// isPast means the chosen time is earlier than now, and the confirm is refused.
		boolean isPast = false;
		// Time and DatePicker both number months from 0, so the month fields compare directly.
		now.setToNow();
		int year = this.datePicker.getYear();
		int month = this.datePicker.getMonth();
		int day = this.datePicker.getDayOfMonth();
		int hour = this.timePicker.getCurrentHour();
		int minute = this.timePicker.getCurrentMinute();
		String nowMonth = Integer.toString(Calendar.getInstance().get(Calendar.MONTH));// 获取当前月份,字符串
		// 对选择的时间做验证
		if (year < now.year) {
			isPast = true;
		} else if (year == now.year && month < now.month) {
			isPast = true;
		} else if (year == now.year && month == now.month
				&& day < now.monthDay) {
			isPast = true;
		} else if (year == now.year && month == now.month
				&& day == now.monthDay) {
			if (hour < now.hour) {
				isPast = true;
			} else if (hour <= now.hour && minute < now.minute) {
				isPast = true;
			} else  {
				isPast = false;
			} 

		} else {
			isPast = false;
		} 

		if (isPast) {
			ToastUtil.show("预约时间不能早于当前时间", activity);
			return;
		} 

		// Only a valid choice closes the dialog, so a refused time leaves the pickers open for
		// another try.
		dialog.dismiss();

		StringBuilder willTime = null;
		DriveForYouOrderProvideActivity.clearDialog(activity);

		
		//向后调整为整点或半点（:00 或 :30）
		int newMinute = 30;
		// Minutes up to 30 give :30 in the same hour, and later minutes give :00 of the next hour.
		// For example, 14:10 becomes 14:30, 14:00 becomes 14:30 and 14:45 becomes 15:00; 23:45
		// becomes 0:00 of the next day.
		if (minute>30){
			newMinute = 00;
			// Calendar is lenient by default, so an hour + 1 of 24 carries into the day, month and
			// year, which are read back from it.
			Calendar next = Calendar.getInstance();
			next.set(year, month, day, hour + 1, 0);
			year = next.get(Calendar.YEAR);
			month = next.get(Calendar.MONTH);
			day = next.get(Calendar.DAY_OF_MONTH);
			hour = next.get(Calendar.HOUR_OF_DAY);
		}

		LinearLayout willTimeLayout = (LinearLayout) activity
				.findViewById(R.id.lt_willtimeContainer);
		willTimeLayout.setVisibility(View.VISIBLE);

		// 创建由所选时间组成的字符串
		willTime = new StringBuilder();
		willTime.append(year);
		willTime.append("-");
		// Months are stored from 0, so one is added for display; no field is zero-padded, so month
		// index 4 at hour 9 prints as 5 and 9.
		willTime.append(month + 1);
		willTime.append("-");
		willTime.append(day);
		willTime.append(" ");
		willTime.append(hour);
		willTime.append(":");
		if (newMinute == 0) {
			willTime.append("00");
		} else {
			willTime.append("30");
		}

		String willTimeStr = willTime.toString();
		TextView willTimeText = (TextView) activity
				.findViewById(R.id.tv_willtime);
		willTimeText.setVisibility(View.VISIBLE);
		willTimeText.setText(willTimeStr);
		Button willTimeButton = (Button) activity.findViewById(R.id.btn_setwilltime);
		willTimeButton.setVisibility(View.VISIBLE);
		ScrollView scrollView = (ScrollView) activity
				.findViewById(R.id.sv_orderinfoprovide);

		LinearLayout formLayout = (LinearLayout) activity
				.findViewById(R.id.ll_orderinfoprovide); // 设置滚动条到底部
		DriveForYouOrderProvideActivity.scrollToBottom(activity, scrollView, formLayout);

		Log.i("DriveForYouOrderProvideActivity", "=================" + willTimeStr
				+ "==================");
	}

}
