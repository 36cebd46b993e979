/*
 * Builds and immediately shows custom-styled dialogs from layout resources and wires their buttons
 * to listener callbacks. Every public factory goes through show, then fills in texts and attaches
 * click handlers. Each handler dismisses the dialog before calling the listener, so a listener may
 * open another dialog. Button texts come from setButton, where Constants.RES_ID_DEFAULT selects a
 * built-in string. Selections report an index whose base depends on the caller: string arrays
 * start at 0, resource lists at 1, and the sex and head dialogs pass fixed Constants values.
 */
package com.sylator.accompany.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.accompany.R;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.view.CalendarView;

import java.util.Date;

/**
 * 通用对话框。按钮文字资源传 -1 时用默认文字(确定/取消/关闭)
 */
public class DialogHelper {

	/**
	 * setButton calls onSure for the confirm button and onCancel for the other one, and calls
	 * neither when the listener is null.
	 */
	public interface OnResponseListener {
		void onSure();

		void onCancel();
	}

	/**
	 * Only the cancel button in showSelection calls onCancel. The sex and head dialogs have no
	 * cancel button, and closing any dialog with the back key or an outside tap calls neither
	 * method.
	 */
	public interface OnSelectionListener {
		void onSure(int index);

		void onCancel();
	}

	public static void createStandard(Context context, int titleRes, int sureRes, int cancelRes,
			OnResponseListener listener) {
		createStandard(context, context.getString(titleRes), sureRes, cancelRes, listener);
	}

	public static void createStandard(Context context, String title, int sureRes, int cancelRes,
			OnResponseListener listener) {
		showStandard(context, title, sureRes, cancelRes, listener);
	}

	/**
	 * 带内容的对话框，cancelable 为 false 时返回键和点击外部不关闭
	 */
	public static void createStandard(Context context, String title, String content, int sureRes,
			boolean cancelable, OnResponseListener listener) {
		// The content variant always uses the default cancel text; showStandard has already wired
		// both buttons, so only cancelability and the content text remain.
		Dialog dialog = showStandard(context, title, sureRes, Constants.RES_ID_DEFAULT, listener);
		dialog.setCancelable(cancelable);
		TextView contentTxt = (TextView) dialog.findViewById(R.id.dialog_content);
		contentTxt.setText(content);
		// Made visible only here, so the other createStandard variants leave the content view as
		// the layout defines it.
		contentTxt.setVisibility(View.VISIBLE);
	}

	public static void createHint(Context context, String title, String extra, int sureRes,
			int cancelRes, OnResponseListener listener) {
		Dialog dialog = showHint(context, title, extra);
		// Both hint buttons go through setButton, so a null listener just dismisses.
		setButton(dialog, R.id.dialog_hint_sure, sureRes, R.string.txt_sure, listener, true);
		setButton(dialog, R.id.dialog_hint_close, cancelRes, R.string.txt_cancel, listener, false);
	}

	/**
	 * 只有一个关闭按钮的提示框
	 */
	public static void createHint(Context context, String title, String extra, int closeRes) {
		Dialog dialog = showHint(context, title, extra);
		// The confirm button is hidden, leaving the close button, which only dismisses because its
		// listener is null.
		dialog.findViewById(R.id.dialog_hint_sure).setVisibility(View.GONE);
		setButton(dialog, R.id.dialog_hint_close, closeRes, R.string.txt_close, null, false);
	}

	/**
	 * 选项列表，onSure 收到数组下标(从0开始)
	 */
	public static void createSelection(Context context, String[] items, OnSelectionListener listener) {
		// firstIndex 0 makes the reported index equal the array position; for items {a, b}, a tap
		// reports 0 or 1.
		showSelection(context, items, 0, listener);
	}

	/**
	 * 选项列表，onSure 收到第几项(从1开始)
	 */
	public static void createSelection(Context context, OnSelectionListener listener, int... itemRes) {
		String[] items = new String[itemRes.length];
		for (int i = 0; i < itemRes.length; i++) {
			items[i] = context.getString(itemRes[i]);
		}
		// firstIndex 1 counts from one, so a tap on the second resource reports 2.
		showSelection(context, items, 1, listener);
	}

	public static void createReport(Context context, OnResponseListener listener) {
		Dialog dialog = show(context, R.layout.dialog_report);
		// Both texts are fixed defaults; the report button calls onSure and the cancel button
		// calls onCancel.
		setButton(dialog, R.id.dialog_report_report, Constants.RES_ID_DEFAULT, R.string.txt_report, listener, true);
		setButton(dialog, R.id.dialog_report_cancel, Constants.RES_ID_DEFAULT, R.string.txt_cancel, listener, false);
	}

	public static void createAddrInfo(Context context, String addr) {
		Dialog dialog = show(context, R.layout.dialog_addr);
		((TextView) dialog.findViewById(R.id.dialog_addr_txt)).setText(addr);
		// With a null listener, the confirm button only closes the address dialog.
		setButton(dialog, R.id.dialog_sure, Constants.RES_ID_DEFAULT, R.string.txt_sure, null, true);
	}

