package com.teltalor.LiveLib.AlnoVex.model;

/**
 * @ClassName PCCallback
 * @Description 异步接口请求回调
 *
 */
public interface PCCallback {
    /**
     * 请求成功接口
     * @param requestId 请求id
     * @param data 请求结果，请根据需求转为对应实体
     */
    public void onSuccess(String requestId, Object data);

    /**
     * 请求失败接口
     * @param requestId 请求id
     * @param errCode 错误代码
     * @param errMsg 错误信息
     */
    public void onFail(String requestId, int errCode, String errMsg);
}
