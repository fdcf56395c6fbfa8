// Stand-in for the OCR library's document types. BaseFragment picks the mask scene by ordinal:
// 4 and 11 are the VIN strips, 12 the plate, 13 and 14 the passport-sized pages, 15 and 16 the
// free-form cards; the others keep the ID-card frame.
package com.tencent.ocr.sdk.common;

public enum OcrType {
    IDCardOCR_FRONT,
    IDCardOCR_BACK,
    BankCardOCR,
    DriverLicenseOCR_BACK,
    VinOCR,
    HMT_RESIDENT_PERMIT_OCR,
    IDCardOCR_HK03,
    IDCardOCR_HK18,
    IDCardOCR_MACAU,
    IDCardOCR_ML,
    IDCardOCR_INDONESIA,
    GENERAL_VIN,
    LicensePlateOCR,
    MLID_PASSPORT,
    Exit_Entry_HK_Macao_Card,
    BusinessCardOCR,
    COMMON_OCR,
    IDCardOCR_KOREA,
    IDCardOCR_TH,
    IDCardOCR_SINGAPORE,
    IDCardOCR_JAPAN,
    DriverLicenseOCR_KOREA,
    DriverLicenseOCR_PHI,
    DriverLicenseOCR_ML,
    DriverLicenseOCR_THAI,
    DriverLicenseOCR_INDONESIA,
    DriverLicenseOCR_SINGAPORE,
    DriverLicenseOCR_JAPAN,
    SSSID_PHI,
    UMID_PHI,
    TinID_PHI,
    VoteID_PHI
}
