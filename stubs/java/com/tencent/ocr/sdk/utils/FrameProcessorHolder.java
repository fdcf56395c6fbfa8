// Stand-in for the OCR library's frame cache: hands each camera frame to its listener.
package com.tencent.ocr.sdk.utils;

import java.util.function.Consumer;

public class FrameProcessorHolder {
    public Consumer<byte[]> listener;

    public void cacheFrameData(byte[] data) {
        Consumer<byte[]> current;
        synchronized (FrameProcessorHolder.class) {
            current = listener;
        }
        if (current != null && data != null) {
            current.accept(data);
        }
    }

    public static class InstanceHolder {
        public static final FrameProcessorHolder INSTANCE = new FrameProcessorHolder();
    }
}
