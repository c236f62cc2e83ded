/*
 * Catalogue of the request parameter keys an event can carry, each pairing its wire name (returned
 * by toString) with a readable description and a ValueType. ParameterFactory indexes the constants
 * by wire name and calls validate before storing a value. validate checks the text against the
 * key's ValueType and throws a ReportException on a mismatch.
 */
package com.data.collector.config;

public enum ParamKeys {
  /**
   * Constants given only a wire name reuse it as their description, and those without an explicit
   * ValueType default to ALPHANUMERIC, which accepts any value. WT.si_cs and WT.gc are the only
   * keys with another type, and of those only WT.si_cs, which must be exactly "1", can fail
   * validation.
   */
  DCS_URI("dcsuri"), DCS_UA("dcsua", "User-Agent"), WT_CO_F("WT.co_f",
      "Visitor ID"), WT_FR("WT.fr"), WT_CO("WT.co"), WT_VTID("WT.vtid",
      "Visit ID"), WT_VTVS("WT.vtvs", "Visit ID"), WT_VT_SID("WT.vt_sid"), WT_VT_F_S(
      "WT.vt_f_s"), WT_VT_F_D("WT.vt_f_d"), WT_VT_F("WT.vt_f"), WT_DL("WT.dl"), WT_TZ(
      "WT.tz"), WT_TI("WT.ti", "Page Title"), WT_PI(
      "WT.pi", "Page of Interest"), WT_CG_N("WT.cg_n", "Content Group"), WT_SR(
      "WT.sr", "Screen Resolution"), WT_CT("WT.ct", "Connection Type"), WT_SYS(
      "WT.sys"), WT_AV("WT.av"), WT_A_NM("WT.a_nm"), WT_A_CAT("WT.a_cat"), WT_A_PUB(
      "WT.a_pub"), WT_DM("WT.dm"), WT_OS("WT.os"), WT_DC("WT.dc",
      "Sim Operator Name"), WT_ER("WT.er"), WT_ER_TH("WT.er_th"), WT_ER_ST(
      "WT.er_st"), WT_EV("WT.ev"), WT_ETS("WT.ets"), WT_CLIP_EV(
      "WT.clip_ev"), WT_CLIP_N("WT.clip_n"), WT_CLIP_T("WT.clip_t"), WT_PN_ID(
      "WT.pn_id", "Product ID"),WT_PN_SKU("WT.pn_sku","Product SKU"), WT_PN("WT.pn", "Product Name"), WT_SI_CS(
      "WT.si_cs", "Conversion step", ValueType.ONE), WT_CONV("WT.conv",
      "Conversion name"),  WT_A_AN("WT.a_an", "Ad name")
      ,WT_A_AI("WT.a_ai", "Ad impression"), WT_OSS("WT.oss", "Search phrase"),
      WT_OSS_R("WT.oss_r", "Search result"),WT_A_AC("WT.a_ac", "Ad click")
      ,WT_GC("WT.gc",ValueType.GPS_COORD),WT_G_CO("WT.g_co", "Country code")
      ,WT_UL("WT.ul", "Default locale language"),
      WT_UC("WT.uc","Default locale country"),
      DCS_VERBOSE("dcsverbose"),DCS_FORMAT("dcsformat")
      ;

  
  private final String keyName;
  private final String description;
  private final ValueType valueType;
  
   /**
    * Value formats a key can demand; each carries a description that validate puts into its error
    * message.
    */
   static enum ValueType {
    ALPHANUMERIC("Alphanumeric value", "/([a-zA-Z0-9_-]+)+/?"), LONG("Long value"), INTEGER(
        "Integer, unbounded"), INTEGER_GT_ZERO("Integer value greater than zero"), INTEGER_24(
        "Integer value x, 0<= x <=23"), ONE(
        "Integer value = 1"), NUMERIC_DATE("Date format MM/DD/YY"),GPS_COORD("<lat>,<lon>");
    private final String description;
    private final String pattern;

    private ValueType(String description) {
      this.description = description;
      this.pattern = "";
    }

    private ValueType(String description, String pattern) {
      this.description = description;
      this.pattern = pattern;
    }

    public String getDescription() {
      return this.description;
    }
  }

  ParamKeys(String keyName) {
    this.keyName = keyName;
    this.description = keyName;
    this.valueType = ValueType.ALPHANUMERIC;
  }

  ParamKeys(String keyName, ValueType valueType) {
    this.keyName = keyName;
    this.description = keyName;
    this.valueType = valueType;
  }

  ParamKeys(String keyName, String description) {
    this.keyName = keyName;
    this.description = description;
    this.valueType = ValueType.ALPHANUMERIC;
  }

  ParamKeys(String keyName, String description, ValueType valueType) {
    this.keyName = keyName;
    this.description = description;
    this.valueType = valueType;
  }

  /**
   * Numeric types are parsed with Long.valueOf or Integer.valueOf, and a NumberFormatException
   * counts as a mismatch. For example, INTEGER_24 accepts "23" but rejects "24" and "-1", and
   * INTEGER rejects "3000000000" because it overflows int. ALPHANUMERIC, NUMERIC_DATE and
   * GPS_COORD accept any input.
   */
  private static boolean matchesType(ValueType t, String value) {
    boolean matches = false;
    switch (t) {
    case ALPHANUMERIC:
      matches = true;
      break;

    case LONG:
      try {
        Long j = Long.valueOf(value);
        matches = true;
      } catch (NumberFormatException e) {
        matches = false;
      }
      break;
    case INTEGER:
      try {
        Integer j = Integer.valueOf(value);
        matches = true;
      } catch (NumberFormatException e) {
        matches = false;
      }
      break;
    case INTEGER_GT_ZERO:
      try {
        Integer j = Integer.valueOf(value);
        if (j.intValue() < 0) {
          matches = false;
        } else {
          matches = true;
        }
      } catch (NumberFormatException e) {
        matches = false;
      }

      break;
    case INTEGER_24:
      try {
        int j = Integer.valueOf(value).intValue();
        if (j < 0 || j > 23) {
          matches = false;
        } else {
          matches = true;
        }
      } catch (NumberFormatException e) {
        matches = false;
      }

      break;
    case ONE:
      matches = "1".equals(value);
      break;
    case NUMERIC_DATE:
      matches = true;

    case GPS_COORD:
    	matches = true;
    	break;
    default:
    }
    return matches;
  }

  /**
   * Returns true or throws a ReportException naming the expected format, never false, so callers
   * use it as a guard before storing a value.
   */
  public static boolean validate(ParamKeys key, String value)
      throws ReportException {
    boolean matches = false;
    matches = matchesType(key.valueType, value);
    if (!matches) {
      throw new ReportException("Invalid Value for given key's datatype,"
          + key.valueType.getDescription());
    }
    return matches;
  }

  /**
   * The wire name is used by ParameterFactory as the map key, so changing it changes both key
   * lookup and the parameter name sent.
   */
  @Override
  public String toString() {
    return keyName;
  }
}