	/**
	 * 日历选择日期，点中一天后关闭
	 */
	public static void createDatePicker(Context context, final CalendarView.OnItemClickListener listener) {
		final Dialog dialog = show(context, R.layout.dialog_date_picker);
		final CalendarView calendar = (CalendarView) dialog.findViewById(R.id.dialog_datepicker_calendar);
		final TextView date = (TextView) dialog.findViewById(R.id.dialog_datepicker_date);
		// The header starts with the calendar's current month text; the arrow buttons move the
		// calendar one month and show the text it returns.
		date.setText(calendar.getYearAndmonth());
		dialog.findViewById(R.id.dialog_datepicker_prev).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				date.setText(calendar.clickLeftMonth());
			}
		});
		dialog.findViewById(R.id.dialog_datepicker_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				date.setText(calendar.clickRightMonth());
			}
		});
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
				// Dismisses before forwarding, so the caller's listener runs with the dialog
				// already closed; all three dates are passed on unchanged.
				dialog.dismiss();
				listener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
			}
		});
	}

	/**
	 * 性别选择：0 女，1 男，2 保密
	 */
	public static void createSex(Context context, OnSelectionListener listener) {
		Dialog dialog = show(context, R.layout.dialog_sex);
		// Each view reports its Constants value directly, not a position, and dismisses on tap.
		setChoice(dialog, R.id.dialog_sex_female, Constants.SEX_TYPE.FEMALE, listener);
		setChoice(dialog, R.id.dialog_sex_male, Constants.SEX_TYPE.MALE, listener);
		setChoice(dialog, R.id.dialog_sex_other, Constants.SEX_TYPE.OTHER, listener);
	}

	/**
	 * 头像来源：0 相册，1 拍照
	 */
	public static void createHead(Context context, OnSelectionListener listener) {
		Dialog dialog = show(context, R.layout.dialog_head);
		setChoice(dialog, R.id.dialog_select_pic, Constants.SELECT_HEAD.PIC, listener);
		setChoice(dialog, R.id.dialog_select_camera, Constants.SELECT_HEAD.CAMERA, listener);
	}

	private static Dialog show(Context context, int layoutRes) {
		// Every dialog uses the CustomDialog style and is already showing when returned, so
		// callers fill in views after it is on screen.
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(layoutRes);
		dialog.show();
		return dialog;
	}

	private static Dialog showStandard(Context context, String title, int sureRes, int cancelRes,
			OnResponseListener listener) {
		Dialog dialog = show(context, R.layout.dialog_standard);
		((TextView) dialog.findViewById(R.id.dialog_standard_title)).setText(title);
		setButton(dialog, R.id.dialog_standard_sure, sureRes, R.string.txt_sure, listener, true);
		setButton(dialog, R.id.dialog_standard_cancel, cancelRes, R.string.txt_cancel, listener, false);
		return dialog;
	}

	private static Dialog showHint(Context context, String title, String extra) {
		Dialog dialog = show(context, R.layout.dialog_hint);
		((TextView) dialog.findViewById(R.id.dialog_hint)).setText(title);
		TextView extraTxt = (TextView) dialog.findViewById(R.id.dialog_hint_extra);
		// Only null hides the extra line; an empty string still shows an empty line.
		if (extra == null) {
			extraTxt.setVisibility(View.GONE);
		} else {
			extraTxt.setText(extra);
		}
		return dialog;
	}

	private static void showSelection(Context context, String[] items, int firstIndex,
			final OnSelectionListener listener) {
		final Dialog dialog = show(context, R.layout.dialog_selection);
		LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.dialog_selection_layout);
		// Converts 12 dp to pixels for each generated row; for example, density 2 gives 24 px.
		int padding = ScreenHelper.dpToPx(context, 12);
		for (int i = 0; i < items.length; i++) {
			TextView item = new TextView(context);
			item.setText(items[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, padding, padding, padding);
			layout.addView(item);
			// Row i reports firstIndex + i, so the caller chooses the index base.
			setChoice(dialog, item, firstIndex + i, listener);
		}
		dialog.findViewById(R.id.dialog_selection_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancel();
			}
		});
	}

	private static void setChoice(Dialog dialog, int viewId, int index, OnSelectionListener listener) {
		setChoice(dialog, dialog.findViewById(viewId), index, listener);
	}

	private static void setChoice(final Dialog dialog, View view, final int index,
			final OnSelectionListener listener) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onSure(index);
			}
		});
	}

	private static void setButton(final Dialog dialog, int viewId, int textRes, int defaultRes,
			final OnResponseListener listener, final boolean isSure) {
		TextView button = (TextView) dialog.findViewById(viewId);
		// A textRes equal to RES_ID_DEFAULT selects defaultRes; any other value is used as a
		// string resource id.
		button.setText(textRes == Constants.RES_ID_DEFAULT ? defaultRes : textRes);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses in every case before the null check, so a null listener gives a button
				// that only closes.
				dialog.dismiss();
				if (listener == null) {
					return;
				}
				if (isSure) {
					listener.onSure();
				} else {
					listener.onCancel();
				}
			}
		});
	}
}
