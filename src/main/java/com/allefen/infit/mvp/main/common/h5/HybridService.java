/*
 * Downloads a zipped offline H5 package, unpacks it under an "h5" folder in the app's root
 * directory, and maps resource URLs to MIME types. update streams the download on an io thread and
 * writes and extracts the zip in doOnNext, before results move to the main thread. It then shows a
 * success toast or the error message. The archive and its unpacked folder share a name stem, and
 * that folder is emptied before each new extraction.
 */
package com.allefen.infit.mvp.main.common.h5;

import android.content.Context;
import android.net.Uri;

import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.utils.FileUtil;
import com.allefen.infit.utils.LogUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

/**
 * hybrid版本底层管理，目前提供下载并解压hybrid
 */
public class HybridService {

  private static final String TAG = HybridService.class.getCanonicalName();

  /**
   * Folder under FileUtil.getRootDir that holds both downloaded archives and their unpacked
   * contents.
   */
  public static final String CACHE_PATH = "h5";

  /**
   * 下载并解压缩最新的h5离线包
   */
  public static void update(final Context context, final String url) {
    Toasty.normal(context, "test hybrid update begin").show();
    HttpMethods
        .getInstance()
        .mApi
        .download(url)
        .doOnNext(new Consumer<ResponseBody>() {
          @Override
          public void accept(ResponseBody responseBody) throws Exception {
            // The archive is saved under the URL's last path segment, e.g. ".../pkg/home.zip"
            // gives "home.zip".
            String fileName = Uri.parse(url).getLastPathSegment();
            // Running this in doOnNext, before observeOn, keeps file I/O on the io thread and
            // routes any exception to onError instead of the success toast.
            unZipFile(context, responseBody, fileName);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<ResponseBody>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(ResponseBody responseBody) {
            Toasty.normal(context, "test hybrid update success").show();
          }

          @Override
          public void onError(Throwable e) {
            LogUtil.e(TAG, e.getMessage());
            // The raw exception message is shown to the user as well as logged.
            Toasty.normal(context, e.getMessage()).show();
          }

          @Override
          public void onComplete() {

          }
        });
  }

  private static void unZipFile(Context context,
                                ResponseBody responseBody,
                                String fileName) {
    File zipDir = new File(FileUtil.getRootDir(context), CACHE_PATH);
    if (!zipDir.exists()) {
      zipDir.mkdirs();
    }
    File zipFile = FileUtil.rebuildFile(zipDir, fileName);
    FileUtil.writeFile(zipFile, responseBody);

    // The folder name is the text before the first dot, so "home.v2.zip" unpacks into "home"; a
    // name without a dot is used whole.
    int zipIndex = fileName.indexOf(".");
    zipIndex = -1 == zipIndex ? fileName.length() : zipIndex;
    String folderName = fileName.substring(0, zipIndex);

    File unzipDir = new File(zipDir, folderName);

    // An existing folder is emptied so that files dropped from a newer package do not linger
    // beside the new ones.
    if (unzipDir.exists()) {
      FileUtil.clearFolder(unzipDir);
    } else {
      unzipDir.mkdirs();
    }

    FileUtil.unZip(zipFile.getAbsolutePath(), unzipDir.getAbsolutePath());
  }

  /**
   * 根据不同文件后缀提供不同的mime-type
   */
  public static String getMimeType(String url) {
    // Takes the text after the last dot and stops at a query. For "a/app.js?v=1.2" the "?" comes
    // before the last dot, so the search restarts before it and yields "js". With "page?x=1.2" no
    // dot precedes "?", so the suffix is "page".
    if (url.contains(".")) {
      int suffixIndex = url.lastIndexOf(".");
      if (suffixIndex > -1) {
        int fixIndex = url.indexOf("?");
        if (fixIndex != -1 && fixIndex <= suffixIndex) {
          suffixIndex = url.lastIndexOf(".", fixIndex);
        }

        String suffix = url.substring(
            suffixIndex + 1,
            fixIndex == -1 ? url.length() : fixIndex
        );

        // Only these six lowercase suffixes are mapped; "jpeg", "PNG" or anything else falls
        // through to text/plain.
        switch (suffix) {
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

        }
      }
    }
    return "text/plain";
  }

}
