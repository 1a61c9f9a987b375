// Stand-in of React Native's ActivityEventListener (the real runtime needs Android native
// libraries and a device; see ReactApplicationContext).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
