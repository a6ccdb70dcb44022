// Stand-in for the NativeStackBlur library (not served here, and native): a blur in plain Java.
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {

    /**
     * Returns a blurred copy of the bitmap (the input is left as it is): a box blur of the given
     * radius run twice across and twice down, which comes close to a stack blur. Radius 0 gives
     * an unblurred copy.
     */
    public static Bitmap process(Bitmap original, int radius) {
        int width = original.getWidth();
        int height = original.getHeight();
        int[] pixels = new int[width * height];
        original.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, width, height, radius, 1, width);
                boxBlur(pixels, height, width, radius, width, 1);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with the radius pixels on either side along one direction (edges
     * repeat). step is the distance between neighbours on a line, lineStep between lines.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        int[] line = new int[length];
        int window = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = line[Math.min(Math.max(i, 0), length - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                pixels[start + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int out = line[Math.max(i - radius, 0)];
                int in = line[Math.min(i + radius + 1, length - 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
