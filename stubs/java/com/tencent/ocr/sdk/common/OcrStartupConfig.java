// Stand-in for the OCR library's detection thresholds: unset values are 0, the edge padding 10.
package com.tencent.ocr.sdk.common;

public class OcrStartupConfig {
    private float blurThreshold;
    private int validCountThreshold;
    private float targetAreaLowerRatio;
    private float targetAreaUpperRatio;
    private int edgeDetectInnerPadding = 10;

    public static Builder builder() {
        return new Builder();
    }

    public float getBlurThreshold() {
        return blurThreshold;
    }

    public int getValidCountThreshold() {
        return validCountThreshold;
    }

    public float getTargetAreaLowerRatio() {
        return targetAreaLowerRatio;
    }

    public float getTargetAreaUpperRatio() {
        return targetAreaUpperRatio;
    }

    public int getEdgeDetectInnerPadding() {
        return edgeDetectInnerPadding;
    }

    @Override
    public String toString() {
        return "blur=" + blurThreshold + " validCount=" + validCountThreshold + " lower="
                + targetAreaLowerRatio + " upper=" + targetAreaUpperRatio + " padding="
                + edgeDetectInnerPadding;
    }

    public static class Builder {
        private final OcrStartupConfig config = new OcrStartupConfig();

        public Builder setBlurThreshold(float value) {
            config.blurThreshold = value;
            return this;
        }

        public Builder setValidCountThreshold(int value) {
            config.validCountThreshold = value;
            return this;
        }

        public Builder setTargetAreaLowerRatio(float value) {
            config.targetAreaLowerRatio = value;
            return this;
        }

        public Builder setTargetAreaUpperRatio(float value) {
            config.targetAreaUpperRatio = value;
            return this;
        }

        public Builder setEdgeDetectInnerPadding(int value) {
            config.edgeDetectInnerPadding = value;
            return this;
        }

        public OcrStartupConfig build() {
            return config;
        }
    }
}
