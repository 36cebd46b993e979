/*
 * Static helpers for the message alert. play sounds the bundled common_notification clip once.
 * notify posts a single status-bar notification that opens LaunchActivity with the message item,
 * and clearNotification removes everything posted. notify fills the shared NotificationManager and
 * icon on first use, so clearNotification does nothing until notify has run once.
 */
package com.sylator.accompany.platform_msg.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.sylator.accompany.LaunchActivity;
import com.sylator.accompany.R;
import com.sylator.accompany.platform_msg.mode.NotifyItem;

import java.io.IOException;

public class EGNotifycation {

	private static NotificationManager manager = null;

	private static Bitmap icon = null;

	/**
	 * 播放
	 * 
	 * @param context
	 */
	public static void play(Context context) {
		try {
			MediaPlayer mp = new MediaPlayer();

			mp.reset();
			mp.setDataSource(
					context,
					Uri.parse("android.resource://" + context.getPackageName()
							+ "/" + R.raw.common_notification));
			mp.prepare();
			// The player releases itself when the clip ends, since no reference is kept after play
			// returns.
			mp.setOnCompletionListener(MediaPlayer::release);
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除所有通知
	 */
	public static void clearNotification() {
		if (manager != null) {
			manager.cancelAll();
		}
	}

	/**
	 * Notifiy消息
	 * 
	 * @param context
	 * @param num
	 * @param notifyItem
	 */
	public static void notify(Context context, int num, NotifyItem notifyItem) {
		// A count below 1 posts nothing, so callers can pass an unread total of zero.
		if (num < 1) {
			return;
		}

		if (manager == null) {
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		if (icon == null) {
			icon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		// The message item rides in the extras under "data" for LaunchActivity to read.
		bundle.putSerializable("data", notifyItem);

		stackBuilder.addParentStack(LaunchActivity.class);
		resultIntent.setClass(context, LaunchActivity.class);
		resultIntent.putExtras(bundle);
		stackBuilder.addNextIntent(resultIntent);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer
		// notification replaces the extras of the earlier one.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		String title = notifyItem.getMsg();
		
		Notification notification = new NotificationCompat.Builder(context)
				.setLargeIcon(icon)
				// 通知华东显示的图标
				.setSmallIcon(R.drawable.ic_launcher).setTicker(title)
				.setContentInfo("").setContentTitle(title).setContentText(title).setNumber(num)
				// 设置数量
				.setContentIntent(resultPendingIntent).setAutoCancel(true)
				.getNotification();

		notification.sound = Uri.parse("android.resource://"
				+ context.getPackageName() + "/" + R.raw.common_notification);
		
		// The id is 0 every time, so each call replaces the previous notification rather than
		// adding one; setNumber carries the count.
		manager.notify(0, notification);
		
	}
}
