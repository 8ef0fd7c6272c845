/*
 * Stand-in for the ads SDK's thread helper: 藟 posts to the main thread, 锛 runs on a worker thread.
 */
package com.peldetro.common.tool;

import android.os.Handler;
import android.os.Looper;

public class u951b_2 {
    public static void 藟(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void 锛(Runnable runnable) {
        new Thread(runnable).start();
    }
}
