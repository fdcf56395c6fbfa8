/*
 * String keys that name the recognition types, one constant per type. Callers must pass these
 * exact case-sensitive values; for example, ML_ID_CARD keeps its upper-case prefix.
 */
package com.evsatro.utils;

public class ConstUtils {

  /**
   * VIN码(车架号)
   */
  public final static String VIN = "vin";

  /**
   * 身份证
   */
  public final static String ID_CARD = "id_card";

  /**
   * 名片
   */
  public final static String BUSINESS_CARD = "business_card";

  /**
   * 银行卡
   */
  public final static String BANK_CARD = "bank_card";

  /**
   * 车牌
   */
  public final static String CAR_CARD = "car_card";

  /**
   * 行驶证
   */
  public final static String VEHICLE_LICENSE = "vehicle_license";

  /**
   * 驾驶证
   */
  public final static String DRIVER_LICENSE = "driver_license";

  /**
   * ML 端身份证识别
   */
  public static final String ML_ID_CARD = "ML_id_card";
}
