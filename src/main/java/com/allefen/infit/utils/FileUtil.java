/*
 * File helpers that pick the app's root directory, write a download body, empty a folder and
 * unpack a zip; writeFile and unZip share one buffered copy loop.
 */
package com.allefen.infit.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.ResponseBody;

/**
 * 文件工具
 */
public class FileUtil {

    public static File getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, and internal
        // files are used then.
        return dir != null ? dir : context.getFilesDir();
    }

    public static File rebuildFile(File dir, String name) {
        File file = new File(dir, name);
        // Removes any old file of that name; the File is returned without being created.
        file.delete();
        return file;
    }

    public static void writeFile(File file, ResponseBody body) {
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            LogUtil.e("FileUtil", "writeFile: " + e);
            // A partly written file is removed, so it is not mistaken for a complete one.
            file.delete();
        }
    }

    public static void clearFolder(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearFolder(file);
                }
                // Children are emptied first because File.delete fails on a non-empty directory;
                // dir itself is kept.
                file.delete();
            }
        }
    }

    public static void unZip(String zipPath, String outPath) {
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zipPath))) {
            String base = new File(outPath).getCanonicalPath() + File.separator;
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(outPath, entry.getName());
                // Entries whose resolved path falls outside outPath, such as ../x, are skipped;
                // the trailing separator keeps a sibling such as out2 from matching out.
                if (!file.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        copy(in, out);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e("FileUtil", "unZip: " + e);
            // Failures reach the caller as an unchecked exception after logging; files already
            // written stay in place.
            throw new RuntimeException(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // On a ZipInputStream, read stops at the end of the current entry, so each call copies
        // exactly one entry.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
