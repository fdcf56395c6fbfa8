// Stand-in for the recognition framework's controller: its states (e), lock (g), started flag (h),
// last frame (c), current state (b) and the instance (i). Tasks run only while it is started.
package com.tencent.youtu.sdkkitframework.pub.framework;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class b {
    public static b i;

    public final Map<String, YtFSMBaseState> e = new HashMap<>();
    public final ReentrantLock g = new ReentrantLock();
    public volatile boolean h;
    public final a c = new a();
    public YtFSMBaseState b;

    public static synchronized b b() {
        if (i == null) {
            i = new b();
        }
        return i;
    }

    public void a(Runnable task) {
        g.lock();
        try {
            if (h) {
                task.run();
            }
        } finally {
            g.unlock();
        }
    }

    /** The last frame: data, width, height, format. */
    public static class a {
        public byte[] a;
        public int b;
        public int c;
        public int d;
    }
}
