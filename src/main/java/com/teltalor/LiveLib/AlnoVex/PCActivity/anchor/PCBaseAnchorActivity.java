/*
 * Runs the anchor's side of a live room. onCreate reads the room and anchor set in
 * LiveRoomManager, builds the views, then logs in to the room service and enters the room. The
 * start button calls LiveRoomManager.startLiveRoom; on success it switches toolbars, starts a
 * one-second broadcast timer and enables goods introduction. RoomListener callbacks keep audience,
 * like, gift and message counts and animate hearts. Subclasses hook into empty methods such as
 * onEnterRoom, startLive and onBroadcastTimeUpdate. Exit goes through showExitInfoDialog, which
 * finishes a running live before exitRoom, logout and finish.
 */
package com.teltalor.LiveLib.AlnoVex.PCActivity.anchor;

import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMCustomMsg;
import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMGiftParam;
import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMIntroduceGoods;
import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMMemberIsShoppingParam;
import com.teltalor.LiveLib.AlnoVex.model.base.PCAnchor;
import com.teltalor.LiveLib.AlnoVex.model.base.PCGoods;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveRoom;
import com.teltalor.LiveLib.R;

import app.alnovex.core.anchor.impl.PCAnchorTaskImpl;
import app.live.adapter.GoodsAdapter;
import app.live.core.room.sdk.RoomConfig;
import app.live.core.room.sdk.RoomListener;
import app.liveroom.LiveRoomManager;
import app.meldetro.HeartAnimator;
import app.meldetro.HeartLayout;
import lib.live.core.room.api.LiveRoom;
import lib.live.core.room.api.RoomInfo;
import lib.live.core.room.api.UserInfo;

/**
 * 主播直播间基类：登录房间、开播/结束直播、处理房间事件与商品讲解
 */
public abstract class PCBaseAnchorActivity extends AppCompatActivity implements View.OnClickListener, RoomListener {
    /** 自定义消息命令：点赞、送礼、观众正在购买 */
    public static final String CMD_LIKE = "5";
    /**
     * onCustomMsg compares getCommand() against these with equals; any other command only counts
     * toward msgCount.
     */
    public static final String CMD_GIFT = "6";
    public static final String CMD_MEMBER_SHOPPING = "7";

    /**
     * Taken from LiveRoom.getInstance(this) in onCreate; onDestroy clears its listener.
     */
    public LiveRoom liveRoom;
    public LiveRoomManager shareManager;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in onCreate from LiveRoomManager.getLiveRoom(); userInfo is assigned the same object.
     */
    public PCLiveRoom liveInfo;
    public PCLiveRoom userInfo;
    public PCAnchor anchorInfo;
    /**
     * "admin-" followed by the anchor id, e.g. anchor id 42 gives "admin-42"; it is the user id
     * for LiveRoom.login.
     */
    public String selfUserId;
    /**
     * The room id narrowed to int, passed to LiveRoom.enterRoom.
     */
    public int selfRoomId;
    public String selfAvatarUrl;
    /**
     * True from onLiveStarted until stopLive. The exit dialog uses it to decide whether the live
     * must be finished on the server first.
     */
    public boolean isLiving;

    public ConstraintLayout rootLayout;
    public View loadingLayout;
    public View loadingCircle;
    public View liveToolbar;
    public View preLiveToolbar;
    public ViewGroup heartContainer;
    public HeartLayout heartLayout;
    public GoodsAdapter goodsAdapter;

    /**
     * pvCount counts every entry and ovCount the members present. Example: three entries and one
     * exit give pvCount 3 and ovCount 2.
     */
    public long pvCount;
    public long ovCount;
    public long giftCount;
    public long likeNum;
    public long msgCount;
    /**
     * Taken from elapsedRealtime(), so the broadcast time is not affected by wall-clock changes.
     */
    public long liveStartTime;

