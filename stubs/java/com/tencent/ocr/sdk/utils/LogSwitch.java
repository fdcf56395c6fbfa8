// Stand-in for the OCR library's log switch.
package com.tencent.ocr.sdk.utils;

import com.tencent.could.component.common.ai.log.AiLog;

public class LogSwitch {
    public boolean enabled;

    public void log(String message) {
        if (enabled) {
            AiLog.debug("LogSwitch", message);
        }
    }

    public static class InstanceHolder {
        public static final LogSwitch INSTANCE = new LogSwitch();
    }
}
