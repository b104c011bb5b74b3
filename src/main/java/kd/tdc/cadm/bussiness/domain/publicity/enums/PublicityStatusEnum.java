/*
 * Publicity statuses "A" to "D" with two checks that overlap. "C" can be both rejected and
 * withdrawn, "A" and "B" can only be rejected, and "D" can only be withdrawn. The codes are not
 * exposed, so callers compare raw stored codes.
 */
package kd.tdc.cadm.bussiness.domain.publicity.enums;

/**
 * 公示状态
 */
public enum PublicityStatusEnum {
    TO_BE_PUBLICITY("A", "待公示"),
    TO_BE_REPUBLICITY("B", "待重新公示"),
    TO_ENTER_PERIOD("C", "待进入公示期"),
    IN_PUBLICITY("D", "公示中");

    private final String number;

    private final String name;

    PublicityStatusEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    /**
     * 可驳回：待公示、待重新公示、待进入公示期
     */
    public static boolean canBeRejected(String status) {
        return TO_BE_PUBLICITY.number.equals(status) || TO_BE_REPUBLICITY.number.equals(status)
                || TO_ENTER_PERIOD.number.equals(status);
    }

    /**
     * 可撤回：待进入公示期、公示中
     */
    public static boolean canBeWithdraw(String status) {
        return TO_ENTER_PERIOD.number.equals(status) || IN_PUBLICITY.number.equals(status);
    }
}
