/*
 * Apply kind codes stored on nominate bills: "1" for appointment and "2" for dismissal, read
 * through getNumber.
 */
package kd.tdc.cadm.bussiness.domain.nominate.enums;

/**
 * 申请类型：任命提名单、免职申请单
 */
public enum ApplyKindEnum {
    APPOINT("1", "任命"),
    DISMISS("2", "免职");

    private final String number;

    private final String name;

    ApplyKindEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }
}
