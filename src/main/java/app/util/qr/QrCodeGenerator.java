/*
 * Encodes text into a QR bitmap with zxing's QRCodeWriter and paints each matrix cell in the given
 * black or white colour.
 */
package app.util.qr;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

import app.base.log.Logger;

/**
 * Draws a QR code into a bitmap.
 */
public class QrCodeGenerator {
    /**
     * errorCorrection is "L", "M", "Q" or "H"; margin the quiet zone in modules. Null when zxing
     * cannot encode the content.
     */
    public static Bitmap generateQrBitmap(String content, int width, int height, String charset, String errorCorrection, String margin, int black, int white) {
        // The hint values are passed to zxing as given, including margin as a string.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, charset);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            Logger.log("QrCodeGenerator", "encode failed: " + e);
            return null;
        }
        // Pixels are stored row by row, so (x, y) sits at y * width + x; in a 200-wide image, (3,
        // 2) is index 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set matrix cells take the black colour and clear cells the white one; both are
                // ARGB ints and keep their alpha.
                pixels[y * width + x] = matrix.get(x, y) ? black : white;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
