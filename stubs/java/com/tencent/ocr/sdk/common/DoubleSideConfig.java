// Stand-in for the OCR library's two-sided capture settings.
package com.tencent.ocr.sdk.common;

public class DoubleSideConfig {
    public OcrType secondType;

    public OcrType getSecondType() {
        return secondType;
    }
}
