// Stand-in for the OCR library's result entity of the same name; no member of it is called here.
package com.tencent.ocr.sdk.entity;

public class CarLicensePlateResult {
}
