/*
 * Runs the anchor's camera broadcast screen. It previews the local camera into a large video view,
 * publishes the stream when the broadcast starts, and shows room events (audience, likes, gifts,
 * shopping notices, broadcast time) as the base activity calls its callback overrides. Link-mic
 * anchors are each played in a slot taken from a VideoViewPool of three views. When the room
 * status becomes the PK value, one slot's player view moves into a PK container and the large view
 * shrinks to the left of a guideline. Opening one bottom panel (beauty, audio effect, PK select)
 * hides the others and the toolbar, and a touch above an open panel closes it. Delayed work all
 * goes through the inherited handler, which onDestroy clears.
 */
package com.teltalor.LiveLib.AlnoVex.PCActivity.anchor;

import lib.live.core.room.api.ActionCallback;
import lib.live.core.room.api.RoomInfo;
import lib.live.core.room.api.UserInfo;
import app.live.adapter.UserAvatarAdapter;
import lib.live.core.ui.common.base.util.GiftResources;
import lib.live.core.ui.common.base.util.ImageLoader;
import lib.live.core.ui.common.widget.SpaceItemDecoration;
import app.valtelor.VideoViewPool;
import app.util.qr.ImageSaver;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.teltalor.LiveLib.AlnoVex.PCActivity.subPage.AnchorPKSelectView;
import com.teltalor.LiveLib.AlnoVex.PCActivity.widget.video.TCVideoView;
import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMGiftParam;
import com.teltalor.LiveLib.AlnoVex.model.PCIM.PCIMMemberIsShoppingParam;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveReport;
import com.teltalor.LiveLib.R;
import com.teltalor.LiveLib.audioSetting.ui.AudioEffectPanel;
import com.teltalor.LiveLib.beauty.model.ItemInfo;
import com.teltalor.LiveLib.beauty.model.TabInfo;
import com.teltalor.LiveLib.beauty.view.BeautyPanel;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fields used here but not declared, such as liveRoom, handler, liveInfo, shareManager, the
 * toolbars and the pvCount/ovCount/giftCount/likeNum counters, come from PCBaseAnchorActivity.
 * Click events for the buttons handled below arrive through the View.OnClickListener
 * implementation.
 */
public class PCCameraAnchorActivity extends PCBaseAnchorActivity implements View.OnClickListener {
    public static final String TAG = "PCCameraAnchorActivity";

    public RecyclerView           audienceAvatarList;
    public UserAvatarAdapter      audienceAdapter;
    public TXCloudVideoView       largeVideoView;
    /**
     * Built in initViews from three TCVideoView slots. acquire and release map a link-mic user id
     * to a slot, and selectView returns the slot whose player view is moved in and out of
     * pkContainer.
     */
    public VideoViewPool          linkMicManager;
    public TextView               broadcastTimeText;
    public ImageView              recordBall;
    public ImageView              anchorHeadImage;
    /**
     * Passed to startCameraPreview. onEnterRoom sets it to true, and the in-live switch button
     * flips it.
     */
    public boolean                frontCamera;
    public TextView               memberCountText;
    /**
     * Created anew on each startRecordBlink call. stopRecordBlink cancels only the instance held
     * here.
     */
    public ObjectAnimator         recordAnimator;
    public AnchorPKSelectView     pkSelectView;
    public BeautyPanel            beautyPanel;
    public AudioEffectPanel       audioEffectPanel;
    public Guideline              verticalGuideline;
    public RelativeLayout         pkContainer;
    public TXCloudVideoView       pkVideoView;
    public ImageView              pkLayer;
    /**
     * User ids of link-mic anchors, added in onMemberJoin and removed in onMemberLeave. Its size
     * is checked against 3 before a link-mic request dialog is shown.
     */
    public List<String>           memberList = new ArrayList<>();
    public TextView               likeCount;

    //PK状态管理
    private static final int PK_STATE_IDLE = 0;
    /**
     * Compared with roomInfo.roomStatus. Only the value 3 counts as being in PK, and every other
     * status is treated as not in PK.
     */
    private static final int PK_STATE_PLAYBACK = 3;
    /**
     * Holds the last status seen by onRoomInfoChange, which updates it only after moving views. It
     * is read by the close and PK buttons and by onMemberJoin.
     */
    public int  roomState = PK_STATE_IDLE;

    public ConstraintLayout giftLayout;
    public TextView         giftSenderName;
    public TextView         giftSendCount;
    public ImageView        giftImage;
    public TextView         receivedGiftCount;
    /**
     * Time of the newest gift. Each gift's delayed check compares against it, so only the timer of
     * the latest gift can hide the banner.
     */
    public long             lastGiftTime;

    public ConstraintLayout memberShoppingLayout;
    public TextView         memberShoppingText;

    public TextView         onlineMemberCount;

    public ImageView beautyButton;
    /**
     * Records which preset toggleBeauty last applied, so the next call applies the other one and
     * sets the matching button icon.
     */
    public boolean   beautyEnabled;

    public ConstraintLayout guidePageLayout;

    public ConstraintLayout shareQrLayout;
    public TextView shareAnchorName;
    public TextView shareRoomTitle;
    public TextView shareStartTime;
    public ImageView shareCoverImage;
    public ImageView shareQrImage;

