/*
 * Stand-in for the Cocos2d-x engine's activity (the engine's Java side). There is no renderer and
 * no GL thread here: runOnGLThread runs the runnable at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    // CppProxy reads this field by reflection.
    private static Cocos2dxActivity sContext = null;

    static Cocos2dxActivity getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
