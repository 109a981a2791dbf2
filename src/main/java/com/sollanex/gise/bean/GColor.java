/*
 * RGB colour that packs into a long for the native analysis calls.
 */
package com.sollanex.gise.bean;

public class GColor {
    public GColor(int r, int g, int b) {
        R = r;
        G = g;
        B = b;
    }

    public GColor() {
    }

    /**
     * Packs red low, green next and blue third: GColor(0,0,255) gives 255<<16 = 16711680, and
     * GColor(255,255,0) gives 65535.
     */
    public long getRGB(){
        return R | (G << 8) | (B << 16);
    }

    public static long getLong(int r,int g, int b) {
        return new GColor(r,g,b).getRGB();
    }

    private int R;
    private int G;
    private int B;
}
