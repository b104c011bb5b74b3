package kd.tdc.cadm.common.constants;

/**
 * 任免公共常量
 */
public class AppointCommonConstants {

    /**
     * 半小时的毫秒数
     */
    public static final long MILLISECONDS_HALF_HOUR = 30 * 60 * 1000L;
}
