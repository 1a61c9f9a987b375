/*
 * Renders a picture of a fixed pixel size by turning each queued item into an Android view on an
 * AbsoluteLayout, then drawing that layout onto an ARGB bitmap. The Builder reads React Native
 * maps into Text, Image or Qrcode objects, filling in defaults for missing keys. build hands the
 * list to a GemerateImage, and draw then walks the list in order. Image items are downloaded with
 * a blocking OkHttp call on the calling thread, and QR items are encoded with ZXing. Both of these
 * can make draw throw.
 */
package com.belnetor.smartshop.rn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetor.smartshop.rn.drawvo.DrawType;
import com.belnetor.smartshop.rn.drawvo.Image;
import com.belnetor.smartshop.rn.drawvo.Qrcode;
import com.belnetor.smartshop.rn.drawvo.Text;
import com.facebook.react.bridge.ReadableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GemerateImage {

    private Context context;

    private int width;

    private int height;

    private String backgroundColor;

    private List<DrawType> types;

    private static final String TRANSPARENT = "#00000000";

    /**
     * Static, so all instances share this one pool of five worker threads, created when the class
     * loads.
     */
    static final Executor pool = Executors.newFixedThreadPool(5);

    /**
     * Copies the builder's settings; the item list is shared by reference, not copied, so items
     * added to the builder after build also appear in this instance.
     */
    private GemerateImage(Builder builder) {
        this.context = builder.context;
        this.width = builder.width;
        this.height = builder.height;
        this.backgroundColor = builder.backgroundColor;
        this.types = builder.types;
    }

    /**
     * Any item that is neither Text nor Image is cast to Qrcode. WriterException comes from QR
     * encoding and IOException from an image download, and either one stops the whole render with
     * no partial bitmap returned.
     */
    public Bitmap draw() throws WriterException, IOException {
        AbsoluteLayout absoluteLayout = new AbsoluteLayout(context);
        // An empty or null colour gives a fully transparent background. Any other value must be a
        // format Color.parseColor accepts, or it throws IllegalArgumentException.
        if (TextUtils.isEmpty(backgroundColor)) {
            absoluteLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else {
            absoluteLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        // Items are added in list order, so later items draw on top of earlier ones.
        for (DrawType type : this.types) {
            if (type instanceof Text) {
                drawText((Text) type, absoluteLayout);
            } else if (type instanceof Image) {
                drawImage((Image) type, absoluteLayout);
            } else {
                drawQrcode((Qrcode) type, absoluteLayout);
            }
        }
        // The raw sizes are passed as measure specs; because their top mode bits are zero, each
        // one reads as UNSPECIFIED with that size. layout then fixes the bounds, and each child is
        // placed by its own x/y LayoutParams.
        absoluteLayout.measure(width, height);
        absoluteLayout.layout(0, 0, width, height);
        absoluteLayout.setDrawingCacheEnabled(true);
        absoluteLayout.buildDrawingCache();
        // The output bitmap always has the builder's width and height. Children lying partly
        // outside it are clipped, and any area with no child keeps the layout background.
        Bitmap cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBitmap);
        absoluteLayout.draw(canvas);
        return cacheBitmap;
    }

    /**
     * Sets the font size in raw pixels (COMPLEX_UNIT_PX), so a "font-size" of 12 draws 12 px text
     * whatever the screen density.
     */
    private void drawText(Text text, AbsoluteLayout absoluteLayout) {
        TextView view = new TextView(context);
        setViewProps(view, text);
        view.setText(text.getText());
        // Zero padding puts the first glyph at the item's own x/y corner rather than inset by the
        // TextView's default padding.
        view.setPadding(0, 0, 0, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getFontSize());
        // An empty or null align keeps this default.
        int gravity = Gravity.TOP;
        String align = text.getTextAlign();
        if (!TextUtils.isEmpty(align)) {
            switch (align) {
                case "left":
                case "justify":
                    gravity = Gravity.START | Gravity.TOP;
                    break;
                case "center":
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    break;
                // "right" and any other value draw end-aligned.
                default:
                    gravity = Gravity.END | Gravity.TOP;
                    break;
            }
        }
        view.setGravity(gravity);
        String color = text.getColor();
        // The Builder already fills in opaque black when "color" is absent, so this branch only
        // runs for an empty string or null.
        if (TextUtils.isEmpty(color)) {
            view.setTextColor(Color.BLACK);
        } else {
            view.setTextColor(Color.parseColor(color));
        }
        addView(view, text, absoluteLayout);
    }

    /**
     * Blocks until the download and decode finish. If BitmapFactory cannot decode the bytes it
     * returns null, and the ImageView then shows only its background and border.
     */
    private void drawImage(Image image, AbsoluteLayout absoluteLayout) throws IOException {
        ImageView view = new ImageView(context);
        setViewProps(view, image);
        setImageScaleType(image.getScaleType(), view);
        view.setImageBitmap(getPic(image.getImage()));
        addView(view, image, absoluteLayout);
    }

    /**
     * Creates a new OkHttpClient on every call. A non-2xx status raises an unchecked
     * RuntimeException, which is not the declared IOException. try-with-resources closes the
     * response only after the stream has been decoded, so that order matters.
     */
    public Bitmap getPic(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new RuntimeException("请求图片失败");
            }
            InputStream inputStream = response.body().byteStream();
            return BitmapFactory.decodeStream(inputStream);
        }
    }

    /**
     * MARGIN "0" removes the quiet zone, so modules reach the edges. The matrix size is read back
     * instead of assumed, because ZXing can return a matrix larger than requested when the code
     * cannot fit.
     */
    private Bitmap gemerateQrcode(String str, int width, int height, int color) throws WriterException {
        Hashtable<EncodeHintType, String> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hst.put(EncodeHintType.MARGIN, "0");

        //生成二维矩阵,编码时指定大小
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hst);
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // New int arrays are zero-filled, and 0 is fully transparent ARGB. Light modules therefore
        // stay see-through and show the item's background colour; only dark modules get the given
        // colour.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: in a 200-wide matrix, the module at x=5, y=2 goes to
                    // 2*200+5 = 405.
                    pixels[y * w + x] = color;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The stride is w, matching the row-major layout used above.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }


    /**
     * Always encodes in black and passes an empty scale name, so the bitmap gets FIT_XY and is
     * stretched to the item's width and height.
     */
    private void drawQrcode(Qrcode qrcode, AbsoluteLayout absoluteLayout) throws WriterException {
        ImageView qrView = new ImageView(context);
        Bitmap bitmap = gemerateQrcode(qrcode.getText(), qrcode.getWidth(), qrcode.getHeight(), Color.BLACK);
        setImageScaleType("", qrView);
        qrView.setImageBitmap(bitmap);
        setViewProps(qrView, qrcode);
        addView(qrView, qrcode, absoluteLayout);
    }

    /**
     * "contain" maps to CENTER_INSIDE and "cover" to CENTER_CROP. Any other value, including the
     * Builder's default "fitxy", keeps FIT_XY. A null name would throw a NullPointerException from
     * the string switch.
     */
    private void setImageScaleType(String scale, ImageView imageView) {
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        switch (scale) {
            case "contain":
                scaleType = ImageView.ScaleType.CENTER_INSIDE;
                break;
            case "cover":
                scaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            default:
                break;
        }
        imageView.setScaleType(scaleType);
    }

    /**
     * Applies border, fill and corner radius through one GradientDrawable. A new view has no
     * background, so a drawable is created and attached. A background of any other Drawable type
     * would fail the cast. Border width and radius are pixel values.
     */
    private void setViewProps(View view, DrawType type) {
        String borderColor = type.getBorderColor();
        if (TextUtils.isEmpty(borderColor)) {
            borderColor = TRANSPARENT;
        }
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        if (drawable == null) {
            drawable = new GradientDrawable();
            view.setBackground(drawable);
        }
        drawable.setStroke(type.getBorderWidth(), Color.parseColor(borderColor));
        String bgColor = type.getBackgroundColor();
        if (TextUtils.isEmpty(bgColor)) {
            bgColor = TRANSPARENT;
        }
        drawable.setColor(Color.parseColor(bgColor));
        drawable.setCornerRadius(type.getBorderRadius());
    }


    /**
     * Width, height, x and y are all in pixels, measured from the top-left corner of the output
     * bitmap.
     */
    private void addView(View view, DrawType type, AbsoluteLayout absoluteLayout) {
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(type.getWidth(), type.getHeight(), type.getX(), type.getY());
        absoluteLayout.addView(view, layoutParams);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest whole number: 10.3 dp at density 2.0
     * gives 20.6 + 0.5 = 21.1, which becomes 21.
     */
    private int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5f);
    }

    private int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses scaledDensity, so the user's font-size setting affects the result, unlike the dp
     * conversions above.
     */
    private int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) ((pxValue / fontScale) + 0.5f);
    }

    /**
     * This is the only way to get a Builder, since its constructor is private. The width and
     * height given here set the size of the output bitmap.
     */
    public static Builder create(Context context, int width, int height) {
        return new Builder(context, width, height);
    }

    public static class Builder {
        private Context context;
        private int width;
        private int height;
        private String backgroundColor;
        private List<DrawType> types = new ArrayList<>();

        private Builder(Context context, int width, int height) {
            this.context = context;
            this.width = width;
            this.height = height;
        }

        /**
         * Returns nothing, so calls cannot be chained. An empty value is treated as transparent by
         * draw.
         */
        public void backgroundColor(final String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        /**
         * "type", "x", "y", "width" and "height" must be present, because they are read with no
         * hasKey check. Optional keys fall back to transparent colours, zero border and radius,
         * and "fitxy" scaling. A key that is present but holds another type makes the getter
         * throw.
         */
        public void addType(ReadableMap map) {
            String type = map.getString("type");
            int x = map.getInt("x");
            int y = map.getInt("y");
            int width = map.getInt("width");
            int height = map.getInt("height");
            String bgColor;
            if (map.hasKey("background-color")) {
                bgColor = map.getString("background-color");
            } else {
                bgColor = TRANSPARENT;
            }
            String borderColor;
            if (map.hasKey("border-color")) {
                borderColor = map.getString("border-color");
            } else {
                borderColor = TRANSPARENT;
            }
            int borderWidth;
            if (map.hasKey("border-width")) {
                borderWidth = map.getInt("border-width");
            } else {
                borderWidth = 0;
            }
            int borderRadius;
            if (map.hasKey("border-radius")) {
                borderRadius = map.getInt("border-radius");
            } else {
                borderRadius = 0;
            }
            String imageSize;
            if (map.hasKey("image-size")) {
                imageSize = map.getString("image-size");
            } else {
                imageSize = "fitxy";
            }
            // A "type" outside image, text and qrcode matches no case and adds nothing. A null
            // type throws a NullPointerException from the string switch.
            switch (type) {
                case "image":
                    // The "image" value is used directly as the download URL when draw runs.
                    addType(new Image(type, x, y, width, height, bgColor, borderColor, borderWidth, borderRadius, map.getString("image"), imageSize));
                    break;
                case "text":
                    int fontSize;
                    if (map.hasKey("font-size")) {
                        fontSize = map.getInt("font-size");
                    } else {
                        fontSize = 12;
                    }
                    int fontWeight;
                    if (map.hasKey("font-weight")) {
                        fontWeight = map.getInt("font-weight");
                    } else {
                        fontWeight = 9;
                    }
                    String textAlign;
                    if (map.hasKey("text-align")) {
                        textAlign = map.getString("text-align");
                    } else {
                        textAlign = "justify";
                    }
                    String color;
                    if (map.hasKey("color")) {
                        color = map.getString("color");
                    } else {
                        color = "#ff000000";
                    }
                    // The text defaults are size 12, weight 9, "justify" alignment (drawn like
                    // "left") and opaque black.
                    addType(new Text(type, x, y, width, height, bgColor, borderColor, borderWidth, borderRadius, map.getString("text"), fontSize, fontWeight, textAlign, color));
                    break;
                case "qrcode":
                    addType(new Qrcode(type, x, y, width, height, bgColor, borderColor, borderWidth, borderRadius, map.getString("text")));
                    break;
            }
        }

        /**
         * With nothing added, draw returns the background alone.
         */
        private void addType(DrawType type) {
            types.add(type);
        }

        /**
         * Takes the builder's current list reference rather than a snapshot of it.
         */
        public GemerateImage build() {
            return new GemerateImage(this);
        }
    }


}
