/*
 * Review cooperation statuses "B" (processed), "C" (terminated) and "D" (discarded); there is no
 * "A" here, and getVal returns the stored code.
 */
package kd.tdc.cadm.bussiness.domain.review.enmus;

/**
 * 评议协作状态
 */
public enum CoopStatusEnum {
    PROCESSED("B", "已处理"),
    TERMINATE("C", "已终止"),
    DISCARD("D", "已废弃");

    private final String number;

    private final String name;

    CoopStatusEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getVal() {
        return number;
    }
}
