/*
 * Turns a bitmap into a row-major 0/1 ink matrix via PicTools.isInk and writes such a matrix as an
 * uncompressed 24-bit BMP. writeHeader, writeInt and writeShort also serve BitmapConvertor's 1-bit
 * output, and the header must precede the pixel rows.
 */
package com.rennemex.kdbib.mobile.utils;

import android.graphics.Bitmap;

import com.rennemex.kdbib.A;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 签名的点阵：图片 → 点阵（1 为笔迹），点阵 → 24 位 BMP 文件。
 */
public class Compressor {

    /** 按行取点阵：result[y][x] 为 1 表示该点是笔迹。 */
    public static byte[][] img2Byte(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[][] result = new byte[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                result[y][x] = (byte) (PicTools.isInk(pixels[y * w + x]) ? 1 : 0);
            }
        }
        return result;
    }

    /** 把点阵写成 24 位 BMP（笔迹黑、底色白）。 */
    public static boolean writeBytesToBmp(byte[][] data, String path) {
        // The first row's length sets the width, so every row must be at least that long.
        if (data == null || data.length == 0 || data[0].length == 0) return false;
        int h = data.length;
        int w = data[0].length;
        // Three bytes per pixel, rounded up to a multiple of 4: w = 101 gives 303, and (303 + 3) &
        // ~3 = 304.
        int rowSize = (w * 3 + 3) & ~3;
        int imageSize = rowSize * h;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            writeHeader(out, w, h, 24, imageSize, 54);
            byte[] row = new byte[rowSize];
            for (int y = h - 1; y >= 0; y--) {
                for (int x = 0; x < w; x++) {
                    // Padding bytes past 3 * w are never assigned, so they keep their initial 0.
                    byte v = data[y][x] == 1 ? 0 : (byte) 0xFF;
                    row[x * 3] = v;
                    row[x * 3 + 1] = v;
                    row[x * 3 + 2] = v;
                }
                out.write(row);
            }
            return true;
        } catch (IOException e) {
            A.e("写 BMP 失败 " + path, e);
            return false;
        }
    }

    /** BMP 文件头 + 信息头（小端）。 */
    static void writeHeader(OutputStream out, int w, int h, int bitCount, int imageSize, int offset) throws IOException {
        out.write('B');
        out.write('M');
        // The file size field is the pixel data offset plus the image size, and the two reserved
        // shorts go out as one zero int.
        writeInt(out, offset + imageSize);
        writeInt(out, 0);
        writeInt(out, offset);
        writeInt(out, 40);
        writeInt(out, w);
        writeInt(out, h);
        writeShort(out, 1);
        writeShort(out, bitCount);
        writeInt(out, 0);
        writeInt(out, imageSize);
        // These are the horizontal and vertical resolution fields, in pixels per metre.
        writeInt(out, 3780);
        writeInt(out, 3780);
        // The colours-used field is 2 for the 1-bit palette and 0 for 24-bit, where no palette
        // follows the header.
        writeInt(out, bitCount == 1 ? 2 : 0);
        writeInt(out, 0);
    }

    static void writeInt(OutputStream out, int v) throws IOException {
        // Writes the low byte first, so 62 becomes 3E 00 00 00.
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 24) & 0xFF);
    }

    static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }
}
