/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package hu.evtetix.elsosegely;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "hu.evtetix.elsosegely.permission.C2D_MESSAGE";
  }
}
