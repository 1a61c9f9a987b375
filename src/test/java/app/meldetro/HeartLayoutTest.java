package app.meldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltalor.LiveLib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Plays one heart in a real activity with native graphics and follows it through its life. Play
 * must add the view to the given container. Once the animation's duration has passed on the main
 * looper, the heart must be removed and HeartLayout's active count must drop back to zero. The
 * animation's final frame is then recomputed, and its vertical translation is compared with the
 * top of a cached path's bounds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartLayoutTest {
    @Test
    public void playAddsTheHeartAndRemovesItWhenTheAnimationEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        TypedArray attrs = activity.obtainStyledAttributes(R.styleable.TRTCLiveRoomHeartLayout);
        // The config is read from the TRTCLiveRoomHeartLayout styleable plus five numeric
        // arguments, and the test expects its duration to be 3000 ms.
        HeartAnimator.AnimConfig config = HeartAnimator.AnimConfig.fromTypedArray(attrs, 30, 25, 100, 32, 32);
        attrs.recycle();
        HeartLayout hearts = new HeartLayout(config);
        ImageView heart = new ImageView(activity);
        heart.setImageResource(R.drawable.pik_heart_0);

        hearts.play(heart, container);
        assertSame(container, heart.getParent());
        assertEquals(3000, config.duration);
        // The animation is held now so that its last frame can still be computed after the heart
        // has left the container.
        Animation anim = heart.getAnimation();

        // Running the looper 100 ms past the duration, 3100 ms in all, gives the end-of-animation
        // removal time to happen.
        ShadowLooper.idleMainLooper(config.duration + 100, TimeUnit.MILLISECONDS);
        assertNull(heart.getParent());
        assertEquals(0, hearts.activeCount.get());

        // The last frame puts the heart at the path's end, its highest point.
        Transformation last = new Transformation();
        anim.getTransformation(anim.getStartTime() + config.duration, last);
        float[] values = new float[9];
        last.getMatrix().getValues(values);
        RectF bounds = new RectF();
        // The test compares against pathCache entry 1, with a tolerance of 1 px to absorb float
        // rounding in the matrix.
        hearts.pathCache.get(1).computeBounds(bounds, true);
        assertEquals(bounds.top, values[Matrix.MTRANS_Y], 1f);
    }
}
