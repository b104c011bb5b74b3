/*
 * Examine statuses "A" (to be examined) and "B" (in examination); canBeRejected is true for either
 * code and false for null or anything else.
 */
package kd.tdc.cadm.bussiness.domain.examine.enums;

/**
 * 考察状态
 */
public enum ExamineStatusEnum {
    TO_BE_EXAMINE("A", "待考察"),
    IN_EXAMINE("B", "考察中");

    private final String number;

    private final String name;

    ExamineStatusEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * 可驳回：待考察、考察中
     */
    public static boolean canBeRejected(String status) {
        return TO_BE_EXAMINE.number.equals(status) || IN_EXAMINE.number.equals(status);
    }
}
