/*
 * Concrete heart animator. play adds the heart view to the parent at the configured size and picks
 * a path. A BezierAnimation then moves the view along that path with a growing rotation, a pop-in
 * scale and a fade. HeartAnimationListener counts the running animation and removes the view
 * afterwards. The first ten plays build fresh paths and cache them under keys 1 to 10, and later
 * plays reuse a random cached one.
 */
package app.meldetro;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class HeartLayout extends HeartAnimator {
    public int playCount = 0;
    public HashMap<Integer, Path> pathCache = null;
    public final AtomicInteger activeCount = new AtomicInteger(0);
    public Handler handler = new Handler(Looper.getMainLooper());
    public final Random pathRandom;

    public HeartLayout(AnimConfig config) {
        super(config);
        pathCache = new HashMap<>();
        pathRandom = new Random();
    }

    @Override
    public void play(View anchor, ViewGroup parent) {
        parent.addView(anchor, new ViewGroup.LayoutParams(config.width, config.height));
        Path path;
        // The pre-incremented count numbers the first ten plays 1 to 10, matching the cache keys
        // read below.
        int cached = ++playCount;
        // after the first 10 hearts, reuse one of the cached paths
        if (cached > 10) {
            // nextInt() % 10 lies in -9 to 9, and abs plus 1 maps it to 1 to 10, all filled by
            // then. For example, -37 gives -7, then 7, then key 8.
            path = pathCache.get(1 + (Math.abs(pathRandom.nextInt() % 10)));
        } else {
            // Phase 2 adds twice animLength to the height. activeCount adds 15 px for each heart
            // still in flight.
            path = buildPath(activeCount, parent, 2);
            pathCache.put(cached, path);
        }
        BezierAnimation anim = new BezierAnimation(path, nextJitter(), parent, anchor);
        anim.setDuration(config.duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new HeartAnimationListener(this, parent, anchor));
        anchor.startAnimation(anim);
    }

	/**
	 * Same result as mapRange, which it simply forwards to.
	 */
	public static float interpolate(double x, double a1, double b1, double a2, double b2) {
		return mapRange(x, a1, b1, a2, b2);
	}

	/**
	 * Linear map of x from [a1, b1] onto [a2, b2]. For example, x = 0.0333 on [0, 0.0667] to [0.2,
	 * 1.1] gives about 0.65. When b1 equals a1 the division yields infinity or NaN.
	 */
	public static float mapRange(double x, double a1, double b1, double a2, double b2) {
		return (float) (((x - a1) / (b1 - a1)) * (b2 - a2) + a2);
	}

    public static class BezierAnimation extends Animation {
        public PathMeasure pathMeasure;
        public float pathLength;
        public View target;
        public float rotationDegrees;
        public BezierAnimation(Path path, float rotation, View parent, View target) {
            // Not force-closed, so the length is that of the open curve only.
            pathMeasure = new PathMeasure(path, false);
            pathLength = pathMeasure.getLength();
            this.target = target;
            rotationDegrees = rotation;
            // Applied on every construction, so the parent's layer stays hardware-backed after
            // hearts finish.
            parent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        public void applyTransformation(float progress, Transformation transform) {
            Matrix matrix = transform.getMatrix();
            // Position only, so the heart is translated along the path without turning to its
            // tangent.
            pathMeasure.getMatrix(pathLength * progress, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            // The rotation grows linearly from 0 up to the jitter angle by the end.
            target.setRotation(rotationDegrees * progress);
			// Progress is scaled to 3000 units. Below 200 (progress < 1/15) the scale grows from
			// 0.2 to 1.1, below 300 (progress < 0.1) it settles to 1.0, and after that it stays 1.
			// For example, progress 0.08 gives t = 240 and a scale of 1.1 - 0.4 × 0.1 = 1.06.
			float t = progress * 3000F;
			float scale = 1F;
			if (t < 200F) {
				scale = interpolate(progress, 0.0, 0.06666667F, 0.2F, 1.1F);
			} else if (t < 300F) {
				scale = interpolate(progress, 0.06666667F, 0.1F, 1.1F, 1.0);
			}
            target.setScaleX(scale);
            target.setScaleY(scale);
            // Fades linearly from opaque to invisible over the animation.
            transform.setAlpha(1F - progress);
        }
    }
}
