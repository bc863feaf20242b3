/*
 * Holds one custom permission name as a string constant.
 */
package com.belretra.baijinka;

public final class Manifest {
  public static final class permission {
    public static final String platinumenjoy="getui.permission.GetuiService.com.platinumenjoy";
  }
}
