/*
 * Drives a manual test screen for the AlnoVex live-room SDK: each button handler calls one method
 * on AlnoVex or its AnchorTask and reports the result as a toast and as text in the debug log
 * field. Controls appear in stages: the login button after initialization succeeds, the
 * after-login group after an anchor logs in, and handleErrorCode hides that group again on token
 * expiry. Room operations read their target id from the room id field through readLiveRoomId,
 * which room creation and room listing fill in, so one of those usually runs first.
 */
package com.teltalor.LiveLib.AlnoVex;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ToastUtils;
import com.teltalor.LiveLib.AlnoVex.model.PCCallback;
import com.teltalor.LiveLib.AlnoVex.model.PCErrorCode;
import com.teltalor.LiveLib.AlnoVex.model.base.PCAnchor;
import com.teltalor.LiveLib.AlnoVex.model.base.PCGoods;
import com.teltalor.LiveLib.AlnoVex.model.base.PCLiveRoom;
import com.teltalor.LiveLib.R;

import java.util.ArrayList;

public class PikTestActivity extends AppCompatActivity {

    /**
     * Made visible only from the success callback of initial(), so login is reached after
     * initialization.
     */
    public Button anchorLoginButton;
    public EditText roomIdEdit;
    public EditText debugLogEdit;
    /**
     * Shown when anchor login succeeds; hidden again when logout succeeds or when handleErrorCode
     * sees the token-expiry code.
     */
    public Group afterLoginGroup;
    /**
     * Cached in onCreate; several handlers call AlnoVex.sharedInstance() again rather than reading
     * this field.
     */
    public AlnoVex alnoVex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The findViewById lookups below need this layout set first; before it they would find no
        // views and return null.
        setContentView(R.layout.pik_test_activity);

        anchorLoginButton = findViewById(R.id.btn_pik_anchor_login);
        roomIdEdit = findViewById(R.id.text_pik_live_room_id);
        debugLogEdit = findViewById(R.id.text_pik_debug_log);
        afterLoginGroup = findViewById(R.id.group_pik_after_login);

