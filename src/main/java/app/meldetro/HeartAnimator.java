/*
 * Base for floating-heart animations, holding an AnimConfig and a Random. buildPath turns them
 * into a two-segment cubic Bezier path that rises from the start point, and nextJitter gives a
 * random rotation. Subclasses implement play to attach a view and animate it.
 * AnimConfig.fromTypedArray reads the layout attributes and falls back to resource defaults.
 */
package app.meldetro;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.teltalor.LiveLib.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HeartAnimator {
    public final Random random;
    public final AnimConfig config;

    public HeartAnimator(AnimConfig config) {
        this.config = config;
        random = new Random();
    }

    public float nextJitter() {
        // Uniform in [-14.3, 14.3): nextFloat's [0, 1) is scaled by 28.6 and then shifted down by
        // 14.3.
        return 28.6F * random.nextFloat() - 14.3F;
    }

    public abstract void play(View anchor, ViewGroup parent);

    public Path buildPath(AtomicInteger counter, View parent, int phase) {
        // Random.nextInt needs a positive bound, so a zero bezierXRand or animLengthRand throws
        // IllegalArgumentException.
        int xOffset1 = random.nextInt(config.bezierXRand);
        int xOffset2 = random.nextInt(config.bezierXRand);
        // Measured from the parent's bottom edge, so the parent must already be laid out or its
        // height is 0.
        int startY = parent.getHeight() - config.startY;
        // Each active heart adds 15 px of height. For example, counter 2, phase 2, animLength 100
        // and a random 30 give 30 + 200 + 30 = 260. With bezierFactor 4, controlLen is 65 by
        // integer division, and a bezierFactor of 0 throws ArithmeticException.
        int stagger = 15 * counter.intValue();
        int totalHeight = stagger + (phase * config.animLength) + random.nextInt(config.animLengthRand);
        int controlLen = totalHeight / config.bezierFactor;
        int midX = config.centerX;
        int endY = startY - totalHeight;
        int midY = startY - (totalHeight / 2);
        Path path = new Path();
        path.moveTo(config.startX, startY);
        // The first control point sits straight above the start and the second straight below the
        // midpoint. The path leaves vertically and reaches the offset midpoint with a vertical
        // tangent, so the joint with the second segment is smooth.
        path.cubicTo(config.startX, startY - controlLen, midX + xOffset1, midY + controlLen, midX + xOffset1, midY);
        // The second segment continues the first contour, so PathMeasure measures the whole path.
        path.cubicTo(midX + xOffset1, midY - controlLen, midX + xOffset2, endY + controlLen, midX + xOffset2, endY);
        return path;
    }

    public static class AnimConfig {
        public int width;
        public int height;
        public int startX;
        public int startY;
        public int bezierXRand;
        public int animLengthRand;
        public int animLength;
        public int bezierFactor;
        public int centerX;
        public int duration;

        /**
         * startX and startY are the defaults used when the attributes are absent. Dimensions are
         * truncated to int, and centerX, width and height are copied as given.
         */
        public static AnimConfig fromTypedArray(TypedArray attrs, float startX, float startY, int centerX, int width, int height) {
            AnimConfig config = new AnimConfig();
            Resources res = attrs.getResources();
            config.startX = (int) attrs.getDimension(R.styleable.TRTCLiveRoomHeartLayout_initX, startX);
            config.startY = (int) attrs.getDimension(R.styleable.TRTCLiveRoomHeartLayout_initY, startY);
            config.bezierXRand = (int) attrs.getDimension(R.styleable.TRTCLiveRoomHeartLayout_xRand, res.getDimensionPixelOffset(R.dimen.trtcliveroom_heart_anim_bezier_x_rand));
            config.animLength = (int) attrs.getDimension(R.styleable.TRTCLiveRoomHeartLayout_animLength, res.getDimensionPixelOffset(R.dimen.trtcliveroom_heart_anim_length));
            config.animLengthRand = (int) attrs.getDimension(R.styleable.TRTCLiveRoomHeartLayout_animLengthRand, res.getDimensionPixelOffset(R.dimen.trtcliveroom_heart_anim_length_rand));
            config.bezierFactor = attrs.getInteger(R.styleable.TRTCLiveRoomHeartLayout_bezierFactor, res.getInteger(R.integer.trtcliveroom_heart_anim_bezier_factor));
            config.centerX = centerX;
            config.width = width;
            config.height = height;
            config.duration = attrs.getInteger(R.styleable.TRTCLiveRoomHeartLayout_anim_duration, res.getInteger(R.integer.trtcliveroom_heart_anim_duration));
            return config;
        }
    }
}
