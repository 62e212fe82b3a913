/*
 * Writes a signature bitmap as a 1-bit BMP with a two-entry palette, using PicTools.isInk to pick
 * ink pixels and Compressor's header and little-endian writers; scaleBitmap resizes with a Matrix.
 */
package com.rennemex.kdbib.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.rennemex.kdbib.A;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 签名图片转单色（1 位）BMP，供 JBIG 压缩。
 */
public class BitmapConvertor {

    /** 写成单色 BMP：调色板 0 为黑、1 为白，笔迹为 0。 */
    public boolean convertBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) return false;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Rows are padded to whole 4-byte words, so w = 100 gives (131 / 32) * 4 = 16 bytes.
        int rowSize = ((w + 31) / 32) * 4;
        int imageSize = rowSize * h;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            // Offset 62 is the 14-byte file header, the 40-byte info header and the two 4-byte
            // palette entries written next.
            Compressor.writeHeader(out, w, h, 1, imageSize, 62);
            // 调色板：黑、白
            Compressor.writeInt(out, 0x00000000);
            Compressor.writeInt(out, 0x00FFFFFF);
            byte[] row = new byte[rowSize];
            // A positive height in the header means rows are stored bottom-up, so the last image
            // row is written first.
            for (int y = h - 1; y >= 0; y--) {
                java.util.Arrays.fill(row, (byte) 0);
                for (int x = 0; x < w; x++) {
                    // Only non-ink pixels get bit 1, which is white in the palette, and ink keeps
                    // the cleared 0, which is black. For example, x = 10 sets mask 0x20 in byte 1.
                    if (!PicTools.isInk(pixels[y * w + x])) {
                        row[x >> 3] |= (byte) (0x80 >> (x & 7));
                    }
                }
                out.write(row);
            }
            return true;
        } catch (IOException e) {
            A.e("写单色 BMP 失败 " + path, e);
            return false;
        }
    }

    /** 按比例缩放。 */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
