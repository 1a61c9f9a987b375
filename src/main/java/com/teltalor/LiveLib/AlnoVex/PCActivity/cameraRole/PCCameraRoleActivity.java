/*
 * Runs a camera device as a publisher in a live room. On creation it shows a local camera preview,
 * logs in to the room service with credentials from the camera login session, sets its profile,
 * enters the session's room and then publishes the session's stream. Each step starts only from
 * the success callback of the step before it. A failed login, profile update or room entry calls
 * closeRoom, which logs out, detaches the listener and finishes the activity. The inRoom and
 * streaming flags record how far that chain got, and leaveTxRoom reads them to decide whether to
 * stop publishing before it leaves.
 */
package com.teltalor.LiveLib.AlnoVex.PCActivity.cameraRole;

import app.live.core.beauty.BeautyConfig;
import app.liveroom.CameraLoginManager;
import lib.live.core.room.api.ActionCallback;
import app.live.core.room.sdk.RoomConfig;
import lib.live.core.room.api.RoomInfo;
import app.live.core.room.sdk.RoomListener;
import lib.live.core.room.api.LiveRoom;
import lib.live.core.room.api.UserInfo;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMCustomMsg;
import com.teltalor.LiveLib.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class PCCameraRoleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * inRoom becomes true once enterRoom succeeds, and streaming once startPublish succeeds;
     * leaveTxRoom clears both. kicked is set only by onMemberJoin.
     */
    public boolean inRoom = false, kicked, streaming = false;
    /**
     * Bound to the main looper, so the delayed publish runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public LiveRoom roomManager;
    /**
     * Assigned in loginIm, not in onCreate, so it stays null until the login chain begins.
     */
    public CameraLoginManager session;

    public TXCloudVideoView videoView;

    /**
     * Installed on the room in onCreate and removed in closeRoom. Only onMemberJoin has a body;
     * every other callback ignores its event.
     */
    public RoomListener messageListener = new RoomListener() {
        @Override
        public void onRoomMemberEnter(UserInfo userInfo) {

        }

        @Override
        public void onRoomMemberLeave(UserInfo userInfo) {

        }

        @Override
        public void onSystemMsg(String s) {

        }

        @Override
        public void onRoomInfoChange(RoomInfo roomInfo) {

        }

        @Override
        public void onTextMsg(String s) {

        }

        @Override
        public void onMemberStateChange(String s, UserInfo userInfo) {

        }

        @Override
        public void onCustomMsg(PCIMCustomMsg pcimCustomMsg, UserInfo userInfo) {

        }

        @Override
        public void onPkMsg(String s, String s1, UserInfo userInfo) {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onHidden() {

        }

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onMemberJoin(String userId) {
            // Matches a member whose id is "admin-" followed by the store user id from the login
            // result; store user 42 gives "admin-42". Any other id leaves kicked unchanged. This
            // reads session, which loginIm assigns.
            if (userId.equals("admin-" + session.getCameraLoginRet().getLogin().getStoreUser().getId())) {
                kicked = true;
            }
        }

        @Override
        public void onMemberLeave(String s) {

        }

        @Override
        public void showLinkMicRequestDialog(UserInfo userInfo, String s, int i) {

        }

        @Override
        public void showPkRequestDialog(UserInfo userInfo, int i) {

        }

        @Override
        public void onMemberRemove(String s) {

        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns the screen on when the activity is shown and keeps it on while this window is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On API 21 and above the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.pik_store_live_camera_role_activity);

        // The listener is attached to the shared room instance before the login chain starts.
        roomManager = LiveRoom.getInstance(this);
        roomManager.setListener(messageListener);

        // initVideoView must run first because it finds the view that startPreview renders into.
        // The preview starts before login, so the local camera shows while the connection is made.
        initVideoView();
        startPreview();
        loginThenEnter();
    }

    @Override
    public void onDestroy() {
        // A push still waiting to start is dropped. closeRoom logs out and finishes. leaveTxRoom
        // then stops the push if inRoom and streaming are still true, and leaves the room.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        closeRoom();
        leaveTxRoom();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both fields are set in onCreate. The check skips the preview while either is null, and
        // otherwise restarts it each time the activity comes back to the foreground.
        if (roomManager != null && videoView != null) {
            startPreview();
        }
    }

    public final void enterTxRoom() {
        // The room id and the stream name both come from the camera record in the login result.
        int roomId = (int) session.getCameraLoginRet().getCamera().getLiveRoom().getId();
        roomManager.enterRoom(roomId, new ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                // A code of 0 means success. Any other code shows msg and shuts the activity down
                // through closeRoom.
                if (code == 0) {
                    ToastUtils.showShort("\u6210\u529f\u8fdb\u5165Tx\u623f\u95f4");
                    inRoom = true;
                    // A new BeautyConfig supplies the default style and levels, which are applied
                    // before publishing starts.
                    BeautyConfig beautyConfig = new BeautyConfig();
                    roomManager.getBeautyManager().setBeautyStyle(beautyConfig.beautyStyle);
                    roomManager.getBeautyManager().setBeautyLevel(beautyConfig.beautyLevel);
                    roomManager.getBeautyManager().setWhitenessLevel(beautyConfig.whitenessLevel);
                    roomManager.getBeautyManager().setRuddyLevel(beautyConfig.ruddyLevel);
                    final String streamName = session.getCameraLoginRet().getCamera().getStreamName();
                    // push starts 2 seconds after entering the room
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            roomManager.startPublish(streamName, new ActionCallback() {
                                @Override
                                public void onCallback(int pushCode, String pushMsg) {
                                    // streaming is set only on success, so after a failed publish
                                    // leaveTxRoom just exits the room. Local video and audio are
                                    // enabled once the stream is live.
                                    if (pushCode == 0) {
                                        streaming = true;
                                        ToastUtils.showShort("\u6210\u529f\u5f00\u59cb\u63a8\u6d41");
                                        videoView.showLog(true);
                                        roomManager.enableLocalVideo(true);
                                        roomManager.enableLocalAudio(true);
                                    } else {
                                        ToastUtils.showShort("\u672a\u80fd\u6210\u529f\u63a8\u6d41");
                                    }
                                }
                            });
                        }
                    }, 2000L);
                } else {
                    ToastUtils.showLong("\u8fdb\u5165tx\u623f\u95f4\u5931\u8d25: " + msg);
                    closeRoom();
                }
            }
        });
    }

    public final void startPreview() {
        videoView.setVisibility(View.VISIBLE);
        roomManager.startCameraPreview(false, videoView, null);
    }

    public final void initVideoView() {
        videoView = findViewById(R.id.video_view_large);
        videoView.setLogMargin(10.0F, 10.0F, 45.0F, 55.0F);
    }

    public final void loginIm(final PCCallback callback) {
        // session is first assigned here. The camera fields below are read from the login result
        // this manager holds.
        session = CameraLoginManager.getInstance();
        int appKey = session.getCameraLoginRet().getCamera().gettAppKey();
        final String userName = session.getCameraLoginRet().getCamera().getCameraUserName();
        String imSig = session.getCameraLoginRet().getCamera().getImSig();
        // The room capacity is set to 20 before login.
        RoomConfig config = new RoomConfig(false, "\u8bf7\u66ff\u6362\u6210\u60a8\u7684\u4e1a\u52a1\u670d\u52a1\u5668\u5730\u5740");
        config.capacity = 20;
        // On login success the profile is set to the camera user name. callback.onSuccess is
        // called with two nulls only when that also succeeds. Either failure closes the activity
        // instead, so this method never calls callback.onFail.
        roomManager.login(appKey, userName, imSig, config, new ActionCallback() {
            @Override
            public void onCallback(int code, String msg) {
                if (code == 0) {
                    ToastUtils.showLong("\u767b\u9646TX\u6210\u529f");
                    roomManager.setSelfProfile(userName, null, new ActionCallback() {
                        @Override
                        public void onCallback(int profileCode, String profileMsg) {
                            if (profileCode == 0) {
                                if (callback != null) {
                                    callback.onSuccess(null, null);
                                }
                            } else {
                                ToastUtils.showLong("\u4fee\u6539IM\u4fe1\u606f\u5931\u8d25");
                                closeRoom();
                            }
                        }
                    });
                } else {
                    ToastUtils.showLong("\u767b\u9646TX\u5931\u8d25: \u4f60\u53ef\u80fd\u5df2\u7ecf\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u9646");
                    closeRoom();
                }
            }
        });
    }

    /**
     * Does nothing unless enterRoom succeeded. While publishing, exitRoom waits until stopPublish
     * calls back, whatever code it returns. inRoom is cleared at once, before that callback;
     * streaming is cleared inside it.
     */
    public final void leaveTxRoom() {
        if (inRoom) {
            if (roomManager != null) {
                if (streaming) {
                    roomManager.stopPublish(new ActionCallback() {
                        @Override
                        public void onCallback(int code, String msg) {
                            roomManager.exitRoom(null);
                            streaming = false;
                        }
                    });
                } else {
                    roomManager.exitRoom(null);
                }
                inRoom = false;
            }
        }
    }

    /**
     * Detaches the listener so later room events no longer reach this activity. Called from each
     * failure path in the chain and from onDestroy.
     */
    public final void closeRoom() {
        roomManager.logout();
        roomManager.setListener(null);
        finish();
    }

    public final void loginThenEnter() {
        // Already in a room, so a second login and room entry are skipped.
        if (inRoom) {
            return;
        }
        loginIm(new PCCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                enterTxRoom();
            }

            @Override
            public void onFail(String s, int i, String s1) {
            }
        });
    }

}
