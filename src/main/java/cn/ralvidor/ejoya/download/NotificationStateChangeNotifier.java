/*
 * Shows a download's progress in a system notification and copies each state change into the
 * shared SimpleDownloadRecord before passing it on to an optional listener. The constructor picks
 * a notification channel, sets up one builder that every later callback reuses, and starts a
 * background fetch of the package icon. The callbacks for progress, completion and error each
 * update the record, rebuild the notification under the record's id so it replaces the earlier
 * one, and then call the listener. Completion also opens read access on the APK and starts
 * installation.
 */
package cn.ralvidor.ejoya.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import cn.ralvidor.android.support.v4.app.NotificationCompat;
import cn.ralvidor.android.support.v4.app.NotificationManagerCompat;
import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.library.adapter.ShareIntentCompat;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Acts both as a one-shot AsyncTask, which turns an icon URL into a bitmap, and as the notifier
 * the downloader calls. Because an AsyncTask instance runs only once, each notifier fetches one
 * icon.
 */
public class NotificationStateChangeNotifier extends AsyncTask<String, Void, Bitmap>
        implements IDownloadStateChangeNotifier {

    public static final String CHANNEL_ID = "ADP_NOTIFICATION";
    public static final String CHANNEL_NAME = "业务消息";
    private final SimpleDownloadRecord mRecord;
    private final Context mContext;
    private final IDownloadStateChangeNotifier mListener;
    private final NotificationManagerCompat mManagerCompat;
    private final NotificationCompat.Builder mNotificationBuilder;
    private final static NGLog LOGGER = NGLog.createNGLog(NotificationStateChangeNotifier.class.getName());

    /**
     * A null record throws IllegalArgumentException. The context is used at once and is not
     * checked. A null listener just means nothing is forwarded.
     */
    public NotificationStateChangeNotifier(Context context, SimpleDownloadRecord record, IDownloadStateChangeNotifier listener) {
        if (record == null) {
            throw new IllegalArgumentException("SimpleDownloadRecord is null");
        }
        mRecord = record;

        mContext = context;
        mManagerCompat = NotificationManagerCompat.from(mContext);
        String channelId = mManagerCompat.getDefaultChannel();
        // If the compat manager reports no default channel, this creates a channel under
        // CHANNEL_ID and uses it. Otherwise it uses the returned id as is.
        if (TextUtils.isEmpty(channelId)) {
            mNotificationBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
            mManagerCompat.createNotificationChannel(CHANNEL_ID, CHANNEL_NAME);
        } else {
            mNotificationBuilder = new NotificationCompat.Builder(mContext, channelId);
        }

        // high priority
        mNotificationBuilder.setPriority(1);
        // The bitmap is only attached to the builder in onPostExecute. It therefore shows up at
        // the next notify call, which may come after the first progress notification has been
        // posted.
        execute(mRecord.pkgIcon);
        mNotificationBuilder.setContentTitle(mRecord.downloadName);
        mNotificationBuilder.setWhen(System.currentTimeMillis());
        mNotificationBuilder.setSmallIcon(android.R.drawable.sym_def_app_icon);
        mNotificationBuilder.setAutoCancel(false);

        mListener = listener;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A failed or undecodable fetch gives null, and the notification then keeps only the
        // default small icon.
        if (bitmap != null) {
            mNotificationBuilder.setLargeIcon(bitmap);
        }
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        Bitmap bitmap;
        InputStream inputStream = null;
        try {
            // Only strings[0] is read. Any exception, including one from a null or malformed icon
            // URL, becomes a null bitmap, and the stream is closed on every path.
            URL url = new URL(strings[0]);
            URLConnection connection = url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            bitmap = null;
        } finally {
            FileUtil.closeCloseable(inputStream);
        }
        return bitmap;
    }

    @Override
    public void onPrepare() {
        Toast.makeText(mContext, AdpBundleApp.getContext().getString(R.string.download_start), Toast.LENGTH_SHORT).show();
        if (mListener != null) {
            mListener.onPrepare();
        }
    }

    @Override
    public void onProgressUpdate(long finished, long length, long speed) {
        mRecord.downloadState = SimpleDownloadRecord.STATE_DOWNLOADING;
        mRecord.downloadedBytes = finished;
        mRecord.fileLength = length;
        int progress;
        // A length of -1 means the size is unknown, so the bar shows full once any bytes arrive.
        // Example: 2,500,000 finished of 10,000,000 gives 250,000,000 / 10,000,000 = 25.
        // Multiplying before dividing keeps the integer percentage exact.
        if (length == -1 && finished > 0) {
            progress = 100;
        } else if (length > 0) {
            progress = (int) ((finished * 100) / length);
        } else {
            // Zero or other negative lengths, or an unknown length with nothing received yet, show
            // 0%.
            progress = 0;
        }
        mNotificationBuilder.setContentText(AdpBundleApp.getContext().getString(R.string.download_percent, progress));
        mNotificationBuilder.setProgress(100, progress, false);
        // Posting under the record id replaces this download's notification instead of stacking a
        // new one on each update.
        mManagerCompat.notify(mRecord.id, mNotificationBuilder.build());
        if (mListener != null) {
            mListener.onProgressUpdate(finished, length, speed);
        }
    }

    @Override
    public void onComplete(long finished, long cost, long average) {
        LOGGER.e("onComplete " + finished + "b "  + cost + "b " + average + "s ");
        mRecord.downloadState = SimpleDownloadRecord.STATE_COMPLETE;
        mRecord.downloadedBytes = finished;

        Intent intent = ShareIntentCompat.makeInstallApkUriIntent(new File(mRecord.appDestPath));
        // Tapping the finished notification opens the install intent for the APK at appDestPath.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent that already
        // exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder
                .setContentTitle(mRecord.downloadName)
                .setContentText(AdpBundleApp.getContext().getString(R.string.download_complete_install))
                .setContentIntent(pendingIntent);
        mManagerCompat.notify(mRecord.id, mNotificationBuilder.build());
        // Runs before the listener and the automatic install, so the APK and its folders are
        // accessible when installation starts.
        changeFileAuthIfNeed(mRecord.appDestPath);
        if (mListener != null) {
            mListener.onComplete(finished, cost, average);
        }

        //download onComplete auto call install immediately
        InstallManager.installPkg(SdkManager.getInstance().getAppContext(), mRecord);
    }

    @Override
    public void onError(long finished, int state) {
        LOGGER.e("onError " + finished + "b " + state);
        // The title and the last progress bar stay as they were. Only the text changes to the
        // failure message, and the state code is kept in errorState.
        mRecord.downloadedBytes = finished;
        mRecord.downloadState = SimpleDownloadRecord.STATE_ERROR;
        mRecord.errorState = state;
        mNotificationBuilder.setContentText(
                mRecord.downloadName + AdpBundleApp.getContext().getString(R.string.download_failed));
        mManagerCompat.notify(mRecord.id, mNotificationBuilder.build());
        if (mListener != null) {
            mListener.onError(finished, state);
        }
    }

    public String getDestPath() {
        return mRecord.appDestPath;
    }

    public SimpleDownloadRecord getRecord() {
        return mRecord;
    }

    /**
     * Acts only on paths inside the app's internal files directory; other paths return at once.
     * Example: with root /data/data/p/files and file /data/data/p/files/apk/a.apk, the file
     * becomes world-readable. Then apk and files become world-executable, and the loop stops at
     * /data/data/p. Errors are only logged.
     */
    private void changeFileAuthIfNeed(String filePath) {
        String rootPath = mContext.getFilesDir().getAbsolutePath();
        if (TextUtils.isEmpty(filePath)
                || !filePath.startsWith(rootPath)) {
            return;
        }
        try {
            File file = new File(filePath);
            file.setReadable(true, false);
            for (File dir = file.getParentFile();
                 dir != null && dir.getAbsolutePath().startsWith(rootPath);
                 dir = dir.getParentFile()) {
                dir.setExecutable(true, false);
            }
        } catch (Exception e) {
            LOGGER.w(e.toString());
        }
    }
}
