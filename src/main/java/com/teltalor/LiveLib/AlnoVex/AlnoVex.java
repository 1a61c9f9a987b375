/*
 * Static entry point of the SDK. sharedInstance() hands back the instance that
 * AlnoVexImpl.sharedInstance() returns. Callers call initial() on it and then reach the anchor
 * calls through the static AnchorTask field.
 */
package com.teltalor.LiveLib.AlnoVex;

import android.content.Context;

import app.alnovex.AlnoVexImpl;

import com.teltalor.LiveLib.AlnoVex.PCAnchor.PCAnchorTask;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;

/**
 * SDK 入口：初始化后通过 AnchorTask 调用主播相关接口
 */
public abstract class AlnoVex {

    /** initial 成功后可用 */
    public static PCAnchorTask AnchorTask;

    /**
     * Delegates on every call, so any singleton behaviour depends on AlnoVexImpl.
     */
    public static AlnoVex sharedInstance() {
        return AlnoVexImpl.sharedInstance();
    }

    /**
     * 初始化 SDK
     * @return 请求id
     */
    public abstract String initial(Context context, String appKey, String appSecret, PCCallback callback);
}
