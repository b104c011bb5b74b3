/*
 * Issue status with the single code "A". There is no getter, so the code is only checked through
 * canBeRejected, which is true just for "A".
 */
package kd.tdc.cadm.bussiness.domain.issue.enums;

/**
 * 签发状态
 */
public enum IssueStatusEnum {
    TO_BE_ISSUE("A", "待签发");

    private final String number;

    private final String name;

    IssueStatusEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    /**
     * 可驳回：待签发
     */
    public static boolean canBeRejected(String status) {
        return TO_BE_ISSUE.number.equals(status);
    }
}
