/*
 * Holds permission names as compile-time string constants so code can reference them without
 * repeating literals.
 */
package by.pelmetor.he2;

public final class Manifest {
    /**
     * Each field value is the full dotted permission name, not the short field name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelmetor.delivery.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.vogella.android.locationapi.maps.permission.MAPS_RECEIVE";
    }
}
