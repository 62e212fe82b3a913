/*
 * 替身（stand-in）：代替 com.lefu8.mobile.jni.JbigTools —— 原为 JNI 本地库（JBIG 压缩签名图），本工程没有该库。
 * 这里用纯 Java 实现：读未压缩的 BMP（1/8/24/32 位），按每像素 1 位打包写出，不做 JBIG 算术编码。
 * 输出文件格式：宽（4 字节大端）+ 高（4 字节大端）+ 自上而下逐行的像素位，
 * 每行补齐到整字节，字节内高位在前，1 = 黑（笔迹），0 = 白。
 */
package com.lefu8.mobile.jni;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JbigTools {

    /**
     * BMP 转成按位打包的签名数据
     *
     * @return 0 成功；-1 读写失败；-2 不是支持的 BMP
     */
    public static int bmp2jbg(String bmpPath, String jbgPath) {
        byte[] bmp;
        try {
            bmp = readAll(new File(bmpPath));
        } catch (IOException e) {
            return -1;
        }
        if (bmp.length < 54 || bmp[0] != 'B' || bmp[1] != 'M') {
            return -2;
        }
        int dataOffset = le32(bmp, 10);
        int headerSize = le32(bmp, 14);
        int width = le32(bmp, 18);
        int rawHeight = le32(bmp, 22);
        int bpp = le16(bmp, 28);
        int compression = le32(bmp, 30);
        int colors = le32(bmp, 46);
        if (width <= 0 || rawHeight == 0 || compression != 0
                || (bpp != 1 && bpp != 8 && bpp != 24 && bpp != 32)) {
            return -2;
        }
        boolean bottomUp = rawHeight > 0;
        int height = Math.abs(rawHeight);
        int rowSize = ((width * bpp + 31) / 32) * 4;
        if (dataOffset + (long) rowSize * height > bmp.length) {
            return -2;
        }
        // 调色板（1/8 位）：每项 B G R 0，按亮度判黑白
        boolean[] paletteBlack = null;
        if (bpp <= 8) {
            int entries = colors > 0 ? colors : 1 << bpp;
            paletteBlack = new boolean[1 << bpp];
            int palette = 14 + headerSize;
            for (int i = 0; i < entries && i < paletteBlack.length && palette + i * 4 + 2 < bmp.length; i++) {
                int b = bmp[palette + i * 4] & 0xFF;
                int g = bmp[palette + i * 4 + 1] & 0xFF;
                int r = bmp[palette + i * 4 + 2] & 0xFF;
                paletteBlack[i] = isBlack(r, g, b);
            }
        }

        int outRow = (width + 7) / 8;
        byte[] out = new byte[8 + outRow * height];
        be32(out, 0, width);
        be32(out, 4, height);
        for (int y = 0; y < height; y++) {
            int src = dataOffset + (bottomUp ? height - 1 - y : y) * rowSize;
            int dst = 8 + y * outRow;
            for (int x = 0; x < width; x++) {
                boolean black;
                if (bpp == 1) {
                    black = paletteBlack[(bmp[src + (x >> 3)] >> (7 - (x & 7))) & 1];
                } else if (bpp == 8) {
                    black = paletteBlack[bmp[src + x] & 0xFF];
                } else {
                    int p = src + x * (bpp / 8);
                    black = isBlack(bmp[p + 2] & 0xFF, bmp[p + 1] & 0xFF, bmp[p] & 0xFF);
                }
                if (black) {
                    out[dst + (x >> 3)] |= (byte) (0x80 >> (x & 7));
                }
            }
        }
        try {
            File target = new File(jbgPath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            OutputStream os = new FileOutputStream(target);
            try {
                os.write(out);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    private static boolean isBlack(int r, int g, int b) {
        return r * 299 + g * 587 + b * 114 < 128 * 1000;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }

    private static int le16(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    private static int le32(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | b[off + 3] << 24;
    }

    private static void be32(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
