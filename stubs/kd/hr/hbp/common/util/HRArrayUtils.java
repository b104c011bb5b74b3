package kd.hr.hbp.common.util;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Stand-in for the host platform's HR array utilities, handed on to commons-lang3.
 */
public class HRArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return ArrayUtils.isEmpty(array);
    }
}
