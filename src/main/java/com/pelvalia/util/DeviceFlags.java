/*
 * Works out once, when the class loads, whether the app runs on certain devices or GPUs, by
 * matching fixed strings against Build fields and against the renderer string read from glInfo. It
 * stores the answers in public static final flags, some of which combine several checks with || or
 * &&. getDisplaySize is the one public method, and it runs its checks again on every call.
 */
package com.pelvalia.util;

import android.os.Build;

public class DeviceFlags{
  
  /**
   * This field must stay above the flag fields. Static initializers run in textual order, and the
   * GPU checks that those flags call read glInfo, which would still be null if it were declared
   * later.
   */
  private static GpuInfo glInfo = new GpuInfo();

  /**
   * Device-specific flags placed here.
   */
  public static final boolean isMilestone = DeviceFlags.isMilestone();
  public static final boolean isLgeStar = DeviceFlags.isLgeStar();
  public static final boolean isOrangeOrBlackBerry = DeviceFlags.isOrangeAz210() ||
                                                     DeviceFlags.isBlackBerry();
  /**
   * The || short-circuits from left to right, so a later check runs only when every earlier one
   * returned false.
   */
  public static final boolean isPowerVrOrAdreno = DeviceFlags.isPowerVrSgx5x() ||
                                                  DeviceFlags.isAdreno200() ||
                                                  DeviceFlags.isNexus7() ||
                                                  DeviceFlags.isSonyD5503();
  public static final boolean isGcOrImmersion = DeviceFlags.isGc1000() ||
                                                DeviceFlags.isGc4000() ||
                                                DeviceFlags.isImmersion16();
  /**
   * Holds the negation of isGlass(), evaluated once when the class loads.
   */
  public static final boolean isNotGlass = !DeviceFlags.isGlass();
  public static final boolean isSpecialCaseDevice = DeviceFlags.isSamsungGt() ||
                                                    DeviceFlags.isGlass() ||
                                                    DeviceFlags.isBlackBerry() ||
                                                    DeviceFlags.isLgeD9xx();
  public static final boolean isGalaxyNexus = DeviceFlags.isGalaxyNexus();
  /**
   * Both conditions must hold. isSamsung() matches the manufacturer in any letter case, and the &&
   * skips reading the renderer when the device is not Samsung.
   */
  public static final boolean isSamsungAdreno225 = DeviceFlags.isSamsung() &&
                                                   DeviceFlags.isAdreno225();
  /**
   * The field and the private method share a name. The call with parentheses resolves to the
   * method, so the field holds the method's result.
   */
  public static final boolean isBlackBerry = isBlackBerry();
  public static final boolean isGlass = DeviceFlags.isGlass();
  
  /**
   * Returns a width-height pair
   */  
  public static final int[] getDisplaySize(){
    // Glass gets {320, 192} and a Nexus 7 with product "razor" gets {640, 480}. Glass is checked
    // first.
    if (DeviceFlags.isGlass()) {
      return new int[]{320, 192};
    } else if(DeviceFlags.isNexus7()) {
        return new int[]{640, 480};
    } else {
      // Every other device gets null, so callers must check for null before indexing.
      return null;
    }
  }
  
  
  
  // ====================================================================================================
  //
  //    D E V I C E - S P E C I F I C   F U N C T I O N S 
  //
  // ====================================================================================================
  
  /**
   * General
   */
  private static final boolean isSamsung(){
    // Compares MANUFACTURER while ignoring case, unlike isSamsungGt, which needs BRAND to be
    // exactly lowercase "samsung".
    return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
  }

  /**
   * Milestone/Droid flag code.
   */
  private static final boolean isMilestone(){
      // Calling equals on the literal means a null Build field gives false instead of throwing.
      // The other checks here follow the same pattern.
      return "Milestone".equals(Build.MODEL) ||
             "Droid".equals(Build.MODEL);
  }
  
  private static final boolean isLgeStar(){
    return "lge_star".equals(Build.PRODUCT);
  }
  
  private static final boolean isOrangeAz210(){
    return "orange".equals(Build.BRAND) &&
           "AZ210A".equals(Build.MODEL);
  }
  
  private static final boolean isBlackBerry(){
    return "BlackBerry".equals(Build.BRAND);
  }
  
  private static final boolean isSamsungGt(){
    return "samsung".equals(Build.BRAND) &&
            ("GT-I9192".equals(Build.MODEL) ||
             "GT-I9195".equals(Build.MODEL));
  }
  
  private static final boolean isLgeD9xx(){
    return "lge".equals(Build.BRAND) &&
            ("LG-D959".equals(Build.MODEL) ||
             "LG-D803".equals(Build.MODEL) ||
             "LG-D802".equals(Build.MODEL));
  }
    
  private static final boolean isPowerVrSgx5x(){
    String glRenderer = DeviceFlags.glInfo.getRenderer();
    // A prefix match, so any renderer name that begins with "PowerVR SGX 54" or "PowerVR SGX 53"
    // counts.
    return glRenderer != null && (glRenderer.startsWith("PowerVR SGX 54") ||
                                  glRenderer.startsWith("PowerVR SGX 53"));
  }
          
          
  private static final boolean isAdreno200(){
    String glRenderer = DeviceFlags.glInfo.getRenderer();
    return glRenderer != null && glRenderer.startsWith("Adreno (TM) 200");
  }
  
  private static final boolean isAdreno225(){
    String glRenderer = DeviceFlags.glInfo.getRenderer();
    return glRenderer != null && glRenderer.startsWith("Adreno (TM) 225");
  }
  
  private static final boolean isGc1000(){
    String glRenderer = DeviceFlags.glInfo.getRenderer();
    return glRenderer != null && glRenderer.startsWith("GC1000");
  }
  
  private static final boolean isGc4000(){
    String glRenderer = DeviceFlags.glInfo.getRenderer();
    // Matches on the end of the string, unlike the other renderer checks, so any prefix before
    // "GC4000" is accepted.
    return glRenderer != null && glRenderer.endsWith("GC4000");
  }
  
  private static final boolean isImmersion16(){
    // Needs an exact match. A null renderer gives false because equals is called on the literal.
    return "Immersion.16".equals(DeviceFlags.glInfo.getRenderer());
  }
  
  private static boolean isGalaxyNexus(){
    return "Galaxy Nexus".equals(Build.MODEL) &&
           "google".equals(Build.BRAND);
  }
  
  private static boolean isGlass(){
	return "Google".equals(Build.BRAND) && 
	       "Glass 1".equals(Build.MODEL);
  }
  
  private static boolean isNexus7(){
	// Both the model and the product must match, so a "Nexus 7" with a different product returns
	// false.
	return "Nexus 7".equals(Build.MODEL) &&
	       "razor".equals(Build.PRODUCT);
  }
  
  private static boolean isSonyD5503(){
    return "D5503".equals(Build.MODEL) &&
           "Sony".equals(Build.BRAND);
  }
  
}
