/*
 * Extends the camera anchor screen with its own layout and an overlay that shows a QR code of
 * userInfo's share code. The overlay starts hidden, opens from the add-camera button and closes
 * from its close button. Clicks on any other view go to the parent. The QR bitmap is built on
 * first use and kept for the life of the activity.
 */
package com.teltalor.LiveLib.AlnoVex.PCActivity.storeLive;

import app.util.qr.QrCodeGenerator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.teltalor.LiveLib.AlnoVex.PCActivity.anchor.PCCameraAnchorActivity;
import com.teltalor.LiveLib.R;

public class PCSLCameraAnchorActivity extends PCCameraAnchorActivity implements View.OnClickListener {

    public ConstraintLayout addCameraLayout;
    public ImageView qrCodeImage;
    public Bitmap qrCodeBitmap;

    @Override
    public int getLayoutId() {
        // Replaces the parent's layout with this screen's own.
        return R.layout.pik_store_live_room_anchor_activity;
    }

    public final void initAddCameraViews() {
        // These views are looked up only after super.onCreate has returned.
        addCameraLayout = findViewById(R.id.pik_sl_cl_add_camera_qr_code);
        qrCodeImage = findViewById(R.id.pik_sl_iv_add_camera_qr_code_pic);
        addCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击事件，使下面层无法点击
            }
        });
        addCameraLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.pik_sl_room_btn_add_camera) {
            // The bitmap is built once, 500 by 500 pixels, black on white, and then cached, so
            // later taps only show the overlay again.
            if (qrCodeBitmap == null) {
                qrCodeBitmap = QrCodeGenerator.generateQrBitmap(userInfo.getShareCode(),
                        500,
                        500,
                        "UTF-8",
                        "H",
                        "1",
                        Color.BLACK,
                        Color.WHITE
                );
                qrCodeImage.setImageBitmap(qrCodeBitmap);
            }
            addCameraLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.pik_sl_tv_add_camera_qr_code_close) {
            addCameraLayout.setVisibility(View.GONE);
        } else {
            // Any other view id is handled by the parent.
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAddCameraViews();
    }

    /**
     * Any member joining hides the QR overlay, and the parent plays its stream.
     */
    @Override
    public void onMemberJoin(String userId) {
        super.onMemberJoin(userId);
        addCameraLayout.setVisibility(View.GONE);
    }
}
