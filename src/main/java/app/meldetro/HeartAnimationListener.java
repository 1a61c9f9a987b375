/*
 * Tracks one heart view's animation. It counts the view in the layout's activeCount while it runs,
 * and at the end posts a RemoveViewTask that takes the view out of its container.
 */
package app.meldetro;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class HeartAnimationListener implements Animation.AnimationListener {
	public final HeartLayout layout;
	public final ViewGroup container;
	public final View view;

	public HeartAnimationListener(HeartLayout layout, ViewGroup container, View view) {
		this.layout = layout;
		this.container = container;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The removal is posted to the layout's main handler, so it runs after this callback
		// returns rather than during it.
		layout.handler.post(new RemoveViewTask(this));
		layout.activeCount.decrementAndGet();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		layout.activeCount.incrementAndGet();
	}
}
