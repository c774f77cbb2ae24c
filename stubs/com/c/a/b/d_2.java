// Stand-in for the obfuscated image loader com.c.a.b.d_2, which can't be had: it hands on to
// Universal Image Loader, which the program initialises at start.
package com.c.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    /**
     * Loads the image at uri on the calling thread; null when there is none.
     */
    public Bitmap a(String uri) {
        return ImageLoader.getInstance().loadImageSync(uri);
    }
}
