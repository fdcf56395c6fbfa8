// Stand-in for the OCR library's camera logger.
package com.tencent.could.aicamare.callback;

public interface CameraLoggerCallBack {
    void logger(String cur, String msg);
}
