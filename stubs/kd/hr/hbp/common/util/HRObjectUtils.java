package kd.hr.hbp.common.util;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Stand-in for the host platform's HR object utilities, handed on to commons-lang3.
 */
public class HRObjectUtils {

    public static boolean isEmpty(Object object) {
        return ObjectUtils.isEmpty(object);
    }
}
