/*
 * Receives a permission's name once it is granted or denied.
 */
package com.nordedex.rewards;

public interface PermissionObserver {
  public void onPermissionGranted(String permissionAllowed);

  public void onPermissionDenied(String permissionDenied);
}
