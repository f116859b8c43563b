/*
 * Stand-in for the cocos2d-x engine's Java side (the engine itself is not rebuilt here):
 * runOnGLThread runs the work on one "GL" thread, in order, as the engine's GL thread would.
 */
package org.cocos2dx.plugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PluginWrapper {
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GL");
            t.setDaemon(true);
            return t;
        }
    });

    public static void runOnGLThread(Runnable r) {
        sGLThread.execute(r);
    }
}
