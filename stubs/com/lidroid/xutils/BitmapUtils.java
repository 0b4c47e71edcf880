// Stand-in for xUtils 2's BitmapUtils (not served by Maven Central): the constructor, the
// configuration calls MainFragmentMyCenter makes (default loading image, bitmap config, disk and
// memory cache switches) and display(ImageView, String), which loads a file path, file:// or
// content:// URI or an http(s) URL on a background thread and sets the bitmap on the main thread,
// showing the default image while loading and on failure.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "BitmapUtils-loader");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private int defaultLoadingImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private boolean diskCacheEnabled = true;
    private boolean memoryCacheEnabled = true;
    private final LruCache<String, Bitmap> memoryCache;
    /** The uri each ImageView should show last; only touched on the main thread. */
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

    public BitmapUtils(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        int kb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(Math.max(kb, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    /** Image resource shown while an image loads and when it cannot be loaded (0 = none). */
    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultLoadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        if (config != null) {
            bitmapConfig = config;
        }
        return this;
    }

    /** Keeps downloaded http(s) images under the app's cache dir. */
    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        if (!enabled) {
            memoryCache.evictAll();
        }
        return this;
    }

    /** Must be called on the main thread. */
    public void display(final ImageView view, final String uri) {
        if (view == null) {
            return;
        }
        wanted.put(view, uri);
        if (uri == null || uri.length() == 0) {
            showDefault(view);
            return;
        }
        if (memoryCacheEnabled) {
            Bitmap cached = memoryCache.get(uri);
            if (cached != null) {
                view.setImageBitmap(cached);
                return;
            }
        }
        showDefault(view);
        final int reqWidth = view.getWidth() > 0 ? view.getWidth() : screen().widthPixels;
        final int reqHeight = view.getHeight() > 0 ? view.getHeight() : screen().heightPixels;
        final Bitmap.Config config = bitmapConfig;
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = read(uri);
                    if (data != null) {
                        bitmap = decode(data, reqWidth, reqHeight, config);
                    }
                } catch (Exception | OutOfMemoryError e) {
                    Log.w(TAG, "cannot load " + uri, e);
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && memoryCacheEnabled) {
                            memoryCache.put(uri, result);
                        }
                        if (!uri.equals(wanted.get(view))) {
                            return; // the view has been asked to show something else since
                        }
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else {
                            showDefault(view);
                        }
                    }
                });
            }
        });
    }

    private void showDefault(ImageView view) {
        if (defaultLoadingImage != 0) {
            view.setImageResource(defaultLoadingImage);
        }
    }

    private DisplayMetrics screen() {
        return (context != null ? context.getResources() : android.content.res.Resources.getSystem())
                .getDisplayMetrics();
    }

    /** Raw bytes of the image at uri (background thread). */
    private byte[] read(String uri) throws IOException {
        String lower = uri.toLowerCase(java.util.Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            File cacheFile = diskCacheFile(uri);
            if (cacheFile != null && cacheFile.isFile()) {
                return readAll(new FileInputStream(cacheFile));
            }
            byte[] data = download(uri);
            if (data != null && cacheFile != null) {
                writeCache(cacheFile, data);
            }
            return data;
        }
        if (lower.startsWith("content://") || lower.startsWith("android.resource://")) {
            if (context == null) {
                return null;
            }
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            return in == null ? null : readAll(in);
        }
        String path = lower.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return readAll(new FileInputStream(path));
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "HTTP " + code + " for " + url);
                return null;
            }
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private File diskCacheFile(String uri) {
        if (!diskCacheEnabled || context == null || context.getCacheDir() == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(new File(context.getCacheDir(), "xutils_bitmaps"), name.toString());
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeCache(File file, byte[] data) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(data);
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Decodes data, halving the size while it stays at least reqWidth x reqHeight. */
    private static Bitmap decode(byte[] data, int reqWidth, int reqHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
