package kd.bos.dataentity.utils;

/**
 * Stand-in for the host platform's array utilities, handed on to commons-lang3.
 */
public class ArrayUtils {

    public static boolean isNotEmpty(Object[] array) {
        return org.apache.commons.lang3.ArrayUtils.isNotEmpty(array);
    }
}
