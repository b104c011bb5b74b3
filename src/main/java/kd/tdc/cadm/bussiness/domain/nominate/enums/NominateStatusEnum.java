/*
 * Nominate status codes "A" (saved draft), "B" (nominated), "C" (waiting for resubmission) and "D"
 * (terminated); getVal gives the stored code.
 */
package kd.tdc.cadm.bussiness.domain.nominate.enums;

/**
 * 任命提名状态
 */
public enum NominateStatusEnum {
    WAIT_NOMINATE("A", "暂存"),
    SUCCESS_NOMINATE("B", "提名成功"),
    RESUBMIT_NOMINATE("C", "待重新提交"),
    TERMINATE_NOMINATE("D", "已终止");

    private final String number;

    private final String name;

    NominateStatusEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getVal() {
        return number;
    }
}
