/*
 * Exposes product-model flags, all fixed when the class loads. Flags that compare two string
 * literals have constant results on every device. The others test android.os.Build.PRODUCT against
 * one or more model strings. The private constructor and single shared instance keep any other
 * instance from being made; the instance itself holds no state.
 */
package com.samsung.sec.android.inputmethod.axt9;

/**
 * The class for the configurations of the AxT9.
 */
public class AxT9Config
{
  public static final boolean PRODUCT_UNKNOWN = "SHW-M110S".equals("unknown");
  public static final boolean PRODUCT_HOUDINI = "SHW-M110S".equals("houdini") || "SHW-M110S".equals("SGH-T939");
  public static final boolean PRODUCT_SPICA = "SHW-M110S".equals("spica");
  public static final boolean PRODUCT_ORION = "SHW-M110S".equals("orion") || "SHW-M110S".equals("GT-I7500");
  public static final boolean PRODUCT_GALAXY_SPICA = "SHW-M110S".equals("sec_spica");
  /**
   * True only when the device's Build.PRODUCT exactly equals this model string; the comparison is
   * case-sensitive.
   */
  public static final boolean PRODUCT_S1 = "SHW-M110S".equals(android.os.Build.PRODUCT);

  public static final boolean PRODUCT_Arian_LGT = "SHW-M130L".equals(android.os.Build.PRODUCT);
  public static final boolean PRODUCT_Arian_KTF = "SHW-M130K".equals(android.os.Build.PRODUCT);
  public static final boolean PRODUCT_GAUDI = "YP-MB2".equals(android.os.Build.PRODUCT);
  public static final boolean PRODUCT_Archer = "archer".equals(android.os.Build.PRODUCT);
  /**
   * True for any one of three model strings.
   */
  public static final boolean PRODUCT_SEINE = "MB860".equals(android.os.Build.PRODUCT) || "SHW-M250K".equals(android.os.Build.PRODUCT) || "SHW-M250L".equals(android.os.Build.PRODUCT);

  public static final boolean PRODUCT_FOR_LGT = "SHW-M250L".equals(android.os.Build.PRODUCT);

  private static final AxT9Config INSTANCE = new AxT9Config();
  
  private AxT9Config()
  {
  }

  public static AxT9Config getInstance()
  {
    return INSTANCE;
  }
}
