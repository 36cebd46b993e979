/*
 * checkAndUpdateVersion reads the version that is cached on EGApplication and compares it with the
 * installed versionName through compare. When the user confirms, it passes the upgrade URL to
 * downloadApk. downloadApk writes sylator.apk on a background thread and posts progress to its
 * dialog on the UI thread. On success the dialog is dismissed and install opens the system
 * installer. On an IOException the dialog is dismissed and a toast is shown.
 */
package com.sylator.accompany.common.library;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.base.EGApplication;
import com.sylator.accompany.common.Constants;
import com.sylator.accompany.common.mode.VersionMode;
import com.sylator.accompany.utils.DialogHelper;
import com.sylator.accompany.utils.FileUtils;
import com.sylator.accompany.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App update: offer the newest version from the launch config, download the APK and open the
 * installer for it.
 */
public class Version {

    /**
     * Offers the update when EGApplication.versionInfo names a newer version than the installed
     * one (compared as AboutUsView does).
     */
    public static void checkAndUpdateVersion(final EGActivity activity) {
        final VersionMode info = EGApplication.versionInfo;
        // Nothing happens without a cached version or when the installed version is equal or
        // newer; a result of 0 counts as not newer.
        if (info == null || info.getVersion() == null
                || compare(EGApplication.getAppVersionName(), info.getVersion()) >= 0) {
            return;
        }
        DialogHelper.createStandard(activity, activity.getString(R.string.txt_new_version, info.getVersion()),
                info.getDescription(), R.string.txt_sure_update, true, new DialogHelper.OnResponseListener() {
                    @Override
                    public void onSure() {
                        // Passing auto as true makes the progress dialog cancelable, and the
                        // download thread still finishes and installs after the dialog is closed.
                        downloadApk(activity, info.getUpgrade_url(), true);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Compares version names part by part, a longer number being the larger, so "1.9.0" is below
     * "1.10.0". Below 0 when a is older than b.
     */
    public static int compare(String a, String b) {
        // The dot is escaped because split takes a regular expression.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            // For example, with "1.9.0" against "1.10.0", the second parts "9" and "10" differ in
            // length, so c is 1 − 2 = −1 and a is older. Parts of equal length compare by
            // characters, so "12" against "13" is negative.
            int c = x[i].length() != y[i].length() ? x[i].length() - y[i].length() : x[i].compareTo(y[i]);
            if (c != 0) {
                return c;
            }
        }
        // All shared parts are equal, so more parts wins: "1.2" against "1.2.1" gives 2 − 3 = −1.
        return x.length - y.length;
    }

    /**
     * Downloads url with a progress dialog, then opens the installer. auto (offered at start, not
     * asked for by the user): the dialog can be closed while the download goes on.
     */
    public static void downloadApk(final EGActivity activity, final String url, boolean auto) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_progress_dialog);
        // When auto is false the dialog cannot be cancelled, and the user waits for the download
        // to end.
        dialog.setCancelable(auto);
        ((TextView) dialog.findViewById(R.id.progress_message)).setText(R.string.download);
        final ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.progress);
        final TextView number = (TextView) dialog.findViewById(R.id.progress_number);
        final TextView percent = (TextView) dialog.findViewById(R.id.progress_percent);
        dialog.show();

        File dir = activity.getExternalFilesDir(null);
        // Falls back to the internal files folder when external storage is unavailable. The fixed
        // file name makes each download overwrite the last one.
        final File apk = new File(dir == null ? activity.getFilesDir() : dir, "sylator.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(Constants.REQUEST_TIMEOUT);
                    conn.setReadTimeout(Constants.REQUEST_TIMEOUT);
                    // getContentLength returns −1 when the server sends no length.
                    final long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buf = new byte[Constants.IO_BUFFER_SIZE];
                        long done = 0;
                        int shown = -1;
                        int n;
                        // read returns −1 at the end of the stream, which ends the loop.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            // A final copy is needed because the Runnable below captures it; done
                            // itself keeps changing.
                            final long size = done;
                            // Long arithmetic keeps done × 100 from overflowing. For example,
                            // 512000 of 1024000 bytes gives 50. With no known length the
                            // percentage stays 0.
                            final int pct = total > 0 ? (int) (done * 100 / total) : 0;
                            // The UI thread is posted to only when the whole percentage changes,
                            // not once per buffer.
                            if (pct != shown) {
                                shown = pct;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bar.setProgress(pct);
                                        number.setText(FileUtils.formatFileSize(size) + "/"
                                                + FileUtils.formatFileSize(Math.max(total, size)));
                                        percent.setText(pct + "%");
                                    }
                                });
                            }
                        }
                    } finally {
                        // The streams are closed even when a read or write fails; the IOException
                        // still reaches the catch below.
                        out.close();
                        in.close();
                    }
                    // Reached only when the loop ends without an exception, so install always sees
                    // a complete file.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            install(activity, apk);
                        }
                    });
                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            ToastUtil.showToast(activity, activity.getString(R.string.download_fail), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }).start();
    }

    private static void install(EGActivity activity, File apk) {
        // lets a file:// Uri reach the installer (targetSdk >= 24 refuses it otherwise)
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The installer opens in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
