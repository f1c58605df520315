/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. There is no GL view:
 * runOnGLThread runs its work on the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
