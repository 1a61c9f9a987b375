package app.meldetro;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Keeps HeartLayout's activeCount equal to the hearts in flight and removes each heart's view when
 * its animation ends.
 */
public class MeldeTroListener implements Animation.AnimationListener {
	public final HeartLayout layout;
	public final ViewGroup container;
	public final View view;

	public MeldeTroListener(HeartLayout layout, ViewGroup container, View view) {
		this.layout = layout;
		this.container = container;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Removal is posted to the main-looper handler, so it runs after this callback returns.
		HeartLayout.getHandler(layout).post(new RemoveViewTask(this));
		HeartLayout.getActiveCount(layout).decrementAndGet();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		HeartLayout.getActiveCount(layout).incrementAndGet();
	}
}
