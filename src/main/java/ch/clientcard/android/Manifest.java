/*
 * Holds the application's two custom permission names as string constants.
 */
package ch.clientcard.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="ch.clientcard.crazyprices.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="ch.clientcard.crazyprices.permission.MAPS_RECEIVE";
  }
}
