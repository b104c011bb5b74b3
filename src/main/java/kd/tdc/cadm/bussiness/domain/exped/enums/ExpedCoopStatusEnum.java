/*
 * Exped cooperation status with the single code "A" (to be handled), read through getNumber.
 */
package kd.tdc.cadm.bussiness.domain.exped.enums;

/**
 * 考察协作状态
 */
public enum ExpedCoopStatusEnum {
    TO_BE_HANDLED("A", "待处理");

    private final String number;

    private final String name;

    ExpedCoopStatusEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }
}
