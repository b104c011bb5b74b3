package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the host platform's HR string utilities, handed on to commons-lang3.
 */
public class HRStringUtils {

    public static boolean equals(String one, String other) {
        return StringUtils.equals(one, other);
    }

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }
}