    public ConstraintLayout shareTabLayout;
    /**
     * Throttles toggleShareTab to one toggle per 1000 ms.
     */
    public long             lastShareTime = 0;
    /**
     * Shared by all four share actions, so any one of them blocks every share action for 1200 ms.
     */
    public long             lastShareClickTime = 0;

    /**
     * Shows the large view, then starts the local preview into it on the camera chosen by
     * frontCamera. onEnterRoom calls this right after setting frontCamera to true.
     */
    public void showLargeVideo() {
        largeVideoView.setVisibility(View.VISIBLE);
        liveRoom.startCameraPreview(frontCamera, largeVideoView, null);
    }

    //录制小球闪烁
    public final void startRecordBlink() {
        // One cycle fades alpha 1 to 0 and back in 1000 ms, repeated until cancelled.
        recordAnimator = ObjectAnimator.ofFloat(recordBall, "alpha", 1f, 0f, 1f);
        recordAnimator.setDuration(1000);
        recordAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // The ball keeps blinking until stopLive, onError or onDestroy calls stopRecordBlink.
        recordAnimator.start();
    }

    //停止录制小球闪烁
    public final void stopRecordBlink() {
        // Stopping can happen in onError or onDestroy before startLive has ever created the
        // animator.
        if (recordAnimator != null) {
            recordAnimator.cancel();
        }
    }

    /**
     * Ends the PK session with no callback. The close button calls this while in PK, so the first
     * close during PK ends the PK instead of leaving the room.
     */
    public final void releaseLinkMic() {
        liveRoom.quitRoomPK(null);
    }

