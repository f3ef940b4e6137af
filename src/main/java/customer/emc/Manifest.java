/*
 * Holds the Maps receive permission name as a string constant.
 */
package customer.emc;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="customer.emc.permission.MAPS_RECEIVE";
    }
}
