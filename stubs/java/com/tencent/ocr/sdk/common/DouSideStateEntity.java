// Stand-in for the OCR library's two-sided capture state: the current side (1 or 2, 0 before the
// screen opens) and the image kept for each side.
package com.tencent.ocr.sdk.common;

public class DouSideStateEntity {
    public DoubleSideConfig doubleSideConfig;
    private int currentState;
    private final String[] images = new String[3];

    public DoubleSideConfig getDoubleSideConfig() {
        return doubleSideConfig;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void updateState(int state) {
        currentState = state;
    }

    public void setBase64Image(String base64) {
        images[currentState] = base64;
    }

    public String getBase64Image(int side) {
        return images[side];
    }
}
