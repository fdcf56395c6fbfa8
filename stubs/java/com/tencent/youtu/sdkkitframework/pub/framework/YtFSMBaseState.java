// Stand-in for a state of the recognition framework's state machine (an engine, not rebuilt).
package com.tencent.youtu.sdkkitframework.pub.framework;

public class YtFSMBaseState {
    public void update(byte[] data, int width, int height, int format) {
    }

    public void onPause() {
    }

    public void unload() {
    }
}
