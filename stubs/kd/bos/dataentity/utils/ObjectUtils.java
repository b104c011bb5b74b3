package kd.bos.dataentity.utils;

/**
 * Stand-in for the host platform's object utilities, handed on to commons-lang3.
 */
public class ObjectUtils {

    public static boolean isEmpty(Object object) {
        return org.apache.commons.lang3.ObjectUtils.isEmpty(object);
    }
}
