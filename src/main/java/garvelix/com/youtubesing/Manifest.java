/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package garvelix.com.youtubesing;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "garvelix.com.youtubesing.permission.C2D_MESSAGE";
    }
}
