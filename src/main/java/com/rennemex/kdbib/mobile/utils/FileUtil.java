/*
 * Image file helpers: creating directories, saving JPEGs under a timestamped default name in the
 * app files directory, copying streams, and resolving a file or content Uri to a readable local
 * path. Failures are logged through A.e and reported as "" or null, and mkDir and copyFile tell
 * the caller nothing.
 */
package com.rennemex.kdbib.mobile.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.rennemex.kdbib.A;
import com.rennemex.kdbib.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作：建目录、保存 JPEG、复制文件、由 Uri 取文件路径。
 */
public class FileUtil {

    /** 未指定路径时图片存放的目录（应用私有目录）。 */
    private static String defaultDir() {
        // Rebuilt on each call from AppContext.appContext, which must be set before any save with
        // a default path.
        return AppContext.appContext.getFilesDir().getAbsolutePath() + "/dbq/_idcard/";
    }

    public static void mkDir(String dir) {
        File file = new File(dir);
        // mkdirs runs only for missing paths, and a failure is logged without informing the
        // caller.
        if (!file.exists() && !file.mkdirs()) {
            A.e("建目录失败 " + dir);
        }
    }

    /**
     * 保存为 JPEG，返回文件路径；图片为空或保存失败时返回 ""。
     *
     * @param path 文件路径，为 null 时在默认目录下按时间命名
     */
    public static String saveJPGE_After(Bitmap bitmap, String path, int quality) {
        return saveJPGE_After(bitmap, path, quality, false);
    }

    /**
     * @param isHead 是否为头像（默认路径下文件名以 head_ 开头，与证件照区分）
     */
    public static String saveJPGE_After(Bitmap bitmap, String path, int quality, boolean isHead) {
        if (bitmap == null) return "";
        if (TextUtils.isEmpty(path)) {
            mkDir(defaultDir());
            // Names use the current milliseconds, such as head_<millis>.jpg, so two saves in the
            // same millisecond share a name and the second overwrites the first.
            path = defaultDir() + (isHead ? "head_" : "") + System.currentTimeMillis() + ".jpg";
        } else {
            File parent = new File(path).getParentFile();
            if (parent != null) mkDir(parent.getAbsolutePath());
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // A false result from compress and any IOException both return "", so callers must
            // test for the empty string.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) return "";
            return path;
        } catch (IOException e) {
            A.e("保存图片失败 " + path, e);
            return "";
        }
    }

    public static void copyFile(String from, String to) {
        // Null or empty paths are ignored silently; otherwise the target's parent directories are
        // created and an existing target is overwritten.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) return;
        File parent = new File(to).getParentFile();
        if (parent != null) mkDir(parent.getAbsolutePath());
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        } catch (IOException e) {
            A.e("复制文件失败 " + from + " -> " + to, e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * 由 Uri 取本地文件路径：file:// 直接取路径；content:// 先查媒体库的 DATA 列，
     * 查不到时把内容复制到缓存目录，返回复制后的路径。
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) return null;
        // A Uri with no scheme is treated as a plain file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA};
        // Any exception from the media query is logged and falls through to the copy. A DATA path
        // is used only if the file still exists.
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) return path;
                }
            }
        } catch (Exception e) {
            A.e("查询图片路径失败 " + uri, e);
        }
        // The fallback writes a new pick_<millis>.jpg in the cache directory on each call,
        // whatever the source format.
        File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            copy(in, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            A.e("读取图片失败 " + uri, e);
            return null;
        }
    }
}
