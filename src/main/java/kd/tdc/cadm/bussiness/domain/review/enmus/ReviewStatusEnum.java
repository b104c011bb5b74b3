/*
 * Review status with the single code "A"; canBeRejected is true only for that code and false
 * otherwise, null included.
 */
package kd.tdc.cadm.bussiness.domain.review.enmus;

/**
 * 评议状态
 */
public enum ReviewStatusEnum {
    TO_BE_REVIEW("A", "待评议");

    private final String number;

    private final String name;

    ReviewStatusEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    /**
     * 可驳回：待评议
     */
    public static boolean canBeRejected(String status) {
        return TO_BE_REVIEW.number.equals(status);
    }
}
