// Stand-in for the recognition framework's entry (an engine, not rebuilt here) and its types.
package com.tencent.youtu.sdkkitframework.pub.framework;

public class f {
    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    public enum c {
        YT_FW_UNKNOWN,
        YT_FW_OCR_TYPE
    }
}
