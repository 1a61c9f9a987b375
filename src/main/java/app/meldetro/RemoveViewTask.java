/*
 * Removes one heart view from its container when run.
 */
package app.meldetro;

public class RemoveViewTask implements Runnable {
	public final HeartAnimationListener listener;

	public RemoveViewTask(HeartAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.container.removeView(listener.view);
	}
}
