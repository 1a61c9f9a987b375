/*
 * Renders a 300 by 240 poster with GemerateImage from three typed elements: an image fetched over
 * HTTP, a QR code and a line of text. The result is then checked pixel by pixel. A local
 * HttpServer on a free port serves a 4 by 4 solid blue PNG, so the middle of the image element
 * must be pure blue after scaling into its 80 by 80 box. The text's dark pixels must fall in the
 * left half of its box, and the QR region must decode back to its URL.
 */
package com.belnetor.smartshop.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.facebook.react.bridge.Arguments;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GemerateImageTest {
    @Test
    public void drawsTextImageAndQrcode() throws Exception {
        BufferedImage blue = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16; i++) blue.setRGB(i % 4, i / 4, 0x0000ff);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(blue, "png", png);
        // Binding to port 0 picks a free port, and the handler sends the PNG bytes with their
        // exact length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        Bitmap bitmap;
        // The server stops in finally, so a failing build or draw still releases the port.
        try {
            GemerateImage.Builder builder = GemerateImage.create(RuntimeEnvironment.getApplication(), 300, 240);
            builder.backgroundColor("#ffffff");
            builder.addType(Arguments.makeNativeMap(Map.of("type", "image", "x", 10, "y", 10, "width", 80, "height", 80,
                    "image", "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png")));
            builder.addType(Arguments.makeNativeMap(Map.of("type", "qrcode", "x", 150, "y", 10, "width", 120, "height", 120,
                    "text", "https://example.com/room/1001")));
            builder.addType(Arguments.makeNativeMap(Map.of("type", "text", "x", 10, "y", 180, "width", 280, "height", 40,
                    "text", "春季上新", "font-size", 30, "color", "#ff000000")));
            bitmap = builder.build().draw();
        } finally {
            server.stop(0);
        }
        assertEquals(300, bitmap.getWidth());
        assertEquals(240, bitmap.getHeight());
        // (50, 50) is the centre of the image box, which spans 10 to 90 on both axes, so it is
        // well away from the scaled edges.
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
        // With no text-align the text starts at the left of its box.
        assertTrue(dark(bitmap, 10, 180, 140, 40) > 50);
        // The right half of the text box, x 150 to 289, must contain no dark pixel at all.
        assertEquals(0, dark(bitmap, 150, 180, 140, 40));

        int[] pixels = new int[160 * 140];
        // The 160 by 140 window starting at x 130, y 0 holds the QR box (150 to 269 by 10 to 129)
        // plus a white border of 20 px left, 20 right, 10 top and 10 bottom, so the decoder sees
        // the whole code on white.
        bitmap.getPixels(pixels, 0, 160, 130, 0, 160, 140);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(160, 140, pixels)))).getText();
        assertEquals("https://example.com/room/1001", text);
        // More than a quarter of the QR box's 14400 pixels, that is 3600, must be dark.
        assertTrue(dark(bitmap, 150, 10, 120, 120) > 120 * 120 / 4);
    }

    /**
     * Counts the pixels in the w by h rectangle at (x, y) whose red channel is below 128. On the
     * white background this counts text, QR modules and the blue image alike, since pure blue has
     * red 0.
     */
    static int dark(Bitmap bitmap, int x, int y, int w, int h) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if (Color.red(bitmap.getPixel(i, j)) < 128) n++;
            }
        }
        return n;
    }
}
