// Stand-in for xUtils 2's BitmapUtils (not served by Maven Central): the constructor and the
// configuration calls MainFragmentMyCenter makes (default loading image, bitmap config, disk and
// memory cache switches). The app displays no image through it, so it only keeps the settings.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Only stores its settings, unlike xUtils's BitmapUtils, which uses them to load, cache and
 * display images; this stub has no display methods.
 */
public class BitmapUtils {
    private final Context context;
    private int defaultLoadingImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private boolean diskCacheEnabled;
    private boolean memoryCacheEnabled;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultLoadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }
}
