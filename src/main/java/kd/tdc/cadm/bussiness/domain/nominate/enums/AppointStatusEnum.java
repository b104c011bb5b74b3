/*
 * Codes "A" (waiting), "B" (in process) and "C" (terminated); getVal gives the code stored in
 * appointstatus, which the services filter on.
 */
package kd.tdc.cadm.bussiness.domain.nominate.enums;

/**
 * 任免状态
 */
public enum AppointStatusEnum {
    WAIT_APPOINT("A", "待任免"),
    ING_APPOINT("B", "任免流程中"),
    TERMINATE_APPOINT("C", "已终止");

    private final String number;

    private final String name;

    AppointStatusEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getVal() {
        return number;
    }
}
