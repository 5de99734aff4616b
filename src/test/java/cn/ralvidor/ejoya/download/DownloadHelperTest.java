package cn.ralvidor.ejoya.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import cn.normero.library.adapter.SettingManager;
import cn.ralvidor.downloadlib.FileServer;
import cn.ralvidor.downloadlib.parameter.Constant;
import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
import cn.ralvidor.ejoya.router.SdkManager;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * An advertised app's download from DownloadHelper (at once on Wi-Fi, after asking on mobile
 * data): DownloadManager drives the engine against FileServer, NotificationStateChangeNotifier
 * shows it, and InstallManager takes the apk.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    private static final String PKG = "com.example.game";

    private Application app;
    private FileServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new FileServer();
        // what the SDK's start sets up
        SdkManager.getInstance().init(app, "1");
        AdpBundleApp.init(app);
        SettingManager.init(app);
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().uninit();
        SettingManager.uninit();
        SdkManager.getInstance().uninit();
        server.stop();
    }

    private SimpleDownloadRecord download(String path, int networkType) {
        return download(path, networkType, null);
    }

    /** Downloads into dest instead of the record's own place when it is given; a path without "/" is the whole address. */
    private SimpleDownloadRecord download(String path, int networkType, File dest) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String url = path.startsWith("/") ? server.url(path) : path;
        SimpleDownloadRecord record = new SimpleDownloadRecord("Game", url, PKG, "", "test", "imp");
        record.properties = new NGAInsertProperties(activity, "1", "2");
        if (dest != null) {
            record.appDestPath = dest.getPath();
        }
        new File(record.appDestPath).delete();
        DownloadHelper.download(activity, record);
        return record;
    }

    /** Runs the main thread until the condition holds, at most 10 s. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    private Notification notification(SimpleDownloadRecord record) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(record.id);
    }

    @Test
    public void downloadsWithProgressThenInstallsAndLaunchesTheApp() throws Exception {
        SimpleDownloadRecord record = download("/app.apk", ConnectivityManager.TYPE_WIFI);
        File apk = new File(record.appDestPath);
        PackageInfo archive = new PackageInfo();
        archive.packageName = PKG;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        await(() -> record.downloadState == SimpleDownloadRecord.STATE_COMPLETE);
        assertArrayEquals(FileServer.CONTENT, Files.readAllBytes(apk.toPath()));
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        Notification shown = notification(record);
        assertEquals(100, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("Download complete, tap to install", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the system installer gets the apk
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertTrue(started[0].getData().toString(), started[0].getData().getPath().endsWith("/" + apk.getName()));

        // once the package is added, the app is launched
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = PKG;
        main.activityInfo.name = PKG + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, main);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG));
        await(() -> !shadowOf(app).getReceiversForIntent(added).isEmpty());
        // a package whose name only ends the same way launches nothing
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(added);
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PKG + ".Main", started[0].getComponent().getClassName());
    }

    @Test
    public void withoutRoomCleansTheDownloadFolderFirst() throws Exception {
        File old = new File(SimpleDownloadRecord.GDT_ROOT_PATH, "old.apk");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[] {1});
        // a folder that isn't there yet has no free space
        File dest = new File(tmp.getRoot(), "not/yet/game.apk");
        SimpleDownloadRecord record = download("/app.apk", ConnectivityManager.TYPE_WIFI, dest);

        await(() -> record.downloadState == SimpleDownloadRecord.STATE_COMPLETE);
        assertFalse(old.exists());
        assertArrayEquals(FileServer.CONTENT, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void onMobileDataAsksFirstAndShowsAMissingFileAsFailed() throws Exception {
        SimpleDownloadRecord record = download("/missing.apk", ConnectivityManager.TYPE_MOBILE);
        AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download", shadowOf(asked).getTitle().toString());
        assertEquals(SimpleDownloadRecord.STATE_INIT, record.downloadState);
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> record.downloadState == SimpleDownloadRecord.STATE_ERROR);
        assertEquals(Constant.ERR_HTTP, record.errorState);
        assertEquals("Game: download failed", notification(record).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void anAddressThatIsNoUrlIsShownAsFailed() throws Exception {
        SimpleDownloadRecord record = download("no-url", ConnectivityManager.TYPE_WIFI);

        await(() -> record.downloadState == SimpleDownloadRecord.STATE_ERROR);
        assertEquals(Constant.ERR_INVALID_PARAM, record.errorState);
    }
}
