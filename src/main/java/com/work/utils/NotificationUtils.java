/*
 * Posts and cancels system notifications through NotificationManager. The shorter
 * setNormalNotification and setHangNotification overloads fill in defaults (no full-screen intent,
 * no expanded RemoteViews, PRIORITY_HIGH, a random id) and end in the ten-argument method of their
 * family. setNormalRemoteViewNotification ends in the hang family instead. The ten-argument
 * methods build the Notification, post it under the id and return that id, which the caller can
 * later pass to cancelNotificationById; clearNotification removes all of them at once.
 */
package com.work.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * 通知工具类
 */
public class NotificationUtils {
	public static int setNormalNotification(Context mContext, PendingIntent contentIntent, String title, String content, int smallIcon, int largeIcon) {
		return setNormalNotification(mContext, contentIntent, null, title, content, smallIcon, largeIcon);
	}

	public static int setNormalNotification(Context mContext, PendingIntent contentIntent, PendingIntent hangPendingIntent, String title, String content, int smallIcon, int largeIcon) {
		// Math.random() lies in [0,1), so scaling by 1000 and truncating gives 0..999, and adding
		// 3000 gives an id in 3000..3999; for example 0.4567 gives 456 + 3000 = 3456.
		return setNormalNotification(mContext, contentIntent, hangPendingIntent, null, title, content, smallIcon, largeIcon, Notification.PRIORITY_HIGH, (int) (1000 * Math.random()) + 3000);
	}

	public static int setNormalNotification(Context mContext, PendingIntent contentIntent, PendingIntent hangPendingIntent, String title, String content, int smallIcon, int largeIcon, int id) {
		// Here the caller chooses the id, so posting again with the same id replaces the earlier
		// notification rather than adding a second one.
		return setNormalNotification(mContext, contentIntent, hangPendingIntent, null, title, content, smallIcon, largeIcon, Notification.PRIORITY_HIGH, id);
	}

	public static int setNormalNotification(Context mContext, PendingIntent contentIntent, PendingIntent hangPendingIntent, RemoteViews remoteViews, String title, String content, int smallIcon, int largeIcon) {
		// Adds an expanded layout and draws a random id in 3000..3999 as above.
		return setNormalNotification(mContext, contentIntent, hangPendingIntent, remoteViews, title, content, smallIcon, largeIcon, Notification.PRIORITY_HIGH, (int) (1000 * Math.random()) + 3000);
	}

	/**
	 * Builds the notification and posts it; visbility is passed to setPriority, and the value
	 * returned is always the id argument.
	 */
	public static int setNormalNotification(Context mContext, PendingIntent contentIntent, PendingIntent hangPendingIntent, RemoteViews remoteViews, String title, String content, int smallIcon, int largeIcon, int visbility, int id) {

		Notification.Builder builder = new Notification.Builder(mContext);

		if (contentIntent != null) {
			builder.setContentIntent(contentIntent);
		}

		builder.setSmallIcon(smallIcon);
		// largeIcon is a drawable resource id, decoded to a Bitmap from the context's resources.
		builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), largeIcon));
		builder.setAutoCancel(true);
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setPriority(visbility);
		builder.setDefaults(Notification.DEFAULT_SOUND);

		if (hangPendingIntent != null) {
			builder.setFullScreenIntent(hangPendingIntent, true);
		}

		Notification notification = builder.build();
		if (remoteViews != null) {
			// bigContentView is assigned on the built Notification, after build(), and becomes the
			// expanded layout; null keeps the standard layout.
			notification.bigContentView = remoteViews;
		}
		// Assigning flags replaces whatever build() set, so FLAG_AUTO_CANCEL is repeated here to
		// keep auto-cancel, and FLAG_SHOW_LIGHTS is added.
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

		// 使手机处于响铃模式是该，手机振动，闪烁灯光有效
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

		// The manager is looked up on every call; nothing is cached between calls.
		NotificationManager manager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// Notifying with an id that is already showing replaces that notification.
		manager.notify(id, notification);

		return id;
	}

	// Hang notification: uses hangPendingIntent as full-screen intent when given
	public static int setHangNotification(Context mContext, PendingIntent contentIntent, String title, String content, int smallIcon, int largeIcon) {
		return setHangNotification(mContext, contentIntent, null, title, content, smallIcon, largeIcon);
	}

	public static int setHangNotification(Context mContext, PendingIntent contentIntent, PendingIntent hangPendingIntent, String title, String content, int smallIcon, int largeIcon) {
		// Random id in 3000..3999, worked out as in setNormalNotification.
		return setHangNotification(mContext, contentIntent, hangPendingIntent, null, title, content, smallIcon, largeIcon, Notification.PRIORITY_HIGH, (int) (1000 * Math.random()) + 3000);
	}

	/**
	 * Routes to setHangNotification, so the notification gets a timestamp and no sound, vibrate or
	 * lights defaults.
	 */
	public static int setNormalRemoteViewNotification(Context mContext, PendingIntent contentIntent, PendingIntent hangPendingIntent, RemoteViews remoteViews, String title, String content, int smallIcon, int largeIcon) {
		return setHangNotification(mContext, contentIntent, hangPendingIntent, remoteViews, title, content, smallIcon, largeIcon, Notification.PRIORITY_HIGH, (int) (1000 * Math.random()) + 3000);
	}

	/**
	 * Differs from setNormalNotification by setting the when timestamp to now and leaving defaults
	 * and flags as build() produces them, so no default sound, vibration or lights are requested.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static int setHangNotification(Context mContext, PendingIntent contentIntent, PendingIntent hangPendingIntent, RemoteViews remoteViews, String title, String content, int smallIcon, int largeIcon,
			int visbility, int id) {
		Notification.Builder builder = new Notification.Builder(mContext);

		if (contentIntent != null) {
			builder.setContentIntent(contentIntent);
		}

		builder.setSmallIcon(smallIcon);
		builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), largeIcon));
		builder.setAutoCancel(true);
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setPriority(visbility);
		builder.setWhen(System.currentTimeMillis());

		if (hangPendingIntent != null) {
			builder.setFullScreenIntent(hangPendingIntent, true);
		}

		Notification n = builder.build();

		if (remoteViews != null) {
			n.bigContentView = remoteViews;
		}

		NotificationManager nm = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		nm.notify(id, n);

		return id;
	}

	/**
	 * Removes only the notification posted under id, such as the value returned by one of the set
	 * methods.
	 */
	public static void cancelNotificationById(Context mContext, int id) {
		NotificationManager manager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}

	/**
	 * Removes every notification this app has posted, whatever its id.
	 */
	public static void clearNotification(Context mContext) {
		NotificationManager manager = (NotificationManager) mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

}
