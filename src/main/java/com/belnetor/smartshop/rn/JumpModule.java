/*
 * A React Native module, registered under "JumpToApp", that lets JavaScript hand URIs and
 * mini-program requests to other apps through promises. canLanch asks the PackageManager whether
 * any activity would resolve an ACTION_VIEW intent for a URI, and lanch starts that activity.
 * openWXXCX sends a launch request through the WXAPI SDK. When the send succeeds it keeps the
 * caller's promise in a static field instead of settling it.
 */
package com.belnetor.smartshop.rn;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class JumpModule extends ReactContextBaseJavaModule {

    private Context context;

    /**
     * Holds the promise from the most recent successful openWXXCX. Each such call overwrites the
     * last one, and nothing in this class ever resolves it.
     */
    public static Promise promise;

    public JumpModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    /**
     * Resolves true only when some activity resolves the intent and it is not the fallback
     * component whose short string matches the literal below. An empty or null URL is rejected
     * with code "500".
     */
    @ReactMethod
    public void canLanch(String url, Promise promise) {
        if (TextUtils.isEmpty(url)) {
            promise.reject("500", "传入的跳转URL为空");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            promise.resolve(componentName != null && !"{com.android.fallback/com.android.fallback.Fallback}".equals(componentName.toShortString()));
        }
    }

    /**
     * "url" is required and must be non-empty. "flag" defaults to 0. For example, flag 0x04000000
     * becomes 0x14000000 once NEW_TASK is added.
     */
    @ReactMethod
    public void lanch(ReadableMap options, Promise promise) {
        if (!options.hasKey("url")) {
            promise.reject("500", "传入参数中未包含跳转URL");
        } else {
            String url = options.getString("url");
            if (TextUtils.isEmpty(url)) {
                promise.reject("500", "传入参数URL为空");
            } else {
                int flag;
                if (options.hasKey("flag")) {
                    flag = options.getInt("flag");
                } else {
                    flag = 0;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                // The given flags always come with NEW_TASK. context is the application context,
                // and starting an activity from a non-Activity context without NEW_TASK throws.
                intent.setFlags(flag | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The promise is resolved only after the start call returns, and rejected when
                // nothing handles the URI.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    promise.reject("500", e.getMessage());
                    return;
                }
                promise.resolve("success");
            }
        }
    }

    @ReactMethod
    public void openWXXCX(ReadableMap options, Promise promise) {
        Log.i("cqcg", "传入参数为:" + options.toString());
        // All four keys must be present, or the promise is rejected at once. A WXAPI instance is
        // created for the given appId on every call.
        if (options.hasKey("appId") && options.hasKey("app") && options.hasKey("path") && options.hasKey("type")) {
            String appId = options.getString("appId");
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = options.getString("app");
            req.path = options.getString("path");
            int type = options.getInt("type");
            // 0 -> release, 1 -> preview, otherwise test
            req.miniprogramType = type == 0 ? WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                    : type == 1 ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW : WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
            // A false result means the request was not handed off, so the promise is rejected. A
            // true result leaves it pending in the static field.
            boolean send = api.sendReq(req);
            if (!send) {
                promise.reject("500", "打开小程序失败");
            } else {
                JumpModule.promise = promise;
            }
        } else {
            promise.reject("500", "传入参数异常");
        }
    }

    /**
     * JavaScript reaches these methods under this name, not under the class name.
     */
    @Override
    public String getName() {
        return "JumpToApp";
    }
}
