/*
 * Downloads a zipped web bundle and unpacks it under the app's h5 directory, and maps resource
 * URLs to MIME types. In update, the download subscribes on the IO scheduler, so doOnNext hands
 * the body to unZipFile on that background thread. Only the success and error callbacks move to
 * the main thread, where they show toasts.
 */
package com.allefen.infit.hybrid;

import android.content.Context;
import android.net.Uri;

import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.utils.FileUtil;
import com.allefen.infit.utils.LogUtil;

import es.dmoral.toasty.Toasty;

import java.io.File;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 混合模式辅助类
 */

public class HybridService {

    private static final String TAG = HybridService.class.getName();

    /**
     * Subdirectory under FileUtil's root directory that holds both the downloaded archives and
     * their extracted folders.
     */
    public static final String CACHE_PATH = "h5";

    public static void update(final Context context, final String url) {
        Toasty.normal(context, "test hybrid update begin").show();
        HttpMethods.getInstance().mApi
                .download(url)
                .doOnNext(new Action1<ResponseBody>() {

                    @Override
                    public void call(ResponseBody body) {
                        // The archive name comes from the URL's last path segment, without any
                        // query, so a path ending in /pkg/app.zip gives app.zip.
                        Uri uri = Uri.parse(url);
                        String fileName = uri.getLastPathSegment();
                        unZipFile(context, body, fileName);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBody>() {

                    @Override
                    public void call(ResponseBody s) {
                        Toasty.normal(context, "test hybrid update success").show();
                    }
                }, new Action1<Throwable>() {
                    // Exceptions thrown while saving or unzipping in doOnNext arrive here too, as
                    // well as download failures.
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, throwable.getMessage());
                        Toasty.normal(context, throwable.getMessage()).show();
                    }
                });
    }

    /**
     * 创建h5文件夹，保存压缩包并解压
     */
    private static void unZipFile(Context context, ResponseBody body, String fileName) {

        File base = new File(FileUtil.getRootDir(context), CACHE_PATH);
        if (!base.exists()) {
            base.mkdirs();
        }

        // The archive is written in full before extraction starts, because unZip reads it back
        // from this path.
        File file = FileUtil.rebuildFile(base, fileName);
        FileUtil.writeFile(file, body);

        // The extraction folder is the name up to its first dot, so app.v2.zip extracts into app,
        // and a name with no dot is used whole.
        int position = fileName.indexOf(".");
        if (-1 == position) {
            position = fileName.length();
        }
        File folder = new File(base, fileName.substring(0, position));
        // An existing folder is emptied first so that files from an older bundle don't mix with
        // the new one.
        if (folder.exists()) {
            FileUtil.clearFolder(folder);
        } else {
            folder.mkdirs();
        }
        FileUtil.unZip(file.getAbsolutePath(), folder.getAbsolutePath());
    }

    /**
     * Takes the extension between the last dot before any query string and the query itself, or
     * the end of the URL; matching is exact and case-sensitive, and anything unlisted gives
     * text/plain.
     */
    public static String getMimeType(String url) {
        if (url.contains(".")) {
            int s = url.lastIndexOf(".");
            if (s > -1) {
                int e = url.indexOf("?");
                // For b.js?v=1.2 the last dot lies in the query, so the search restarts before the
                // question mark and finds the dot before js; if no dot precedes the question mark,
                // s becomes -1 and the whole part before the query becomes the type, which falls
                // through to text/plain.
                if (e != -1 && e < s) s = url.lastIndexOf(".", e);
                if (e == -1 || e > s) {
                    String type;
                    if (e == -1) {
                        e = url.length();
                    }
                    type = url.substring(s + 1, e);
                    switch (type) {
                        case "js":
                            return "text/javascript";
                        case "css":
                            return "text/css";
                        case "html":
                            return "text/html";
                        case "png":
                            return "image/png";
                        case "jpg":
                            return "image/jpeg";
                        case "gif":
                            return "image/gif";
                        default:
                            break;
                    }
                }
            }
        }
        return "text/plain";
    }
}
