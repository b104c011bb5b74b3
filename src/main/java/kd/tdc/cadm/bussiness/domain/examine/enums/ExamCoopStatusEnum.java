/*
 * Exam cooperation status with the single code "A" (to be handled), read through getNumber.
 */
package kd.tdc.cadm.bussiness.domain.examine.enums;

/**
 * 考察协作状态
 */
public enum ExamCoopStatusEnum {
    TO_BE_HANDLED("A", "待处理");

    private final String number;

    private final String name;

    ExamCoopStatusEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }
}
