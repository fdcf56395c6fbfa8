// Stand-in for the OCR library's reporter: it logs what it is told.
package com.tencent.ocr.sdk.common;

import com.tencent.could.component.common.ai.log.AiLog;

public class OcrReporter {
    private static final OcrReporter INSTANCE = new OcrReporter();

    public static OcrReporter getInstance() {
        return INSTANCE;
    }

    public void reportOcrBegin() {
        AiLog.debug("OcrReporter", "ocr begin");
    }

    public void report(String code, String message) {
        AiLog.error("OcrReporter", code + ": " + message);
    }
}
