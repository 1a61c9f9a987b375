package app.util.qr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.log.Logger;

/**
 * Saves what a view shows as a JPEG in the app's pictures directory.
 */
public class ImageSaver {
    public interface SaveCallback {
        void onSaved(String filePath);
    }

    public static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ImageSaver");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Draws the view now (on the calling, main thread), writes the file on a background thread and
     * answers the path from that thread; nothing is answered when the write fails.
     */
    public static void saveViewToGallery(Context context, View view, final String fileName, final SaveCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        final File dir = pictures != null ? pictures : context.getFilesDir();
        WRITER.execute(() -> {
            File file = new File(dir, fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Logger.log("ImageSaver", "save " + file + " failed: " + e);
                return;
            }
            callback.onSaved(file.getAbsolutePath());
        });
    }
}
