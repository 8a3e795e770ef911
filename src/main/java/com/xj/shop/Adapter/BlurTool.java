/*
 * Blurs a bitmap with a box filter. blur copies the pixels out and runs pass along every row into
 * a scratch array, then down every column back into the first array, and returns them in a new
 * ARGB_8888 bitmap; the input bitmap is not changed.
 */
package com.xj.shop.Adapter;

import android.graphics.Bitmap;

/**
 * 模糊: a box blur, run along the rows and then the columns.
 */
public class BlurTool {

    public static Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Horizontal pass: each of the h rows has w pixels, 1 apart, and rows start w apart.
        pass(pixels, temp, w, h, 1, w, radius);
        // Vertical pass over the row result: each of the w columns has h pixels, w apart, and
        // columns start 1 apart.
        pass(temp, pixels, h, w, w, 1, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its neighbours within radius along one direction. */
    private static void pass(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut off at the edges and n counts only the pixels summed. With
                // radius 1, pixel 0 averages indices 0 and 1 (n=2). Radius 0 copies the image
                // unchanged.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
