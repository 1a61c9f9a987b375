package com.teltalor.LiveLib.AlnoVex.PCAnchor;

import app.alnovex.core.anchor.impl.PCAnchorTaskImpl;

import android.app.Activity;

import com.teltalor.LiveLib.AlnoVex.PikLiveRoomListener;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveRoom;

/**
 * @ClassName PCAnchorTask
 * @Description 主播任务类， 包括创建、修改、取消直播间， 登录登出等功能
 *
 */
public abstract class PCAnchorTask {

    /**
     * 销毁实例
     */
    public static void destroySharedInstance() {
        // Unlike sharedInstance, this method is not synchronized and does not take the
        // PCAnchorTask class lock. Calls to it are not ordered against a concurrent sharedInstance
        // call.
        PCAnchorTaskImpl.destroySharedInstance();
    }

    /**
     * 生成主播任务单例
     * @return PCAnchorTask实例
     */
    public static synchronized PCAnchorTask sharedInstance() {
        // The lock is PCAnchorTask.class and is held only around this delegation. The instance
        // comes from PCAnchorTaskImpl, so any single-instance caching lives there. Requests are
        // asynchronous: results arrive through PCCallback, and the String returned by each request
        // method is its request id.
        return PCAnchorTaskImpl.sharedInstance();
    }

    /**
     * 根据账号密码登录主播任务
     * @param account 主播账号
     * @param password 账号密码
     * @param callback 登录成功/失败回调
     * @return 请求id
     */
    public abstract String login(String account, String password, final PCCallback callback);

    /**
     * 主播登出
     * @param callback 登出成功/失败回调
     * @return 请求id
     */
    public abstract String logout(final PCCallback callback);

    /**
     * 获取主播信息
     * @param callback 获取主播信息成功/失败
     * @return 请求id
     */
    public abstract String getAnchorDetail(final PCCallback callback);

    /**
     * 查询该主播历史直播间
     * @param pageNo 页码
     * @param pub 是否公开
     * @param callback 查询直播间成功/失败回调
     * @return 请求id
     */
    public abstract String getLiveRooms(int pageNo, String pub, final PCCallback callback);

    /**
     * 获取直播间信息
     * @param roomId 直播间id
     * @param callback 获取直播间信息成功/失败回调
     * @return 请求id
     */
    public abstract String getLiveRoomInfo(long roomId, final PCCallback callback);

    /**
     * 获取本店商品列表
     * @param getListCallback 获取商品列表成功/失败
     * @return 请求id
     */
    public abstract String getStoreGoodsList(final PCCallback getListCallback);

    /**
     * 创建新直播间
     * @param newLiveRoom 新直播间内容
     * @param callback 创建成功/失败回调
     * @return 请求id
     */
    public abstract String createLiveRoom(PCLiveRoom newLiveRoom, final PCCallback callback);

    /**
     * 创建新的直播间，并同时导入所有给定的商品id作为关联商品
     * @param newLiveRoom 新直播间的一些属性
     * @param goodsIdList 商品id列表
     * @param createRoomCallback 创建成功/失败回调
     * @return 请求id
     */
    public abstract String createLiveRoomByStoreGoods(PCLiveRoom newLiveRoom, long[] goodsIdList, final PCCallback createRoomCallback);

    /**
     * 修改直播间信息
     * @param liveRoom 直播间对象
     * @param callback 修改成功/失败回调
     * @return 请求id
     */
    public abstract String modifyLiveRoom(PCLiveRoom liveRoom, final PCCallback callback);

    /**
     * 进入并开始直播
     * @param activity 直播间页面
     * @param roomId 直播间id
     * @param account 直播间账号
     * @param callback 直播间结果回调
     * @param listener 直播间页面监听器
     */
    public abstract void enterLiveRoom(final Activity activity, long roomId, String account, final PCCallback callback, PikLiveRoomListener listener);

    /**
     * 进入门店直播
     * @param activity 直播间页面
     * @param brandId 所属店铺id
     * @param account 店铺账号
     * @param callback 直播间开播回调
     * @param listener 直播间页面监听器
     */
    public abstract void enterStoreLiveRoom(Activity activity, long brandId, final String account, final PCCallback callback, PikLiveRoomListener listener);

    /**
     * 删除直播间
     * @param roomId 直播间id
     * @param callback 删除成功/失败回调
     * @return 请求id
     */
    public abstract String dismissLiveRoom(long roomId, final PCCallback callback);

    /**
     * 取消历史直播间
     * @param roomId 直播间id
     * @param callback 取消成功/失败回调
     * @return 请求id
     */
    public abstract String cancelLiveRoom(long roomId, final PCCallback callback);


    /**
     * 获取直播间商品解说列表及点赞排名
     * @param roomId 直播间id
     * @param callback 请求回调
     * @return 请求id
     */
    public abstract String getRankGoodsList(long roomId, final PCCallback callback);

    /**
     * 获取通知消息列表
     * @param callback 请求回调
     * @return 请求id
     */
    public abstract String getNotificationList(final PCCallback callback);


}
