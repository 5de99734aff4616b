/*
 * Serves file: and content: URIs to a WebView as WebResourceResponse objects. The stream comes
 * from the file path or the ContentResolver, the type from getMimeType, and the charset is fixed
 * to utf-8. An empty uri, any other scheme or a source that cannot be opened gives null.
 */
package cn.ralvidor.ejoya.webview.ngJsBridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import cn.normero.library.stat.log.NGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class WebResResponseCreator {
    private static final NGLog LOGGER = NGLog.createNGLog(WebResResponseCreator.class.getName());

    @SuppressLint("NewApi")
    public static WebResourceResponse createFromUri(final Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Uri _uri = Uri.parse(uri);
        InputStream inputStream = null;
        if ("file".equals(_uri.getScheme())) {
            String path = _uri.getPath();
            if (path != null) {
                try {
                    inputStream = new FileInputStream(new File(path));
                } catch (FileNotFoundException e) {
                    LOGGER.e(e);
                }
            }

        }
        if (inputStream == null && "content".equals(_uri.getScheme())) {
            try {
                inputStream = context.getContentResolver().openInputStream(_uri);
            } catch (Exception e) {
                LOGGER.e(e);
            }
        }
        if (inputStream == null) {
            return null;
        }
        return new WebResourceResponse(getMimeType(context, _uri), "utf-8", inputStream);
    }

    public static String getMimeType(final Context context, final Uri uri) {
        if ("file".equals(uri.getScheme())) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());
            if (mimeType != null) {
                return mimeType;
            }
        }

        String mimeType = context.getContentResolver().getType(uri);

        if (mimeType == null) {
            mimeType = "image/*";
        }

        return mimeType;
    }

}
