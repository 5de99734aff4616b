package cn.ralvidor.ejoya.main.ad.template;

import android.net.Uri;
import android.text.TextUtils;

import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.setting.Constants;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.FileUtil;
import cn.normero.library.util.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The web template that native ads are rendered in: fetched from the url the server names, kept
 * under the app's files, and handed out as html by getLatestTemplate.
 */
public class TemplateController {
    private static final NGLog LOGGER = NGLog.createNGLog(TemplateController.class.getName());
    private static final String TEMPLATE_DIR = "adp_template";
    private static final int TIMEOUT = 10000;

    private volatile String mLatestTemplate;

    public static TemplateController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TemplateController() {
    }

    /**
     * Init step: makes the template of the url that the init config stored ("t_url") the latest.
     */
    public void initTemplate() {
        String url = SdkManager.getInstance().getSetting().getString(Constants.KEYS.TemplateUrl);
        updateTemplate(url, null, null);
    }

    /**
     * Makes the named template the latest, fetching it when it is not stored yet or its md5 differs.
     * With no url, the template held stays. Returns whether a template is ready.
     */
    public synchronized boolean updateTemplate(String url, String md5, String fileName) {
        if (TextUtils.isEmpty(url)) {
            return mLatestTemplate != null;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        File dir = new File(SdkManager.getInstance().getAppContext().getFilesDir(), TEMPLATE_DIR);
        File file = new File(dir, TextUtils.isEmpty(fileName) ? "template.html" : fileName);
        if (!isValid(file, md5)) {
            File tmp = new File(dir, file.getName() + ".tmp");
            dir.mkdirs();
            boolean fetched = download(url, tmp) && isValid(tmp, md5);
            if (!fetched || file.exists() && !file.delete() || !tmp.renameTo(file)) {
                LOGGER.e("template not updated: %s", url);
                tmp.delete();
                return mLatestTemplate != null;
            }
        }
        try {
            mLatestTemplate = new String(copy(new FileInputStream(file), new ByteArrayOutputStream()).toByteArray(), "UTF-8");
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return mLatestTemplate != null;
    }

    /**
     * The html of the latest template, or null while none is ready.
     */
    public String getLatestTemplate() {
        return mLatestTemplate;
    }

    private static boolean isValid(File file, String md5) {
        return file.isFile() && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(Md5Utils.getMD5(file)));
    }

    private static boolean download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            copy(connection.getInputStream(), new FileOutputStream(target));
            return true;
        } catch (Exception e) {
            LOGGER.e(e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static <T extends OutputStream> T copy(InputStream in, T out) throws IOException {
        try {
            byte[] buffer = new byte[FileUtil.BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            FileUtil.closeCloseable(in);
            FileUtil.closeCloseable(out);
        }
        return out;
    }

    private static class InstanceHolder {
        private static final TemplateController INSTANCE = new TemplateController();
    }
}
