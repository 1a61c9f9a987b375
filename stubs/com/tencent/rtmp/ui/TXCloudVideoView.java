package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the vendor's video view: the served AAR loads arm64 Android native libraries when
 * its classes load, so it cannot run on a JVM. A plain FrameLayout that keeps its log settings.
 */
public class TXCloudVideoView extends FrameLayout {
    public boolean logShown;
    public float[] logMargin;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogMargin(float left, float right, float top, float bottom) {
        logMargin = new float[]{left, right, top, bottom};
    }

    public void showLog(boolean show) {
        logShown = show;
    }
}
