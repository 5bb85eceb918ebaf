/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.nordedex.cbchallenge_9game;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.nordedex.cbchallenge_9game.permission.C2D_MESSAGE";
  }
}
