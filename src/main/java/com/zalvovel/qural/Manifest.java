/*
 * Holds the RECEIVE_ADM_MESSAGE permission name as a compile-time string constant.
 */
package com.zalvovel.qural;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_ADM_MESSAGE="com.zalvovel.qural.permission.RECEIVE_ADM_MESSAGE";
  }
}
