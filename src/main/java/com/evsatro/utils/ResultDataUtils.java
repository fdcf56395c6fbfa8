/*
 * Process-wide holder for the latest recognition outputs from the Tencent OCR SDK: a base image
 * string plus the business card, bank card, plate and VIN results, each set and read through plain
 * accessors. The single instance comes from a lazily loaded holder class. reset puts every field
 * back to null, and showWarnCode formats a list of warning codes as a bracketed string.
 */
package com.evsatro.utils;

import com.tencent.ocr.sdk.entity.BankCardOcrResult;
import com.tencent.ocr.sdk.entity.BusinessCardOcrResult;
import com.tencent.ocr.sdk.entity.CarLicensePlateResult;
import com.tencent.ocr.sdk.entity.VinOcrResult;

import java.util.List;

public class ResultDataUtils {


  /**
   * 图片
   */

  private String baseImageString;




  /**
   * 名片
   */
  private BusinessCardOcrResult businessCardOcrResult;

  /**
   * 银行卡
   */
  private BankCardOcrResult bankCardOcrResult;


  /**
   * 车牌
   */
  private CarLicensePlateResult licensePlateResult;


  /**
   * VIN码
   */
  private VinOcrResult vinOcrResult;


  /**
   * The nested class is initialized only on the first getInstance call, so the JVM creates the
   * instance lazily and only once.
   */
  private static final class ResultDataUtilsHolder {
    private static ResultDataUtils INSTANCE = new ResultDataUtils();
  }

  private ResultDataUtils() {

  }

  public static ResultDataUtils getInstance() {
    return ResultDataUtilsHolder.INSTANCE;
  }

  public String getBaseImageString() {
    return baseImageString;
  }

  public void setBaseImageString(String baseImageString) {
    this.baseImageString = baseImageString;
  }

  public BusinessCardOcrResult getBusinessCardOcrResult() {
    return businessCardOcrResult;
  }

  public void setBusinessCardOcrResult(
      BusinessCardOcrResult businessCardOcrResult) {
    this.businessCardOcrResult = businessCardOcrResult;
  }

  public BankCardOcrResult getBankCardOcrResult() {
    return bankCardOcrResult;
  }

  public void setBankCardOcrResult(BankCardOcrResult bankCardOcrResult) {
    this.bankCardOcrResult = bankCardOcrResult;
  }


  public void setLicensePlateResult(CarLicensePlateResult licensePlateResult) {
    this.licensePlateResult = licensePlateResult;
  }

  public void setVinOcrResult(VinOcrResult vinOcrResult) {
    this.vinOcrResult = vinOcrResult;
  }

  public CarLicensePlateResult getLicensePlateResult() {
    return licensePlateResult;
  }

  public VinOcrResult getVinOcrResult() {
    return vinOcrResult;
  }

  /**
   * Example: [1, 5] gives "[1,5]", null or an empty list gives "[]", and a null element is
   * appended as "null".
   */
  public static String showWarnCode(List<Integer> warnCodeList) {
    if (warnCodeList == null || warnCodeList.size() < 1) {
      return "[]";
    }
    StringBuilder warnCodes = new StringBuilder("[");
    for (int i = 0; i < warnCodeList.size(); i++) {
      warnCodes.append(warnCodeList.get(i));
      if (i < warnCodeList.size() - 1) {
        warnCodes.append(",");
      }
    }
    warnCodes.append("]");
    return warnCodes.toString();
  }

  /**
   * Call this between scans so that a later reader does not pick up a result left over from an
   * earlier recognition.
   */
  public void reset() {
    baseImageString = null;
    bankCardOcrResult = null;
    businessCardOcrResult = null;
    licensePlateResult = null;
    vinOcrResult = null;
  }
}
