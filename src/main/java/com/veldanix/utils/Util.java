/*
 * Static helpers for screens: a non-cancelable loading dialog, short toasts, a one- or two-button
 * prompt, the app's version name and code, and date strings in the device's default time zone.
 * Both dialog builders return the dialog unshown, so callers call show() and later dismiss()
 * themselves.
 */
package com.veldanix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.activity.R;

public class Util {

	/** 加载中的对话框 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		((TextView) v.findViewById(R.id.tipTextView)).setText(msg);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		// Back presses and outside touches don't close it, so the caller has to dismiss it.
		dialog.setCancelable(false);
		dialog.setContentView(v.findViewById(R.id.dialog_view));
		return dialog;
	}

	public static void displayToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void displayToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** 提示框：cancel 为 null 时只有一个按钮 */
	public static Dialog showDialog(Context context, String title, String msg, String confirm,
			String cancel, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.custem_dialog);
		((TextView) dialog.findViewById(R.id.custem_dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.custem_dialog_text)).setText(msg);
		Button ok = (Button) dialog.findViewById(R.id.custem_dialog_confirm);
		ok.setText(confirm);
		// Buttons don't close the dialog on their own; each listener must call dismiss() if the
		// dialog should go away.
		ok.setOnClickListener(confirmListener);
		Button no = (Button) dialog.findViewById(R.id.custem_dialog_cancel);
		if (cancel == null) {
			no.setVisibility(View.GONE);
		} else {
			no.setText(cancel);
			no.setOnClickListener(cancelListener);
		}
		return dialog;
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String GetNowDate() {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** yyyy-MM-dd */
	public static String GetNowDay() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 两个 yyyy-MM-dd 日期相差的天数（to - from） */
	public static int getDifferDays(String from, String to) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Rounding absorbs 23- or 25-hour daylight-saving days: such a three-day span divides
			// to about 2.96 or 3.04 and still gives 3. parse reads only the leading date, so time
			// text after it is ignored, and lenient parsing rolls an out-of-range day over rather
			// than failing.
			return (int) Math.round((format.parse(to).getTime() - format.parse(from).getTime()) / 86400000.0);
		} catch (ParseException e) {
			// A malformed date gives 0, the same as two equal dates.
			return 0;
		}
	}
}
