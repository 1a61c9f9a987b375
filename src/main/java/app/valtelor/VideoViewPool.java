/*
 * Fixed pool of video views handed out to owners by id. acquire, release, selection and muting all
 * synchronize on the pool. acquire returns selectedView whenever one is set; otherwise it scans
 * for an unused view or one the same owner already holds. selectView fixes the selection, and
 * clearSelection returns acquire to scanning.
 */
package app.valtelor;

import com.teltalor.LiveLib.AlnoVex.PCActivity.widget.video.TCVideoView;

import java.util.List;

public class VideoViewPool {
	public List<TCVideoView> views;
	public TCVideoView selectedView;

    public VideoViewPool(List<TCVideoView> views, TCVideoView.OnRoomViewListener listener) {
        this.views = views;
        for (TCVideoView view : views) {
            view.setOnRoomViewListener(listener);
        }
    }

    public TCVideoView acquire(String ownerId) {
        synchronized (this) {
            // A null owner gets null without any view changing.
            if (ownerId == null) {
                return null;
            }
            // While a view is selected, every acquire returns that one view and overwrites its
            // owner, whoever held it before.
            if (selectedView != null) {
                selectedView.setUsed(true);
                selectedView.setLoading(false);
                selectedView.userId = ownerId;
                return selectedView;
            }
            // Scans in list order, so an unused view earlier in the list is returned even when a
            // later view already belongs to ownerId.
            for (TCVideoView view : views) {
                if (!view.isUsed) {
                    view.setUsed(true);
                    view.userId = ownerId;
                    return view;
                }
                // the same owner re-entering gets its view back
                if (view.userId != null && view.userId.equals(ownerId)) {
                    view.setUsed(true);
                    return view;
                }
            }
            // Null when every view is in use by other owners.
            return null;
        }
    }

    public void release(String ownerId) {
        synchronized (this) {
			for (TCVideoView view : views) {
                // Frees every view held by ownerId and leaves selectedView unchanged.
                if (view.userId != null && view.userId.equals(ownerId)) {
                    view.userId = null;
                    view.setUsed(false);
                }
            }
        }
    }

    public synchronized void clearSelection() {
        selectedView = null;
    }

    public TCVideoView selectView() {
        synchronized (this) {
			TCVideoView selected = selectedView;
			// Picks the first view in use, otherwise views.get(0), which throws
			// IndexOutOfBoundsException for an empty list. The choice is kept until clearSelection
			// runs.
			if (selected == null) {
                boolean found = false;
				for (TCVideoView view : views) {
                    if (view.isUsed) {
                        selectedView = view;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    selectedView = views.get(0);
                }
                selected = selectedView;
            }
            return selected;
        }
    }

    public void releaseAll() {
        synchronized (this) {
			for (TCVideoView view : views) {
                view.userId = null;
                view.setUsed(false);
            }
        }
    }

    public void setMuted(boolean muted) {
        synchronized (this) {
			for (TCVideoView view : views) {
                // Only views currently in use are changed. Free views keep their previous mute
                // state.
                if (view.isUsed) view.setMuted(muted);
            }
        }
    }

}
