package com.brisavio.addapp;

/**
 * Generated from the manifest; the permission name follows APPLICATION_ID, not the Java package.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to receive remote notifications from Google Play Services
     */
    public static final String C2D_MESSAGE = "com.brisavio.sendbox.permission.C2D_MESSAGE";
  }
}
