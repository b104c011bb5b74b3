/*
 * Audit status codes, with only "A" (to be audited); canBeRejected is true for that code and false
 * for null or any other.
 */
package kd.tdc.cadm.bussiness.domain.appointaudit.enums;

/**
 * 审查状态
 */
public enum AppointAuditStatusEnum {
    TO_BE_AUDIT("A", "待审查");

    private final String number;

    private final String name;

    AppointAuditStatusEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * 可驳回：待审查
     */
    public static boolean canBeRejected(String status) {
        return TO_BE_AUDIT.number.equals(status);
    }
}
