/*
 * Holds one video slot used for link-mic or PK. The player view, kick button and loading indicator
 * are looked up once from the inflated layout. isUsed, userId and muted are plain fields set by
 * the code that assigns slots; setUsed also shows or hides the whole slot. A kick click reports
 * the slot's current userId to the listener, and startLoading then stopLoading decide whether the
 * kick button is shown.
 */
package com.teltalor.LiveLib.AlnoVex.PCActivity.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.teltalor.LiveLib.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * A link-mic / PK video slot: the player view (a direct child, so it can be moved out and back),
 * a kick button and a loading indicator.
 */
public class TCVideoView extends FrameLayout {
    public interface OnRoomViewListener {
        void onKick(String userId);
    }

    /**
     * Adds no methods, so any OnKickListener is also accepted wherever an OnRoomViewListener is
     * expected.
     */
    public interface OnKickListener extends OnRoomViewListener {
    }

    public boolean isUsed;
    /**
     * Read when the kick button is clicked, so it must be set before the slot is shown with a kick
     * button.
     */
    public String userId;
    /**
     * Only stored here; setMuted does not touch the player or the stream.
     */
    public boolean muted;
    public OnRoomViewListener listener;
    public TXCloudVideoView playerVideo;
    public View kickButton;
    public View loadingView;

    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pik_view_tc_video, this, true);
        playerVideo = findViewById(R.id.pik_tc_video_player);
        kickButton = findViewById(R.id.pik_tc_video_kick);
        loadingView = findViewById(R.id.pik_tc_video_loading);
        kickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes whatever userId holds at click time, which may be null if the slot
                    // was never assigned.
                    listener.onKick(userId);
                }
            }
        });
    }

    public TXCloudVideoView getPlayerVideo() {
        return playerVideo;
    }

    public void setOnRoomViewListener(OnRoomViewListener listener) {
        this.listener = listener;
    }

    public void setKickButtonVisible(boolean visible) {
        kickButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setUsed(boolean used) {
        isUsed = used;
        // A slot that is not used takes no space (GONE), and isUsed mirrors that state.
        setVisibility(used ? VISIBLE : GONE);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    /** Shows the indicator; the kick button (hidden at first) waits until the stream plays. */
    public void startLoading() {
        setKickButtonVisible(false);
        setLoading(true);
    }

    /**
     * Called once the stream plays; the caller decides whether the kick button should appear, for
     * example true only for the host.
     */
    public void stopLoading(boolean showKickButton) {
        setLoading(false);
        setKickButtonVisible(showKickButton);
    }
}
