package com.p04.vertical.idle.mmorpg.game;

/**
 * Holds the app-specific permission name as a plain string constant; the full package prefix must
 * match the application id.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.p04.vertical.idle.mmorpg.game.permission.C2D_MESSAGE";
  }
}
