// Stand-in for the OCR library's listener of a finished two-sided capture.
package com.tencent.ocr.sdk.common;

import java.util.HashMap;

public interface ISDKDoubleSideListener {
    void onProcessSucceed(HashMap<String, String> result);
}
