/*
 * Brew statuses "A", "B" and "C", each with a resource id, so that getName can return the name
 * localized through ResManager for a known code.
 */
package kd.tdc.cadm.bussiness.domain.brew.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 酝酿状态
 */
public enum BrewStatusEnum {
    FORBREW("A", "待酝酿", "BrewStatusEnum_0"),
    BREWING("B", "酝酿中", "BrewStatusEnum_1"),
    BREWOVER("C", "酝酿完成", "BrewStatusEnum_2");

    private final String number;

    private final String name;

    private final String resId;

    BrewStatusEnum(String number, String name, String resId) {
        this.number = number;
        this.name = name;
        this.resId = resId;
    }

    public String getNumber() {
        return number;
    }

    /**
     * @return 酝酿状态名称，编码为空或未知时为 null
     */
    public static String getName(String number) {
        for (BrewStatusEnum status : values()) {
            // The constant's code is the receiver of equals, so a null code matches nothing and
            // getName returns null instead of throwing.
            if (status.number.equals(number)) {
                return ResManager.loadKDString(status.name, status.resId, "tdc-cadm-business");
            }
        }
        return null;
    }
}
