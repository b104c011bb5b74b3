/*
 * Release statuses "A", "B" and "C". All three can be rejected, but only "B" (waiting to take
 * effect) can also be withdrawn. Each check calls equals on the constant's code, so a null status
 * gives false.
 */
package kd.tdc.cadm.bussiness.domain.release.enums;

/**
 * 发布状态
 */
public enum ReleaseStatusEnum {
    TO_BE_RELEASE("A", "待发布"),
    TO_BE_EFFECTIVE("B", "待发布生效"),
    TO_BE_RERELEASE("C", "待重新发布");

    private final String number;

    private final String name;

    ReleaseStatusEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    /**
     * 可驳回：待发布、待发布生效、待重新发布
     */
    public static boolean canBeRejected(String status) {
        return TO_BE_RELEASE.number.equals(status) || TO_BE_EFFECTIVE.number.equals(status)
                || TO_BE_RERELEASE.number.equals(status);
    }

    /**
     * 可撤回：待发布生效
     */
    public static boolean canBeWithdraw(String status) {
        return TO_BE_EFFECTIVE.number.equals(status);
    }
}
