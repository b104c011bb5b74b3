/*
 * Position type codes "1" (position), "2" (job) and "3" (standard position);
 * BrewBillApplicationService keys its target-field map by these codes.
 */
package kd.tdc.cadm.common.enums;

/**
 * 任职类型：任岗位、任职位、任标准岗位
 */
public enum PositionTypeEnum {
    POSITION("1", "岗位"),
    JOB("2", "职位"),
    STANDER_POSITION("3", "标准岗位");

    private final String number;

    private final String name;

    PositionTypeEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }
}
