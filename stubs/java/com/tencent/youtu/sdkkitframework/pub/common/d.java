// Stand-in for the recognition framework's logger: hands each line to its sink (b) when set.
package com.tencent.youtu.sdkkitframework.pub.common;

import java.util.function.BiConsumer;

public class d {
    public static BiConsumer<String, Object> b;

    public static void a(String tag, Object message) {
        BiConsumer<String, Object> sink = b;
        if (sink != null) {
            sink.accept(tag, message);
        }
    }
}
