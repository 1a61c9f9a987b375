package app.meldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.res.TypedArray;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltalor.LiveLib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HeartLayoutTest {
    @Test
    public void playAddsTheHeartAndRemovesItWhenTheAnimationEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        TypedArray attrs = activity.obtainStyledAttributes(R.styleable.TRTCLiveRoomHeartLayout);
        HeartAnimator.AnimConfig config = HeartAnimator.AnimConfig.fromTypedArray(attrs, 30, 25, 100, 32, 32);
        attrs.recycle();
        HeartLayout hearts = new HeartLayout(config);
        ImageView heart = new ImageView(activity);
        heart.setImageResource(R.drawable.pik_heart_0);

        hearts.play(heart, container);
        assertSame(container, heart.getParent());
        assertEquals(3000, config.duration);

        ShadowLooper.idleMainLooper(config.duration + 100, TimeUnit.MILLISECONDS);
        assertNull(heart.getParent());
        assertEquals(0, hearts.activeCount.get());
    }
}