        alnoVex = AlnoVex.sharedInstance();
    }

    public void onInitialBtnClick(View view) {
        // Initialization has to succeed before login; its success callback is what reveals the
        // login button.
        AlnoVex.sharedInstance().initial(this, "YOUR_APP_ID", "YOUR_APP_SECRET", new PCCallback() {
                    @Override
                    public void onFail(String action, int errorCode, String message) {
                        // Every failure callback in this class passes the code to handleErrorCode
                        // before reporting it, so an expired token also hides the logged-in
                        // controls.
                        handleErrorCode(errorCode);
                        ToastUtils.showShort("pikcloud失败 " + errorCode +": "+ message);
                    }

                    @Override
                    public void onSuccess(String action, Object data) {
                        ToastUtils.showShort("alnovex 初始化成功");
                        anchorLoginButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void onLoginBtnClick(View view) {
        AlnoVex.sharedInstance().AnchorTask.login("demo_anchor01", "YOUR_PASSWORD", new PCCallback() {
            @Override
            public void onFail(String action, int errorCode, String message) {
                handleErrorCode(errorCode);
                ToastUtils.showShort("pikcloud登陆失败 " + errorCode +": "+ message);
            }

            @Override
            public void onSuccess(String action, Object data) {
                ToastUtils.showShort("主播登陆成功");
                afterLoginGroup.setVisibility(View.VISIBLE);
                // Login success data is expected to be a PCAnchor; a different type would make
                // this cast throw ClassCastException.
                PCAnchor anchor = (PCAnchor)data;
                debugLogEdit.setText("登陆主播信息 "+ anchor.toString());
            }
        });
    }

    public void onLogoutBtnClick(View view) {
        alnoVex.AnchorTask.logout(new PCCallback() {
            @Override
            public void onFail(String action, int errorCode, String message) {
                handleErrorCode(errorCode);
                ToastUtils.showShort("pik anchor登出失败 " + errorCode + " "+ message);
            }

            @Override
            public void onSuccess(String action, Object data) {
                ToastUtils.showShort("pik anchor登出成功 ");
                afterLoginGroup.setVisibility(View.GONE);
                // Clears the anchor details that login wrote into the log.
                debugLogEdit.setText("");
            }
        });
    }

    public void onGetAnchorInfoBtnClick(View view) {
        alnoVex.AnchorTask.getAnchorDetail(new PCCallback() {
            @Override
            public void onFail(String action, int errorCode, String message) {
                handleErrorCode(errorCode);
                debugLogEdit.setText("");
                ToastUtils.showShort("获取主播信息失败："+ errorCode + " "+ message);
            }

            @Override
            public void onSuccess(String action, Object data) {
                PCAnchor anchor = (PCAnchor)data;
                debugLogEdit.setText("查询主播信息: "+ anchor.toString());
            }
        });
    }

    public void onCreateLiveRoomBtnClick(View view) {
        // The room and its goods get fixed sample values locally, then go to the server in a
        // single createLiveRoom call.
        PCLiveRoom liveRoom = new PCLiveRoom();
        liveRoom.setTitle("liveroom1");
        liveRoom.setDetail("1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890");
        liveRoom.setPlanStartTime(1607065863000L);
        liveRoom.setCoverURL("https://media.example/WXProgram/resource/images/default_avatar/1.png");

        // Eight slots: two are filled explicitly with link ids 123 and 124, and the loop fills the
        // other six, so no slot is left null.
        PCGoods goods[] = new PCGoods[8];

        {
            PCGoods goodsOne = new PCGoods();
            goodsOne.setName("goods1");
            goodsOne.setDetail("goods1 detail");
            goodsOne.setLinkId(123);
            goodsOne.setPictureURL("https://shop.example/index/images/look.png");
            goodsOne.setOrgPrice(10000);
            goodsOne.setPrice(500);
            goodsOne.setStockNum(200);
            goodsOne.setSellNum(10);
            goods[0] = goodsOne;
        }

        {
            PCGoods goodsOne = new PCGoods();
            goodsOne.setName("goods2");
            goodsOne.setDetail("goods2 detail");
            goodsOne.setLinkId(124);
            goodsOne.setPictureURL("https://shop.example/index/images/look.png");
            goodsOne.setOrgPrice(10000);
            goodsOne.setPrice(500);
            goodsOne.setStockNum(200);
            goodsOne.setSellNum(10);
            goods[1] = goodsOne;
        }

        // Fills slots 2 to 7 and continues the numbering: i = 0 gives goods3 with link id 126, and
        // i = 5 gives goods8 with link id 131.
        for(int i = 0; i < 6; i++) {
            PCGoods goodsOne = new PCGoods();
            goodsOne.setName("goods" + (i+3));
            goodsOne.setDetail("goods detail");
            goodsOne.setLinkId(124+i+2);
            goodsOne.setPictureURL("https://shop.example/index/images/look.png");
            goodsOne.setOrgPrice(10000);
            goodsOne.setPrice(500);
            goodsOne.setStockNum(200);
            goodsOne.setSellNum(10);
            goods[2+i] = goodsOne;
        }

        liveRoom.setGoodses(goods);
        liveRoom.setStoreNotification("欢迎来到我的直播间，请大家多多支持");

        alnoVex.AnchorTask.createLiveRoom(liveRoom, new PCCallback() {
            @Override
            public void onFail(String action, int errorCode, String message) {
                handleErrorCode(errorCode);
                debugLogEdit.setText("");
                ToastUtils.showShort("创建房间失败："+errorCode + " "+ message);
            }

            @Override
            public void onSuccess(String action, Object data) {
                PCLiveRoom liveRoom = (PCLiveRoom)data;
                debugLogEdit.setText("创建房间成功: "+ liveRoom.toString());
                ToastUtils.showShort("创建房间成功");
                // Writes the new room's id into the room id field, so the modify, query, cancel,
                // dismiss and enter buttons act on this room next; appending "" turns the long
                // into text.
                roomIdEdit.setText(liveRoom.getId()+"");
            }
        });
    }

    public void onModifyLiveRoomInfoBtnClick(View view) {
        long liveRoomId = readLiveRoomId();
        // -1 marks an unreadable id, and readLiveRoomId has already shown its toast, so the
        // handler just stops.
        if (liveRoomId == -1) {
            return;
        }

        // Modification takes two calls: the room is fetched first, then the same object goes back
        // through modifyLiveRoom with only its title changed.
        AlnoVex.sharedInstance().AnchorTask.getLiveRoomInfo(liveRoomId, new PCCallback() {
            @Override
            public void onFail(String action, int errorCode, String message) {
                handleErrorCode(errorCode);
                debugLogEdit.setText("");
                ToastUtils.showShort("修改前获取房间失败："+ errorCode + " "+ message);
            }

            @Override
            public void onSuccess(String action, Object data) {
                PCLiveRoom liveRoom = (PCLiveRoom)data;
                debugLogEdit.setText("修改前获得房间信息: "+ liveRoom.toString());
                ToastUtils.showShort("修改前获得房间信息");

                // Only rooms that have not started yet (status 0) may be modified
                if (liveRoom.getStatus() != PCLiveRoom.LIVE_ROOM_STATUS_READY) {
                    ToastUtils.showShort("只有待开播的房间信息才允许修改");
                    return;
                } else {
                    // Appends a fixed suffix to the current title, so each successful run makes
                    // the title longer again.
                    liveRoom.setTitle(liveRoom.getTitle() + "修改");

                    alnoVex.AnchorTask.modifyLiveRoom(liveRoom, new PCCallback() {
                        @Override
                        public void onFail(String action, int errorCode, String message) {
                            handleErrorCode(errorCode);
                            debugLogEdit.setText("");
                            ToastUtils.showShort("修改房间失败："+errorCode + " "+ message);
                        }

                        @Override
                        public void onSuccess(String action, Object data) {
                            PCLiveRoom liveRoom = (PCLiveRoom)data;
                            debugLogEdit.setText("修改后的房间信息: "+ liveRoom.toString());
                            ToastUtils.showShort("成功修改房间信息");
                        }
                    });
                }
            }
        });
    }

    public void onGetLiveRoomListBtnClick(View view) {
        alnoVex.AnchorTask.getLiveRooms(1, "", new PCCallback() {
            @Override
            public void onFail(String action, int errorCode, String message) {
                handleErrorCode(errorCode);
                debugLogEdit.setText("");
                ToastUtils.showShort("获取房间列表失败 " + errorCode + ": "+ message);
            }

            @Override
            public void onSuccess(String action, Object data) {
                ArrayList<PCLiveRoom> liveRooms = (ArrayList<PCLiveRoom>)data;
                String strInfo = "成功获取房间列表，有"+ liveRooms.size()+"个房间，前4个房间:\n";
                // Lists at most four rooms: with 10 rooms i runs from 0 to 3, with 2 rooms from 0
                // to 1; the header line still gives the full count.
                for(int i = 0; i < (liveRooms.size()<4 ? liveRooms.size():4); i++) {
                    strInfo += "第" + (i+1) + "个房间：" + liveRooms.get(i).toString()+"\n";
                }

                boolean IS_TEST = true;
                // Copies the first room's id into the room id field so the room buttons work
                // without typing; an empty list leaves the field as it was.
                if (IS_TEST && liveRooms.size() > 0) {
                    roomIdEdit.setText(String.valueOf(liveRooms.get(0).getId()));
                }

                debugLogEdit.setText(strInfo);
                ToastUtils.showShort("成功获取房间列表");
            }
        });
    }

    public void onGetLiveRoomInfoBtnClick(View view) {
        long liveRoomId = readLiveRoomId();
        if (liveRoomId == -1) {
            return;
        }

        alnoVex.AnchorTask.getLiveRoomInfo(liveRoomId, new PCCallback() {
            @Override
            public void onFail(String action, int errorCode, String message) {
                handleErrorCode(errorCode);
                debugLogEdit.setText("");
                ToastUtils.showShort("查询房间失败："+errorCode + " "+ message);
            }

            @Override
            public void onSuccess(String action, Object data) {
                PCLiveRoom liveRoom = (PCLiveRoom)data;
                debugLogEdit.setText("查询房间成功: "+ liveRoom.toString());
                ToastUtils.showShort("查询房间成功");
            }
        });
    }

    public void onDismissLiveRoomBtnClick(View view) {
        long liveRoomId = readLiveRoomId();
        if (liveRoomId == -1) {
            return;
        } else {
            // The toast appears before the request is sent, so it shows even if the call later
            // fails.
            ToastUtils.showShort("正在强制作废直播间: "+ liveRoomId);
            AlnoVex.sharedInstance().AnchorTask.dismissLiveRoom(liveRoomId, new PCCallback() {
                @Override
                public void onFail(String tag, int errorCode, String errorMessage) {
                    handleErrorCode(errorCode);
                    debugLogEdit.setText("");
                    ToastUtils.showShort("作废房间失败 " + errorCode +": "+errorMessage);
                }

                @Override
                public void onSuccess(String action, Object data) {
                    debugLogEdit.setText("");
                    // liveRoomId is effectively final, which lets this anonymous callback capture
                    // it for the message.
                    ToastUtils.showShort("成功作废直播间:  "+ liveRoomId);
                }
            });
        }
    }

    public void onCancelLiveRoomBtnClick(View view) {
        long liveRoomId = readLiveRoomId();
        if (liveRoomId == -1) {
            return;
        } else {
            // As with dismiss, the toast goes out before the request and does not mean success.
            ToastUtils.showShort("正在取消直播间: "+ liveRoomId);
            AlnoVex.sharedInstance().AnchorTask.cancelLiveRoom(liveRoomId, new PCCallback() {
                @Override
                public void onFail(String tag, int errorCode, String errorMessage) {
                    handleErrorCode(errorCode);
                    debugLogEdit.setText("");
                    ToastUtils.showShort("取消房间失败 " + errorCode +": "+errorMessage);
                }

                @Override
                public void onSuccess(String action, Object data) {
                    debugLogEdit.setText("");
                    ToastUtils.showShort("成功取消直播间:  "+ liveRoomId);
                }
            });
        }
    }

    public void onEnterLiveRoomBtnClick(View view) {
        long liveRoomId = readLiveRoomId();
        if (liveRoomId == -1) {
            return;
        }

        ToastUtils.showShort("正在进入直播间: "+ liveRoomId);

        // Success takes no action here; what happens after entry arrives through the listener
        // below.
        PCCallback enterLiveRoomCallback = new PCCallback() {
            @Override
            public void onSuccess(String action, Object data) {
            }

            @Override
            public void onFail(String tag, int errorCode, String errorMessage) {
                handleErrorCode(errorCode);
                debugLogEdit.setText("");
                ToastUtils.showShort("进入房间失败 " + errorCode +": "+errorMessage);
            }
        };

        PikLiveRoomListener pikLiveRoomListener = new PikLiveRoomListener() {
            @Override
            public void onLiveStart() {
                ToastUtils.showShort("主页面收到直播开始的消息");
                // Replaces the log text, while the stop and share events append to what is already
                // there.
                debugLogEdit.setText("直播开始了啦!");
            }

            @Override
            public void onLiveStop() {
                ToastUtils.showShort("主页面收到直播结束的消息");
                debugLogEdit.setText(debugLogEdit.getText().toString()+"\n直播结束啦！");
            }

            @Override
            public void onLiveShare(long roomOpenId, int shareType, String posterPath) {
                ToastUtils.showShort("主播分享了直播页面: "+ shareType + "，海报地址："+ posterPath);

                // Types 1 and 2 decode the poster file from the rewritten path and then append a
                // line; type 3 only appends a line; any other type gets just the toast.
                if (shareType == 1) {
                    BitmapFactory.decodeFile(convertPath(posterPath));
                    debugLogEdit.setText(debugLogEdit.getText().toString()+"\n主播分享房间到朋友圈：id = "+roomOpenId+"，海报地址："+ posterPath);
                } else if (shareType == 2) {
                    BitmapFactory.decodeFile(convertPath(posterPath));
                    debugLogEdit.setText(debugLogEdit.getText().toString()+"\n主播分享房间到微信好友：id = "+roomOpenId+"，海报地址："+ posterPath);
                } else if (shareType == 3) {
                    debugLogEdit.setText(debugLogEdit.getText().toString()+"\n主播复制了房间链接：id = "+roomOpenId+"，海报地址："+ posterPath);
                }
            }
        };

        // One call passes this activity, the room id, a fixed URL string, the failure callback and
        // the event listener.
        AlnoVex.sharedInstance().AnchorTask.enterLiveRoom(this, liveRoomId, "https://api-test.example/api/common/getwechatqrcode?page=pages%2FgoodsDetail%2Findex&scene=CODE%3DTGCBCTE%26ID%3D130096%26id%3D4208&width=280", enterLiveRoomCallback, pikLiveRoomListener);
    }

    // Hides the logged-in controls when the error code 990002 is reported
    public final void handleErrorCode(int errorCode){
        // Only the token-expiry code has a case; any other code matches nothing and changes
        // nothing.
        switch (errorCode){
            case PCErrorCode.PCAPI_ERRORCODR_TOKEN_EXPIRE:
                afterLoginGroup.setVisibility(View.GONE);
                break;
        }
    }

    public final String convertPath(String path){
        // Replaces every occurrence, so /storage/emulated/0/a.png becomes /sdcard/a.png; a path
        // without that segment comes back unchanged.
        return path.replace("/storage/emulated/0/","/sdcard/");
    }

    public final long readLiveRoomId(){
        long liveRoomId = -1;
        String strLiveRoomId = roomIdEdit.getText().toString();
        // Long.parseLong throws for empty text, spaces, non-digits or values outside the long
        // range, and each case ends in the catch with -1.
        try {
            liveRoomId = Long.parseLong(strLiveRoomId);
        } catch (Exception e) {
            liveRoomId = -1;
            e.printStackTrace();
            ToastUtils.showShort("请输入正确的房间号");
        }

        // A typed -1 is returned unchanged, and callers treat it the same as unreadable input.
        return liveRoomId;
    }
}