    /**
     * Each run reports whole seconds since liveStartTime and schedules itself again one second
     * later. For example, 65,400 ms elapsed reports 65. stopLive and onDestroy remove it.
     */
    public final Runnable broadcastTimer = new Runnable() {
        @Override
        public void run() {
            onBroadcastTimeUpdate((SystemClock.elapsedRealtime() - liveStartTime) / 1000);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The layout must contain every id that initViews looks up; a missing view gives null, and the
     * first setVisibility on it throws.
     */
    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // LiveRoomManager must already hold the room and anchor, as set by
        // PCAnchorTaskImpl.startRoom before launching this screen.
        shareManager = LiveRoomManager.getInstance();
        liveInfo = shareManager.getLiveRoom();
        userInfo = liveInfo;
        anchorInfo = shareManager.getAnchor();
        selfUserId = "admin-" + anchorInfo.getId();
        selfRoomId = (int) liveInfo.getId();
        selfAvatarUrl = anchorInfo.getAvatarURL();
        liveRoom = LiveRoom.getInstance(this);
        // The listener is registered before login, so no room event from the login or entry steps
        // is missed.
        liveRoom.setListener(this);
        // Views are built before enterRoom, so callbacks that touch them find them in place.
        initViews();
        enterRoom();
    }

    public void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        loadingLayout = findViewById(R.id.pik_fl_loading);
        loadingCircle = findViewById(R.id.pik_iv_loading_circle);
        liveToolbar = findViewById(R.id.tool_bar_live);
        preLiveToolbar = findViewById(R.id.tool_bar_pre_live);
        heartContainer = findViewById(R.id.pik_fl_heart);
        // Only the pre-live toolbar shows until onLiveStarted swaps them.
        liveToolbar.setVisibility(View.GONE);
        preLiveToolbar.setVisibility(View.VISIBLE);

        RecyclerView goodsList = findViewById(R.id.pik_rv_goods_list);
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new GoodsAdapter(this, goodsList);
        goodsList.setAdapter(goodsAdapter);
        // A null goods array makes the loop start at -1 and add nothing. For goods [A, B, C] the
        // adds run C, B, A, which leaves A first.
        PCGoods[] goodses = liveInfo.getGoodses();
        // addGoods puts each new goods first, so the room's first goods is added last.
        for (int i = goodses == null ? -1 : goodses.length - 1; i >= 0; i--) {
            goodsAdapter.addGoods(goodses[i]);
        }
    }

    /**
     * Logs in, sets the profile, then enters the room. A nonzero code at either step goes to
     * onError, which opens the exit dialog that cannot be cancelled.
     */
    public final void enterRoom() {
        // No CDN-first play and an empty CDN domain.
        RoomConfig config = new RoomConfig(false, "");
        liveRoom.login(PCAnchorTaskImpl.getInstance().txAppKey, selfUserId, anchorInfo.getTxUserSign(), config, (code, msg) -> {
            if (code != 0) {
                onError(code, msg);
                return;
            }
            // The name and avatar are set after login and before entry.
            liveRoom.setSelfProfile(anchorInfo.getName(), selfAvatarUrl, null);
            liveRoom.enterRoom(selfRoomId, (enterCode, enterMsg) -> {
                if (enterCode == 0) {
                    // Subclasses get onEnterRoom with a null Bundle only after both steps succeed.
                    onEnterRoom(null);
                } else {
                    onError(enterCode, enterMsg);
                }
            });
        });
    }

    public void onEnterRoom(Bundle extraInfo) {
    }

    /**
     * Forwards to the onActivityStart hook after the framework's own work.
     */
    @Override
    public void onStart() {
        super.onStart();
        onActivityStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        onActivityStop();
    }

    public void onActivityStart() {
    }

    public void onActivityStop() {
    }

