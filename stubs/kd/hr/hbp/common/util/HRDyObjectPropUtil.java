package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's reads of a referenced object.
 */
public class HRDyObjectPropUtil {

    /**
     * @return the object's id, 0 for null
     */
    public static long getId(DynamicObject object) {
        return object == null ? 0L : object.getLong("id");
    }

    public static String getName(DynamicObject object) {
        return object.getString("name");
    }
}
