/*
 * Stand-in of the liveness SDK's screen: that SDK is not served anywhere and needs a camera. It
 * passes at once: finishes RESULT_OK with the "result" bundle RNShuMaiLivenessModule reads, its
 * data naming the actions asked for in the "liveness" bundle.
 */
package com.shumai.liveness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class LivenessMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle asked = getIntent().getBundleExtra("liveness");
        Bundle result = new Bundle();
        result.putString("code", "0");
        result.putString("msg", "成功");
        result.putString("expire", String.valueOf(System.currentTimeMillis() + 300000L));
        result.putString("passImgPath", new File(getCacheDir(), "liveness_pass.jpg").getPath());
        result.putString("passFace", "");
        result.putString("data", "{\"actions\":\"" + asked.getString("actions") + "\",\"actionsNum\":\""
                + asked.getString("actionsNum") + "\"}");
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