    /**
     * Stops the timer from posting to a finished screen and detaches this activity from room
     * events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(broadcastTimer);
        liveRoom.setListener(null);
    }

    /**
     * Only the start-live button is handled here; other clicks are ignored unless a subclass
     * overrides this method.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_live) {
            shareManager.startLiveRoom(new PCCallback() {
                @Override
                public void onSuccess(String requestId, Object data) {
                    // Moved to the UI thread because onLiveStarted changes views; runOnUiThread
                    // runs at once if already there.
                    runOnUiThread(() -> onLiveStarted());
                }

                @Override
                public void onFail(String requestId, int errCode, String errMsg) {
                    runOnUiThread(() -> ToastUtils.showLong(getString(R.string.pik_liveroom_start_live_failed, errMsg)));
                }
            });
        }
    }

    /**
     * Marks the live as running and swaps the toolbars before calling the startLive hook and
     * notifying the manager. The elapsed time is measured from liveStartTime and first reported
     * one second later. The goods listener is installed only here, once the live has started.
     */
    public final void onLiveStarted() {
        isLiving = true;
        preLiveToolbar.setVisibility(View.GONE);
        liveToolbar.setVisibility(View.VISIBLE);
        startLive();
        shareManager.notifyLiveStart();
        liveStartTime = SystemClock.elapsedRealtime();
        handler.postDelayed(broadcastTimer, 1000);
        goodsAdapter.setOnGoodsItemProcessedListener(new GoodsAdapter.GoodsItemListener() {
            @Override
            public void onIntroduceStarted(PCGoods goods) {
                // The goods is marked as being explained only after the server accepts the start.
                shareManager.startIntroduceGoods(goods.getId(), introduceCallback(goods, PCGoods.EXPLAIN_STATUS_IN, PCIMIntroduceGoods.START_INTRODUCE));
            }

            @Override
            public void onIntroduceFinished(PCGoods goods) {
                shareManager.finishIntroduceGoods(goods.getId(), introduceCallback(goods, PCGoods.EXPLAIN_STATUS_AFTER, PCIMIntroduceGoods.FINISH_INTRODUCE));
            }
        });
    }

    /**
     * On success it updates the goods' explain status on the UI thread and sends a room custom
     * message carrying the goods id and state. On failure it shows the error text and leaves the
     * status unchanged.
     */
    public final PCCallback introduceCallback(final PCGoods goods, final int explainStatus, final int state) {
        return new PCCallback() {
            @Override
            public void onSuccess(String requestId, Object data) {
                runOnUiThread(() -> {
                    goods.setExplainStatus(explainStatus);
                    liveRoom.sendRoomCustomMsg(new PCIMIntroduceGoods(goods.getId(), state).toPikCustomMsg(), null);
                });
            }

            @Override
            public void onFail(String requestId, int errCode, String errMsg) {
                runOnUiThread(() -> ToastUtils.showLong(errMsg));
            }
        };
    }

    public void startLive() {
    }

    /**
     * Clears isLiving and the timer before stopping the stream, so the exit dialog no longer sees
     * the room as live.
     */
    public void stopLive() {
        isLiving = false;
        handler.removeCallbacks(broadcastTimer);
        liveRoom.stopPublish(null);
    }

