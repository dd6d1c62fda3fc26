package com.google.firebase.p;

/**
 * Returns the version string of {@code g.d_2.B}, or null when that class is not available.
 */
public final class e_2 {
  public static String a() {
    try {
      // Touching the class throws NoClassDefFoundError when it is absent at runtime.
      return g.d_2.B.toString();
    } catch (NoClassDefFoundError ex) {
      return null;
    }
  }
}
