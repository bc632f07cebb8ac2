package com.torrovel.sutils;

import android.graphics.Bitmap;

/**
 * Gaussian blur (高斯模糊) in plain Java: one horizontal and one vertical pass of a Gaussian kernel.
 */
public class GaoSiMoHu {

    /**
     * Returns a blurred copy of bitmap. radius is how many pixels each side of a pixel are mixed
     * into it; their weights follow a Gaussian curve with sigma = radius / 3, so the curve has
     * nearly reached zero at the edge. Edge pixels repeat outwards. A radius under 1 gives an
     * unblurred copy.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius >= 1) {
            float[] kernel = kernel(radius);
            int[] pass = new int[w * h];
            blur(pixels, pass, w, h, kernel, 1, w);
            blur(pass, pixels, h, w, kernel, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static float[] kernel(int radius) {
        float[] kernel = new float[2 * radius + 1];
        double sigma = radius / 3.0;
        float sum = 0;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + radius];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    /**
     * Blurs src into dst along one direction: len pixels a line, step apart, lines lineStep apart.
     */
    private static void blur(int[] src, int[] dst, int len, int lines, float[] kernel, int step, int lineStep) {
        int radius = kernel.length / 2;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int p = src[base + Math.max(0, Math.min(len - 1, i + k)) * step];
                    float wk = kernel[k + radius];
                    a += wk * (p >>> 24);
                    r += wk * ((p >> 16) & 0xFF);
                    g += wk * ((p >> 8) & 0xFF);
                    b += wk * (p & 0xFF);
                }
                dst[base + i * step] = (Math.round(a) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