    /**
     * @param isError 出错时只能确认退出
     */
    public void showExitInfoDialog(String msg, boolean isError) {
        // An error dialog cannot be dismissed and has no cancel button. Confirming exits directly
        // when not live. Otherwise it stops the live and asks the server to finish the room, then
        // exits whether that succeeds or fails. notifyLiveStop runs only on success.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(!isError)
                .setMessage(msg)
                .setPositiveButton(R.string.trtcliveroom_ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (!isLiving) {
                        onExitRoom();
                        return;
                    }
                    stopLive();
                    shareManager.finishLiveRoom(new PCCallback() {
                        @Override
                        public void onSuccess(String requestId, Object data) {
                            runOnUiThread(() -> {
                                shareManager.notifyLiveStop();
                                onExitRoom();
                            });
                        }

                        @Override
                        public void onFail(String requestId, int errCode, String errMsg) {
                            runOnUiThread(() -> {
                                ToastUtils.showLong(errMsg);
                                onExitRoom();
                            });
                        }
                    });
                });
        if (!isError) {
            builder.setNegativeButton(R.string.trtcliveroom_cancel, (dialog, which) -> dialog.dismiss());
        }
        builder.create().show();
    }

    /**
     * Exits the room, logs out of the room service, then closes the screen.
     */
    public void onExitRoom() {
        liveRoom.exitRoom(null);
        liveRoom.logout(null);
        finish();
    }

    //------------------------------ 房间事件 ------------------//
    @Override
    public void onRoomMemberEnter(UserInfo userInfo) {
        // Room member entry and exit are routed to the audience hooks, which subclasses can
        // override.
        onAudienceEnter(userInfo);
    }

    @Override
    public void onRoomMemberLeave(UserInfo userInfo) {
        onAudienceExit(userInfo);
    }

    /**
     * 观众进入：计数并加入头像列表
     */
    public void onAudienceEnter(UserInfo user) {
        // A member who leaves and re-enters is counted again in pvCount.
        pvCount++;
        ovCount++;
    }

    /**
     * 观众离开：计数并移出头像列表
     */
    public void onAudienceExit(UserInfo user) {
        // The guard keeps ovCount from going below zero when exits outnumber counted entries.
        if (ovCount > 0) {
            ovCount--;
        }
    }

    @Override
    public void onCustomMsg(PCIMCustomMsg customMsg, UserInfo sender) {
        // Every custom message counts, whatever its command.
        msgCount++;
        String command = customMsg.getCommand();
        if (CMD_LIKE.equals(command)) {
            onLikeCountUpdate(sender);
        } else if (CMD_GIFT.equals(command)) {
            PCIMGiftParam param = PCIMGiftParam.parse(customMsg);
            // The numeric gift id is converted to a string for the hook.
            onGiftReceived(sender, String.valueOf(param.getGiftId()), param);
        } else if (CMD_MEMBER_SHOPPING.equals(command)) {
            onMemberShopping(sender, PCIMMemberIsShoppingParam.parse(customMsg));
        }
    }

    public void onLikeCountUpdate(UserInfo user) {
        likeNum++;
        // The heart layout is built on the first like, using half the container's width at that
        // moment; a 720 px wide container gives 360.
        if (heartLayout == null) {
            TypedArray attrs = obtainStyledAttributes(R.styleable.TRTCLiveRoomHeartLayout);
            int size = getResources().getDimensionPixelSize(R.dimen.trtcliveroom_heart_size);
            heartLayout = new HeartLayout(HeartAnimator.AnimConfig.fromTypedArray(attrs,
                    getResources().getDimension(R.dimen.trtcliveroom_heart_anim_init_x),
                    getResources().getDimension(R.dimen.trtcliveroom_heart_anim_init_y),
                    heartContainer.getWidth() / 2, size, size));
            // The styled attributes are recycled once the animation config has read them.
            attrs.recycle();
        }
        // Each like plays a new heart image in the container.
        ImageView heart = new ImageView(this);
        heart.setImageResource(R.drawable.pik_heart_0);
        heartLayout.play(heart, heartContainer);
    }

    public void onGiftReceived(UserInfo sender, String giftId, PCIMGiftParam param) {
        // Sums the count of each gift message, e.g. gifts with num 3 and 5 give 8.
        giftCount += param.getNum();
    }

    public void onMemberShopping(UserInfo sender, PCIMMemberIsShoppingParam param) {
    }

    public void onBroadcastTimeUpdate(long time) {
    }

    @Override
    public void onError(int code, String msg) {
        // A room error opens the exit dialog with isError true, so the anchor can only confirm.
        showExitInfoDialog(getString(R.string.pik_liveroom_error, code, msg), true);
    }

    @Override
    public void onRoomInfoChange(RoomInfo roomInfo) {
    }

    @Override
    public void onSystemMsg(String msg) {
    }

    @Override
    public void onTextMsg(String msg) {
        // Text messages count toward msgCount together with custom messages.
        msgCount++;
    }

    @Override
    public void onMemberStateChange(String state, UserInfo userInfo) {
    }

    @Override
    public void onPkMsg(String cmd, String msg, UserInfo userInfo) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onMemberJoin(String userId) {
    }

    @Override
    public void onMemberLeave(String userId) {
    }

    @Override
    public void onMemberRemove(String userId) {
    }

    @Override
    public void showLinkMicRequestDialog(UserInfo userInfo, String roomId, int timeoutInSeconds) {
    }

    @Override
    public void showPkRequestDialog(UserInfo userInfo, int timeoutInSeconds) {
    }
}
