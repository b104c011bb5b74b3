/*
 * Nomination recommendation sources: "1" for personal and "2" for department, read through
 * getNumber.
 */
package kd.tdc.cadm.common.enums;

/**
 * 提名推荐来源
 */
public enum RecommendSourceEnum {
    PERSON("1", "个人推荐"),
    DEPT("2", "部门推荐");

    private final String number;

    private final String name;

    RecommendSourceEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }
}