    /**
     * 开播动画
     */
    public final void playLoadingAnimation() {
        // If the animation resource cannot be loaded, the circle is simply made visible without
        // motion.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pik_ani_room_loading_circle);
        if (animation != null) {
            loadingCircle.startAnimation(animation);
        } else {
            loadingCircle.setVisibility(View.VISIBLE);
        }
        // In either case, after 1400 ms the circle's animation is cleared and the whole loading
        // layout is hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingCircle.clearAnimation();
                loadingLayout.setVisibility(View.GONE);
            }
        }, 1400);
    }

    //-------------------- UI回调 -----------------------//
    //进房成功
    @Override
    public void onEnterRoom(Bundle extraInfo) {
        // After the base handling, the beauty panel is bound to the room's beauty manager, so its
        // controls act on the published picture.
        super.onEnterRoom(extraInfo);
        beautyPanel.setBeautyManager(liveRoom.getBeautyManager());
        // Preview always starts on the front camera and with beauty off.
        frontCamera = true;
        showLargeVideo();
        beautyEnabled = false;
        playLoadingAnimation();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
    }

    @Override
    public void startLive() {
        // Steps run in this order: start the blink, set audio quality 2, switch beauty on, publish
        // under the stream name taken from liveInfo, then schedule the guide page.
        startRecordBlink();
        liveRoom.setAudioQuality(2);
        // Turns beauty on as the broadcast starts, and leaves it on if pre-live toggling did.
        if (!beautyEnabled) {
            toggleBeauty();
        }
        String streamName = liveInfo.getStreamInfo().getStreamName();
        // A failed publish is only logged. No retry happens and the blink and beauty state are not
        // undone.
        liveRoom.startPublish(streamName, new ActionCallback() {
            @Override
            public void onCallback(int errCode, String errInfo) {
                if (errCode != 0) {
                    Log.e(TAG, "开播失败" + errInfo);
                }
            }
        });
        // 首次开播时展示引导页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag defaults to true, so the first broadcast with no stored value shows the
                // guide and writes false. Every later broadcast hides it.
                if (SPUtils.getInstance("live_config_data").getBoolean("live_config_show_guide_page", true)) {
                    guidePageLayout.setVisibility(View.VISIBLE);
                    SPUtils.getInstance("live_config_data").put("live_config_show_guide_page", false);
                } else {
                    guidePageLayout.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    @Override
    public void stopLive() {
        // Runs the base stop first, then ends the record-ball blink.
        super.stopLive();
        stopRecordBlink();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Ids not matched here fall through to super.onClick.
        int id = v.getId();
        if (id == R.id.btn_close) {
            // When not live, the anchor exits at once. When live in PK, the first press ends only
            // the PK. When live otherwise, a confirmation dialog decides.
            if (!isLiving) {
                onExitRoom();
            } else {
                if (roomState == PK_STATE_PLAYBACK) {
                    releaseLinkMic();
                } else {
                    showExitInfoDialog(getString(R.string.pik_trtcliveroom_warning_anchor_exit_room), false);
                }
            }
        } else if (id == R.id.btn_audio_ctrl) {
            // Showing the audio panel hides the live toolbar and the beauty and PK panels, so only
            // one bottom panel is visible. Hiding the panel brings the toolbar back.
            if (audioEffectPanel.isShown()) {
                audioEffectPanel.setVisibility(View.GONE);
                audioEffectPanel.hidePanel();
                liveToolbar.setVisibility(View.VISIBLE);
            } else {
                audioEffectPanel.setVisibility(View.VISIBLE);
                audioEffectPanel.showPanel();
                liveToolbar.setVisibility(View.GONE);
                beautyPanel.setVisibility(View.GONE);
                pkSelectView.setVisibility(View.GONE);
            }
        } else if (id == R.id.beauty_btn) {
            // This branch does not restore liveToolbar when hiding. The beauty listener's onClose
            // and dispatchTouchEvent do that.
            if (beautyPanel.isShown()) {
                beautyPanel.setVisibility(View.GONE);
            } else {
                beautyPanel.setVisibility(View.VISIBLE);
                audioEffectPanel.setVisibility(View.GONE);
                liveToolbar.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_request_pk) {
            // The PK picker cannot be opened while the room is already in PK.
            if (roomState == PK_STATE_PLAYBACK) {
                return;
            }
            if (pkSelectView.isShown()) {
                pkSelectView.setVisibility(View.GONE);
            } else {
                pkSelectView.setVisibility(View.VISIBLE);
                beautyPanel.setVisibility(View.GONE);
                audioEffectPanel.setVisibility(View.GONE);
                liveToolbar.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_switch_camera) {
            // frontCamera is flipped together with the switch, so the flag follows the camera in
            // use.
            if (liveRoom != null) {
                frontCamera = !frontCamera;
                liveRoom.switchCamera();
            }
        } else if (id == R.id.btn_switch_cam_before_live) {
            if (liveRoom != null) {
                liveRoom.switchCamera();
            }
        } else if (id == R.id.btn_beauty_before_live) {
            // The pre-live beauty button hides preLiveToolbar rather than liveToolbar, matching
            // the onClose branch for when the anchor is not live.
            if (beautyPanel.isShown()) {
                beautyPanel.setVisibility(View.GONE);
            } else {
                beautyPanel.setVisibility(View.VISIBLE);
                preLiveToolbar.setVisibility(View.GONE);
            }
        } else if (id == R.id.pik_btn_beauty_before_live || id == R.id.beauty_pik_btn) {
            // Both beauty ids toggle between the zero preset and the 4/0.5/4 preset.
            toggleBeauty();
        } else if (id == R.id.pik_btn_close_liveroom_guide_page) {
            guidePageLayout.setVisibility(View.GONE);
        }else if (id == R.id.pik_btn_share_liveroom) {
            toggleShareTab();
        } else {
            super.onClick(v);
        }
    }

    /**
     * 分享页
     */
    public void toggleShareTab() {
        // A second toggle within 1000 ms of the last one is ignored.
        long curTime = System.currentTimeMillis();
        if (curTime < lastShareTime + 1000) {
            return;
        }
        lastShareTime = curTime;
        if (shareQrLayout.isShown()) {
            shareQrLayout.setVisibility(View.GONE);
        } else {
            // The member count is filled each time the panel opens, so it shows the current
            // pvCount.
            TextView shareTabTotalMember = findViewById(R.id.pik_tv_room_share_tab_total_member);
            shareTabTotalMember.setText(getString(R.string.pik_trtcliveroom_share_tab_total_member, ImageLoader.formatCount(pvCount)));
            shareQrLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onShareCrtlBtnClick(View view) {
        // Routes the share panel's buttons by id. Ids not listed are ignored.
        int id = view.getId();
        if (id == R.id.pik_btn_share_crtl_cancel) {
            shareQrLayout.setVisibility(View.GONE);
        } else if (id == R.id.pik_btn_share_crtl_pyq) {
            sharePyq();
        } else if (id == R.id.pik_btn_share_crtl_wx) {
            shareWx();
        } else if (id == R.id.pik_btn_share_crtl_copy_link) {
            shareCopyLink();
        } else if (id == R.id.pik_btn_share_crtl_save_post) {
            saveSharePoster();
        }
    }

    /**
     * Shares the 1200 ms throttle with the other share actions. It renders shareTabLayout to a
     * JPEG in the gallery, then handles the result on the UI thread through runOnUiThread,
     * whatever thread ImageSaver calls back on.
     */
    public final void saveSharePoster() {
        long curTime = System.currentTimeMillis();
        if (curTime < lastShareClickTime + 1200) {
            return;
        }
        lastShareClickTime = curTime;

        ImageSaver.SaveCallback shareImageSaverCallback = new ImageSaver.SaveCallback() {
            @Override
            public void onSaved(final String filePath) {
                runOnUiThread(() -> {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));

                    ToastUtils.showShort("分享海报已保存");

                    // The share panel closes 1000 ms after the toast.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareQrLayout.setVisibility(View.GONE);
                        }
                    }, 1000);
                });
            }
        };
        // The file name is the prefix plus the current milliseconds, for example "PCLiveRoom_" +
        // 1000 + ".jpg" gives "PCLiveRoom_1000.jpg".
        ImageSaver.saveViewToGallery(this, shareTabLayout, "PCLiveRoom_" + System.currentTimeMillis() + ".jpg", shareImageSaverCallback);
    }

    /**
     * Captures shareTabLayout like saveSharePoster, but hands the file path to
     * shareManager.notifyLiveShare with the room id and the value 3 instead of showing a toast.
     */
    public final void shareCopyLink() {
        long curTime = System.currentTimeMillis();
        if (curTime < lastShareClickTime + 1200) {
            return;
        }
        lastShareClickTime = curTime;

        ImageSaver.SaveCallback shareImageSaverCallback = new ImageSaver.SaveCallback() {
            @Override
            public void onSaved(final String filePath) {
                runOnUiThread(() -> {
                    shareManager.notifyLiveShare(liveInfo.getId(), 3, filePath);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareQrLayout.setVisibility(View.GONE);
                        }
                    }, 1000);
                });
            }
        };
        ImageSaver.saveViewToGallery(this, shareTabLayout, "posterForLink_" + System.currentTimeMillis() + ".jpg", shareImageSaverCallback);
    }

    /**
     * Unlike the other share actions, this one captures only the pik_cl_share_tab_room_cover view,
     * then passes the value 2 to notifyLiveShare.
     */
    public final void shareWx() {
        long curTime = System.currentTimeMillis();
        if (curTime < lastShareClickTime + 1200) {
            return;
        }
        lastShareClickTime = curTime;

        ImageSaver.SaveCallback shareImageSaverCallback = new ImageSaver.SaveCallback() {
            @Override
            public void onSaved(final String filePath) {
                runOnUiThread(() -> {
                    shareManager.notifyLiveShare(liveInfo.getId(), 2, filePath);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareQrLayout.setVisibility(View.GONE);
                        }
                    }, 1000);
                });
            }
        };
        ImageSaver.saveViewToGallery(this, findViewById(R.id.pik_cl_share_tab_room_cover), "posterForWX_" + System.currentTimeMillis() + ".jpg", shareImageSaverCallback);
    }

    /**
     * Captures the full shareTabLayout and passes the value 1 to notifyLiveShare. Otherwise it
     * behaves the same as shareCopyLink.
     */
    public final void sharePyq() {
        long curTime = System.currentTimeMillis();
        if (curTime < lastShareClickTime + 1200) {
            return;
        }
        lastShareClickTime = curTime;

        ImageSaver.SaveCallback shareImageSaverCallback = new ImageSaver.SaveCallback() {
            @Override
            public void onSaved(final String filePath) {
                runOnUiThread(() -> {
                    shareManager.notifyLiveShare(liveInfo.getId(), 1, filePath);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareQrLayout.setVisibility(View.GONE);
                        }
                    }, 1000);
                });
            }
        };
        ImageSaver.saveViewToGallery(this, shareTabLayout, "posterForPYQ_" + System.currentTimeMillis() + ".jpg", shareImageSaverCallback);
    }

    /**
     * Switches between two fixed presets. Off sets beauty, filter strength and whiteness to zero.
     * On applies level 4, strength 0.5 and whiteness 4. Called from startLive and from both beauty
     * toggle buttons.
     */
    public final void toggleBeauty() {
        if (beautyEnabled) {
            liveRoom.getBeautyManager().setBeautyLevel(0);
            liveRoom.getBeautyManager().setFilterStrength(0.0f);
            liveRoom.getBeautyManager().setWhitenessLevel(0);
            beautyEnabled = false;
            beautyButton.setImageResource(R.mipmap.pik_btn_beauty_off);
        } else {
            liveRoom.getBeautyManager().setBeautyLevel(4);
            liveRoom.getBeautyManager().setFilterStrength(0.5f);
            liveRoom.getBeautyManager().setWhitenessLevel(4);
            beautyButton.setImageResource(R.drawable.pik_btn_beauty_on);
            beautyEnabled = true;
        }
    }

    //------------------------------- 生命周期---------------------//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so the theme is already in place when views are
        // created.
        setTheme(R.style.TRTCLiveRoomBeautyTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages(null) drops every pending task on the handler, including the
        // loading, guide, gift, shopping, share-close and dialog-timeout tasks, so none of them
        // touches views after destruction.
        super.onDestroy();
        liveRoom.showDebugLog(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopRecordBlink();
        // The pool releases all slots and is then nulled. The audio panel is uninitialised, reset
        // and dropped.
        linkMicManager.releaseAll();
        linkMicManager = null;
        if (audioEffectPanel != null) {
            audioEffectPanel.unInit();
            audioEffectPanel.reset();
            audioEffectPanel = null;
        }
    }

    //------------------------------ 初始化工作 ------------------//
    @Override
    public int getLayoutId() {
        // Layout inflated for this screen, returned to the base activity.
        return R.layout.pik_trtcliveroom_activity_anchor;
    }

    @Override
    public void initViews() {
        // Runs after the base initialisation. It reads liveRoom, liveInfo, anchorInfo,
        // shareManager, selfUserId and selfRoomId, which must already be set.
        super.initViews();

        largeVideoView = findViewById(R.id.video_view_large);
        largeVideoView.setLogMargin(10, 10, 45, 55);
        pkContainer = findViewById(R.id.pk_container);
        pkLayer = findViewById(R.id.iv_pk_layer);

        audienceAvatarList = findViewById(R.id.rv_audience_avatar);
        audienceAdapter = new UserAvatarAdapter(this, audienceAvatarList, selfUserId);
        audienceAvatarList.setAdapter(audienceAdapter);
        // Horizontal and reversed, so the first avatar sits at the right end. Horizontal scrolling
        // is turned off.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(true);
        audienceAvatarList.setLayoutManager(layoutManager);
        audienceAvatarList.addItemDecoration(new SpaceItemDecoration(1, 1));

        broadcastTimeText = findViewById(R.id.tv_anchor_broadcasting_time);
        // Shows zero time until onBroadcastTimeUpdate writes the first value.
        broadcastTimeText.setText(String.format(Locale.US, "%s", "00:00:00"));
        recordBall = findViewById(R.id.iv_anchor_record_ball);

        ImageView closeButton = findViewById(R.id.btn_close);

        anchorHeadImage = findViewById(R.id.iv_anchor_head);
        loadImage(anchorHeadImage, selfAvatarUrl);
        // An empty listener still makes the view clickable, so taps on the head image are consumed
        // here.
        anchorHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        memberCountText = findViewById(R.id.tv_room_member_counts);

        Button pkButton = findViewById(R.id.btn_request_pk); // pk

        audioEffectPanel = findViewById(R.id.anchor_audio_panel);
        // The panel drives the room's audio effect manager. When it reports closing, the live
        // toolbar is shown again.
        audioEffectPanel.setAudioEffectManager(liveRoom.getAudioEffectManager());
        audioEffectPanel.initPanel();
        audioEffectPanel.setOnAudioEffectPanelHideListener(new AudioEffectPanel.OnAudioEffectPanelHideListener() {
            @Override
            public void onClosePanel() {
                liveToolbar.setVisibility(View.VISIBLE);
            }
        });

        beautyPanel = findViewById(R.id.beauty_panel);
        // Every level, tab and item callback returns false and does nothing else. onClose restores
        // whichever toolbar matches the current live state.
        beautyPanel.setOnBeautyListener(new BeautyPanel.OnBeautyListener() {
            @Override
            public boolean onLevelChanged(TabInfo currentTab, int pos, ItemInfo currentItem, int checkState, int checkPos) {
                return false;
            }

            @Override
            public void onTabChange(TabInfo currentTab, int checkState) {
            }

            @Override
            public boolean onItemClick(TabInfo currentTab, int checkState, ItemInfo currentItem, int checkPos) {
                return false;
            }

            @Override
            public boolean onClose() {
                if (isLiving) {
                    liveToolbar.setVisibility(View.VISIBLE);
                } else {
                    preLiveToolbar.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        //使用VideoViewPool（一个占位用来放pk）
        List<TCVideoView> videoViewList = new ArrayList<>();
        // Three slots, which matches the three-member limit checked in showLinkMicRequestDialog.
        videoViewList.add(findViewById(R.id.video_view_link_mic_1));
        videoViewList.add(findViewById(R.id.video_view_link_mic_2));
        videoViewList.add(findViewById(R.id.video_view_link_mic_3));
        // A kick with a null user id is ignored.
        linkMicManager = new VideoViewPool(videoViewList, new TCVideoView.OnKickListener() {
            @Override
            public void onKick(String userId) {
                if (userId != null) {
                    // The kick result is ignored because the callback body is empty.
                    liveRoom.kickOutAnchor(userId, new ActionCallback() {
                        @Override
                        public void onCallback(int errCode, String errInfo) {
                        }
                    });
                }
            }
        });

        pkSelectView = findViewById(R.id.anchor_pk_select_view);
        // The picker is given this room's id. Choosing a room hides the picker, restores the
        // toolbar and sends a PK request to that room's id and owner, ignoring the result.
        pkSelectView.setSelfRoomId(selfRoomId);
        pkSelectView.setOnPKSelectedCallback(new AnchorPKSelectView.OnPKSelectedCallback() {
            @Override
            public void onSelected(RoomInfo info) {
                pkSelectView.setVisibility(View.GONE);
                liveToolbar.setVisibility(View.VISIBLE);

                liveRoom.requestRoomPK(info.roomId, info.ownerId, new ActionCallback() {
                    @Override
                    public void onCallback(int errCode, String errInfo) {
                    }
                });
            }

            @Override
            public void onCancel() {
                liveToolbar.setVisibility(View.VISIBLE);
            }
        });

        verticalGuideline = findViewById(R.id.gl_vertical);
        Guideline horizontalGuideline = findViewById(R.id.gl_horizontal);

        giftLayout = findViewById(R.id.pik_cl_member_send_gift);
        giftSenderName = findViewById(R.id.pik_tv_gift_sender_name);
        giftSendCount = findViewById(R.id.pik_tv_gift_send_count);
        giftImage = findViewById(R.id.pik_iv_gift);
        receivedGiftCount = findViewById(R.id.pik_tv_revceived_gift_cnt);
        // The gift banner starts hidden. animateGiftIn makes it visible on the first gift.
        giftLayout.setVisibility(View.GONE);

        memberShoppingLayout = findViewById(R.id.pik_cl_member_is_shopping);
        memberShoppingText = findViewById(R.id.pik_tv_member_is_shopping);
        // The shopping notice starts hidden. onMemberShopping fills in the real member name and
        // shows it.
        memberShoppingText.setText(getString(R.string.pik_liveroom_member_is_shopping, "xxx"));
        memberShoppingLayout.setVisibility(View.GONE);

        onlineMemberCount = findViewById(R.id.tv_room_online_member_cnt);
        // The online count starts at zero. The audience enter and exit handlers update it from
        // ovCount.
        onlineMemberCount.setText("0");

        likeCount = findViewById(R.id.pik_tv_like_count);

        beautyButton = findViewById(R.id.beauty_pik_btn);

        guidePageLayout = findViewById(R.id.pik_cl_liveroom_guide_page);
        guidePageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        shareQrLayout = findViewById(R.id.pik_cl_share_qr_code);
        shareQrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        shareQrLayout.setVisibility(View.GONE);

        shareTabLayout = findViewById(R.id.pik_cl_room_share_tab);
        shareCoverImage = findViewById(R.id.pik_iv_room_share_tab_room_cover);
        shareQrImage = findViewById(R.id.pik_iv_room_share_tab_QR_code);
        shareAnchorName = findViewById(R.id.pik_tv_room_share_tab_anchor_name);
        shareRoomTitle = findViewById(R.id.pik_tv_room_share_tab_room_title);
        shareStartTime = findViewById(R.id.pik_tv_room_share_tab_start_time);
        // The share card texts are filled once here from anchorInfo and liveInfo. The start time
        // uses the year/month/day pattern with a 24-hour clock in the default locale.
        shareAnchorName.setText(getString(R.string.pik_trtcliveroom_share_tab_anchor_name, anchorInfo.getName()));
        shareRoomTitle.setText(getString(R.string.pik_trtcliveroom_share_tab_room_title, liveInfo.getTitle()));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String startTime = formatter.format(liveInfo.getPlanStartTime());
        shareStartTime.setText(getString(R.string.pik_trtcliveroom_share_tab_start_time, startTime));
        ImageLoader.loadImage(this, shareCoverImage, liveInfo.getCoverURL(), R.drawable.trtcliveroom_bg_cover);
        // The QR image is loaded from shareManager.getShareKey() as the image source, with the
        // cover drawable as placeholder.
        ImageLoader.loadImage(this, shareQrImage, shareManager.getShareKey(), R.drawable.trtcliveroom_bg_cover);

        PCLiveReport report = liveInfo.getReport();
        // With no report, the inherited counters keep their current values, and the texts below
        // show those.
        if (report != null) {
            ovCount = report.getOvCount();
            pvCount = report.getPvCount();
            giftCount = report.getGiftCount();
            likeNum = report.getLikeCount();
            msgCount = report.getMsgCount();
        }
        memberCountText.setText(getString(R.string.pik_liveroom_entered_member_num, ImageLoader.formatCount(pvCount)));
        receivedGiftCount.setText(getString(R.string.pik_liveroom_gift_received_count, ImageLoader.formatCount(giftCount)));
        likeCount.setText(ImageLoader.formatCount(likeNum));
    }

    /**
     * Loads a URL into the view with the cover drawable as placeholder.
     */
    public final void loadImage(ImageView imageView, String url) {
        ImageLoader.loadImage(this, imageView, url, R.drawable.trtcliveroom_bg_cover);
    }
    
    @Override
    public void onHidden() {
    }

    /**
     * Works on a clone of the root's current constraints, so only the large view's four edges
     * change. Full screen pins every edge to the parent. Otherwise top and bottom follow
     * pkContainer and the end follows verticalGuideline, leaving the large view on the left beside
     * the PK view.
     */
    public final void adjustLargeVideoLayout(boolean isFullScreen) {
        if (isFullScreen) {
            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            set.connect(largeVideoView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(largeVideoView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(largeVideoView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.connect(largeVideoView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.applyTo(rootLayout);
        } else {
            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            set.connect(largeVideoView.getId(), ConstraintSet.TOP, pkContainer.getId(), ConstraintSet.TOP);
            set.connect(largeVideoView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(largeVideoView.getId(), ConstraintSet.BOTTOM, pkContainer.getId(), ConstraintSet.BOTTOM);
            set.connect(largeVideoView.getId(), ConstraintSet.END, verticalGuideline.getId(), ConstraintSet.END);
            set.applyTo(rootLayout);
        }
    }

    @Override
    public void onRoomInfoChange(RoomInfo roomInfo) {
        super.onRoomInfoChange(roomInfo);
        int nextState = roomInfo.roomStatus;
        // The layout is full screen unless the next status is PK. For example, status 3 gives
        // false, which is the split layout.
        adjustLargeVideoLayout(nextState != PK_STATE_PLAYBACK);
        // Runs before roomState is updated so it compares the previous state with the next one.
        // Leaving PK moves the remote player view out of pkContainer back into its pool view.
        // Entering PK does the reverse; a repeated PK status leaves the view where it is. A View can
        // have only one parent, so each move removes the view from its old parent before adding it
        // to the new one.
        if (roomState == PK_STATE_PLAYBACK && nextState != PK_STATE_PLAYBACK) {
            // Leaving PK hides the PK overlay. The player view is moved back only if pkContainer
            // still holds a child, and after the move the pool selection is cleared and
            // pkVideoView reset.
            pkLayer.setVisibility(View.GONE);
            TCVideoView videoView = linkMicManager.selectView();
            pkVideoView = videoView.getPlayerVideo();
            if (pkContainer.getChildCount() != 0) {
                pkContainer.removeView(pkVideoView);
                videoView.addView(pkVideoView);
                linkMicManager.clearSelection();
                pkVideoView = null;
            }
        } else if (nextState == PK_STATE_PLAYBACK && roomState != PK_STATE_PLAYBACK) {
            // Entering PK shows the overlay and hides the selected slot's kick button before
            // moving its player view into pkContainer.
            pkLayer.setVisibility(View.VISIBLE);
            TCVideoView videoView = linkMicManager.selectView();
            videoView.setKickButtonVisible(false);
            pkVideoView = videoView.getPlayerVideo();
            videoView.removeView(pkVideoView);
            pkContainer.addView(pkVideoView);
        }
        // Recorded last so the next status change is compared against this one.
        roomState = nextState;
    }

    @Override
    public void onMemberJoin(final String userId) {
        // Takes a pool slot for the user and plays their stream into its player view. The loading
        // indicator is shown, and stopped on success, only when the room is not in PK.
        memberList.add(userId);
        final TCVideoView videoView = linkMicManager.acquire(userId);
        if (roomState != PK_STATE_PLAYBACK) {
            videoView.startLoading();
        }
        liveRoom.startPlay(userId, videoView.getPlayerVideo(), new ActionCallback() {
            @Override
            public void onCallback(int errCode, String errInfo) {
                if (errCode == 0) {
                    if (roomState != PK_STATE_PLAYBACK) {
                        videoView.stopLoading(true);
                    }
                }
            }
        });
    }

    @Override
    public void onMemberLeave(final String userId) {
        // Playback is stopped before the slot is returned to the pool.
        memberList.remove(userId);
        liveRoom.stopPlay(userId, null);
        linkMicManager.release(userId);
    }

    @Override
    public void onExitRoom() {
        // The beauty panel is reset and the camera preview stopped before the base exit runs.
        beautyPanel.reset();
        liveRoom.stopCameraPreview();
        super.onExitRoom();
    }

    @Override
    public void onError(final int errorCode, final String errorMsg) {
        // The blink stops before the base error handling runs.
        stopRecordBlink();
        super.onError(errorCode, errorMsg);
    }

    @Override
    public void onAudienceExit(UserInfo user) {
        // The avatar is removed first. The counts are read after super.onAudienceExit so they show
        // any change it made.
        audienceAdapter.removeUser(user.userId);
        super.onAudienceExit(user);
        memberCountText.setText(getString(R.string.pik_liveroom_entered_member_num, ImageLoader.formatCount(pvCount)));
        // "%d" with Locale.CHINA prints plain ASCII digits, for example 42 gives "42".
        onlineMemberCount.setText(String.format(Locale.CHINA, "%d", ovCount));
    }

    @Override
    public void onLikeCountUpdate(UserInfo user) {
        super.onLikeCountUpdate(user);
        // likeNum is read after the base call so the text shows any update it made.
        likeCount.setText(ImageLoader.formatCount(likeNum));
    }

    @Override
    public void onAudienceEnter(UserInfo user) {
        // Counters are read after the super call, as in onAudienceExit.
        super.onAudienceEnter(user);
        audienceAdapter.addUser(user);
        memberCountText.setText(getString(R.string.pik_liveroom_entered_member_num, ImageLoader.formatCount(pvCount)));
        onlineMemberCount.setText(String.format(Locale.CHINA, "%d", ovCount));
    }

    @Override
    public void onBroadcastTimeUpdate(long time) {
        super.onBroadcastTimeUpdate(time);
        // time is passed to ImageLoader.formatDuration, replacing the initial "00:00:00".
        broadcastTimeText.setText(ImageLoader.formatDuration(time));
    }

    @Override
    public void showPkRequestDialog(final UserInfo user, final int timeoutInSeconds) {
        // The builder is made here but the dialog is created and shown on the handler. The dialog
        // is set non-cancelable, overriding the builder. Accept answers with an empty reason and
        // refuse with a message. When the timeout dismisses the dialog, no response is sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(R.string.trtcliveroom_tips)
                .setMessage(getString(R.string.trtcliveroom_request_pk, user.userName))
                .setPositiveButton(R.string.trtcliveroom_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        liveRoom.responseRoomPK(user.userId, true, "");
                    }
                })
                .setNegativeButton(R.string.trtcliveroom_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        liveRoom.responseRoomPK(user.userId, false, getString(R.string.trtcliveroom_anchor_refuse_pk_request));
                    }
                });
        handler.post(new Runnable() {
            @Override
            public void run() {
                final AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // timeoutInSeconds is converted to milliseconds for postDelayed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, timeoutInSeconds * 1000L);
            }
        });
    }

    @Override
    public void showLinkMicRequestDialog(final UserInfo user, String roomId, final int timeoutInSeconds) {
        // Same dialog flow as the PK request, answered with responseJoinAnchor. Refuse sends the
        // response before dismissing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(R.string.trtcliveroom_tips)
                .setMessage(getString(R.string.trtcliveroom_request_link_mic, user.userName))
                .setPositiveButton(R.string.trtcliveroom_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        liveRoom.responseJoinAnchor(user.userId, true, "");
                    }
                })
                .setNegativeButton(R.string.trtcliveroom_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        liveRoom.responseJoinAnchor(user.userId, false, getString(R.string.trtcliveroom_anchor_refuse_link_request));
                        dialog.dismiss();
                    }
                });
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The count is checked when the posted task runs. For example, with 2 members the
                // dialog is shown, and with 3 the request is refused at once with no dialog.
                if (memberList.size() >= 3) {   //最大允许3个主播同时连麦
                    liveRoom.responseJoinAnchor(user.userId, false, getString(R.string.trtcliveroom_warning_link_user_max_limit));
                } else {
                    final AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, timeoutInSeconds * 1000L);
                }
            }
        });
    }

    @Override
    public void onGiftReceived(UserInfo sender, String giftId, PCIMGiftParam param) {
        // giftCount is read after the base call. When userName is null or empty the sender's user
        // id is shown instead.
        super.onGiftReceived(sender, giftId, param);
        receivedGiftCount.setText(getString(R.string.pik_liveroom_gift_received_count, ImageLoader.formatCount(giftCount)));
        String sendName = !TextUtils.isEmpty(sender.userName) ? sender.userName : sender.userId;
        giftSenderName.setText(sendName);
        // With no resource pair for the gift id, the image from the previous gift stays in place.
        Pair imgPair = GiftResources.get(param.getGiftId());
        if (imgPair != null) {
            giftImage.setImageResource((Integer) imgPair.first);
        }
        giftSendCount.setText(getString(R.string.pik_liveroom_gift_send_number, param.getNum()));
        // The banner slides in only when hidden. A gift arriving while it is shown just updates
        // the texts.
        if (!giftLayout.isShown()) {
            animateGiftIn();
        }
        lastGiftTime = System.currentTimeMillis();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each gift posts a check 6000 ms later that hides the banner only if at least
                // 5500 ms have passed since the newest gift. For example, gifts at 0 and 2000 ms:
                // the check at 6000 sees 4000 ms and keeps the banner, and the check at 8000 sees
                // 6000 ms and hides it.
                if ((System.currentTimeMillis() - lastGiftTime) >= 5500) {
                    hideGiftWithAnimation();
                }
            }
        }, 6000);
    }

    @Override
    public void onMemberShopping(UserInfo sender, PCIMMemberIsShoppingParam param) {
        super.onMemberShopping(sender, param);
        // Falls back to the user id when userName is null or empty.
        String memberName = !TextUtils.isEmpty(sender.userName) ? sender.userName : sender.userId;
        memberShoppingText.setText(getString(R.string.pik_liveroom_member_is_shopping, memberName));
        memberShoppingLayout.setVisibility(View.VISIBLE);
        // The notice is hidden 6000 ms after the latest one; a newer notice cancels the earlier hide.
        handler.removeCallbacksAndMessages(memberShoppingLayout);
        // Using the layout as the message token lets removeCallbacksAndMessages cancel only this
        // hide task and leave the other handler tasks alone.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                memberShoppingLayout.setVisibility(View.GONE);
            }
        }, memberShoppingLayout, SystemClock.uptimeMillis() + 6000);
    }

    public final void hideGiftWithAnimation() {
        // Slides the banner out. Its visibility changes only when the animation ends.
        Animation gift_out = AnimationUtils.loadAnimation(this, R.anim.pik_ani_room_gift_left_out);
        gift_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                giftLayout.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The layout is set GONE in onAnimationEnd, or at once when there is no exit animation.
        if (gift_out != null) {
            giftLayout.startAnimation(gift_out);
        } else {
            giftLayout.setVisibility(View.GONE);
        }
    }

    public final void animateGiftIn() {
        // The banner is made visible when the animation starts, and also right after starting it,
        // so it shows even when the animation cannot load.
        Animation gift_in = AnimationUtils.loadAnimation(this, R.anim.pik_ani_room_gift_left_in);
        gift_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                giftLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (gift_in != null) {
            giftLayout.startAnimation(gift_in);
        }
        giftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each open panel is checked on its own. A touch whose raw screen Y lies above the panel's
        // top closes that panel and restores the matching toolbar. The event is still passed to
        // super, so the touch also reaches the view it landed on.
        if (audioEffectPanel != null && audioEffectPanel.getVisibility() != View.GONE) {
            if (ev.getRawY() < audioEffectPanel.getTop()) {
                audioEffectPanel.setVisibility(View.GONE);
                audioEffectPanel.hidePanel();
                liveToolbar.setVisibility(View.VISIBLE);
            }
        }
        if (pkSelectView != null && pkSelectView.getVisibility() !=  View.GONE){
            if (ev.getRawY() < pkSelectView.getTop()) {
                pkSelectView.setVisibility(View.GONE);
                liveToolbar.setVisibility(View.VISIBLE);
            }
        }
        if (beautyPanel != null && beautyPanel.getVisibility() !=  View.GONE){
            if (ev.getRawY() < beautyPanel.getTop()) {
                beautyPanel.setVisibility(View.GONE);
                if(isLiving) {
                    liveToolbar.setVisibility(View.VISIBLE);
                } else {
                    preLiveToolbar.setVisibility(View.VISIBLE);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
