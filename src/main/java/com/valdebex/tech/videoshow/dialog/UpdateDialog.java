/*
 * Builds on SureCancelDialog: showUpdateDialog fills the text and buttons from UpdateInfo, and the
 * update button calls download. download removes any old package, posts a notification keyed by
 * the version code and streams the package through DownloadNotifier. Its callback turns each new
 * percent into a notification update, and at 100 it marks the notification finished and starts the
 * installer. Nothing is kept between calls except the package file in the download folder.
 */
package com.valdebex.tech.videoshow.dialog;

import android.view.View;

import com.valdebex.tech.videoshow.DownloadCallback;
import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.activity.BaseActivity;
import com.valdebex.tech.videoshow.entity.response.UpdateInfo;
import com.valdebex.tech.videoshow.util.DownloadNotifier;

import java.io.File;

/**
 * Offers a new version: the update button downloads its package into the download folder, with a
 * notification that shows the progress, and opens the installer when the download is complete.
 * A forced update (forceUpdate 1) has no cancel button and can't be dismissed.
 */
public final class UpdateDialog {

    /**
     * Private because the class only holds static methods.
     */
    private UpdateDialog() {
    }

    public static void showUpdateDialog(final BaseActivity activity, final UpdateInfo info) {
        final SureCancelDialog dialog = new SureCancelDialog(activity);
        // Any value other than 1 is treated as an optional update.
        final boolean force = info.getForceUpdate() == 1;
        // Not cancelable means back presses and outside touches leave the dialog open.
        dialog.setCancelable(!force);
        dialog.contentText.setText(activity.getString(R.string.update_version, info.getVerName()));
        dialog.sureButton.setText(R.string.update_now);
        dialog.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One download per dialog; a forced update's dialog stays up.
                v.setEnabled(false);
                if (!force) {
                    dialog.dismiss();
                }
                // Runs after the button is disabled, so a second tap can't start a second download
                // into the same file.
                download(activity, info);
            }
        });
        // GONE rather than INVISIBLE, so the hidden button takes no room.
        dialog.cancelButton.setVisibility(force ? View.GONE : View.VISIBLE);
        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void download(final BaseActivity activity, UpdateInfo info) {
        // The package file of an earlier update is replaced: download() skips an existing file.
        final File file = new File(activity.getDownloadDir(), "update.apk");
        // The return value is ignored: on a first update there is no file to delete.
        file.delete();
        // With the version code as id, repeated updates for one version change the same
        // notification, while another version gets its own.
        final int notifyId = info.getVerCode();
        final String title = activity.getString(R.string.app_name) + " " + info.getVerName();
        DownloadNotifier.showNotification(activity, title, activity.getString(R.string.start_download), notifyId);
        DownloadNotifier.download(info.getUrl(), file.getAbsolutePath(), new DownloadCallback() {
            // -1 matches no percent, so the first report, even 0, updates the notification.
            private int shown = -1;

            @Override
            public void onProgress(int progress) {
                // Called for every chunk read: the notification changes only with the percent.
                if (progress == shown) {
                    return;
                }
                shown = progress;
                // Only the percent is known here, so the notification counts out of 100.
                DownloadNotifier.updateProgress(title, progress, 100, notifyId);
                // This runs only once, because a repeated 100 returns at the check above.
                if (progress == 100) {
                    DownloadNotifier.notifyFinished(notifyId);
                    DownloadNotifier.installApk(activity, file.getAbsolutePath());
                }
            }
        });
    }
}
