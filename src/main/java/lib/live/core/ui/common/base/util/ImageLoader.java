package lib.live.core.ui.common.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.log.Logger;

/**
 * Loads network images into views and formats the counters and durations the live screens show.
 */
public class ImageLoader {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows the placeholder, then the image at an http(s) url once fetched. The view's tag holds
     * the url last asked for, so a recycled view keeps only its latest image.
     */
    public static void loadImage(Context context, final ImageView view, final String url, int placeholderResId) {
        view.setImageResource(placeholderResId);
        view.setTag(url);
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        EXECUTOR.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                MAIN.post(() -> {
                    if (bitmap != null && url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                Logger.log("ImageLoader", "load " + url + " failed: " + e);
            }
        });
    }

    /** Below 10000 as is, else in 万 with one decimal, cut not rounded: 12345 → "1.2万". */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1f万", (count / 1000) / 10.0);
    }

    /** Seconds as HH:mm:ss, e.g. 3725 → "01:02:05". */
    public static String formatDuration(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
