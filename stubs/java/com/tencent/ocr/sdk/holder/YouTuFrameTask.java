// Stand-in for the OCR library's framework task queued for a manual capture: the framework logs
// that the frame was taken by hand.
package com.tencent.ocr.sdk.holder;

public class YouTuFrameTask implements Runnable {
    private final YouTuHolder holder;

    public YouTuFrameTask(YouTuHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        YouTuEventListener listener = holder.eventListener;
        if (listener != null) {
            listener.logMessage("YouTuFrameTask", "frame taken by hand");
        }
    }
}
