/*
 * Exposes a React Native module named RNShuMaiLiveness whose detect method launches the liveness
 * activity and returns its outcome through a JavaScript callback. detect reads the options into
 * fields, saves the callback and starts the activity for a result with a fixed request code. The
 * constructor registers the module as an activity event listener so that onActivityResult receives
 * the answer. Only the latest callback is kept, so a second detect call before the first returns
 * replaces it.
 */
package com.velrezo.shumai.liveness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.shumai.liveness.LivenessMainActivity;

class RNShuMaiLivenessModule extends ReactContextBaseJavaModule implements ActivityEventListener {
  private String mActions;
  private String mActionsNum;
  private String mBizData;
  private String mUiConfig;
  private ReadableMap options;
  /**
   * Request code that ties the result back to this module's launch; results for any other request
   * code that reach onActivityResult are ignored.
   */
  private final int START_LIVE_DETECT = 30931;
  private final ReactApplicationContext reactContext;
  private Callback mCallback;

  public RNShuMaiLivenessModule(ReactApplicationContext reactContext) {
    super(reactContext);
    reactContext.addActivityEventListener(this);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "RNShuMaiLiveness";
  }

  private void setConfiguration(ReadableMap options) {
    // Missing keys fall back to defaults: actions and actionsNum get fixed strings, while bizData
    // and uiConfig become null; only actions and actionsNum are put in the launch bundle.
    this.mActions = options.hasKey("actions") ? options.getString("actions") : "1279";
    this.mActionsNum = options.hasKey("actionsNum") ? options.getString("actionsNum") : "3";
    this.mBizData = options.hasKey("bizData") ? options.getString("bizData") : null;
    this.mUiConfig = options.hasKey("uiConfig") ? options.getString("uiConfig") : null;
    this.options = options;
  }

  @Override
  public void onNewIntent(Intent intent) { }

  @ReactMethod
  public void detect(ReadableMap options, Callback result) {
    setConfiguration(options);
    this.mCallback = result;
    Activity currentActivity = getCurrentActivity();
    Intent intent = new Intent(currentActivity, LivenessMainActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("actions", mActions);
    bundle.putString("actionsNum", mActionsNum);
    bundle.putString("appType", "RNAPP");
    intent.putExtra("liveness", bundle);
    currentActivity.startActivityForResult(intent, START_LIVE_DETECT);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (requestCode == START_LIVE_DETECT) {
      // Any result code other than OK, including a cancel, is reported to JavaScript as code "-1".
      if (resultCode != Activity.RESULT_OK) {
        WritableMap event1 = new WritableNativeMap();
        event1.putString("code", "-1");
        event1.putString("msg", "失败");
        mCallback.invoke(event1);
      } else {
        if (data != null) {
          // On success the outcome arrives as a Bundle under the extra key result; code, msg,
          // passImgPath and passFace are copied into the JavaScript map as they are, and data is
          // added only when it is present.
          Bundle bundle = data.getBundleExtra("result");
          String code = bundle.getString("code");
          String msg = bundle.getString("msg");
          String expire = bundle.getString("expire");
          String passImgPath = bundle.getString("passImgPath");
          String passFace = bundle.getString("passFace");
          String dataJsStr = bundle.getString("data");
          WritableMap event0 = new WritableNativeMap();
          event0.putString("code", code);
          event0.putString("msg", msg);
          event0.putString("passImgPath", passImgPath);
          event0.putString("passFace", passFace);
          if(dataJsStr != null) {
            try {
              event0.putString("data", dataJsStr);
            } catch (Exception e) { }
          }
          mCallback.invoke(event0);
        }
      }
    }
  }
}
