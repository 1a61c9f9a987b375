/*
 * Round-trips a QR code. A 300 by 300 bitmap is generated for text containing Chinese characters,
 * with UTF-8 encoding and error correction level H. Its pixels are read back and decoded with
 * ZXing's QRCodeReader, which must return exactly the original text.
 */
package app.util.qr;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {
    @Test
    public void theBitmapDecodesToTheContent() throws Exception {
        Bitmap bitmap = QrCodeGenerator.generateQrBitmap("门店机位 share-42", 300, 300, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals("门店机位 share-42", new QRCodeReader().decode(image).getText());
    }
}
