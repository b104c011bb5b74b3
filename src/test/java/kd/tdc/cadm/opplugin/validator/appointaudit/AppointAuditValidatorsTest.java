/*
 * Checks that the reject and save validators of the appointment audit bill judge each bill by the
 * audit status held in storage, not by the value on its page. Both tests run a bill stored as to
 * be audited alongside a stale one made by audited(). The two validators refuse the stale bill
 * with different texts and leave its stored status untouched.
 */
package kd.tdc.cadm.opplugin.validator.appointaudit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import kd.tdc.cadm.bussiness.domain.appointaudit.enums.AppointAuditStatusEnum;

/**
 * 人员任免审查单驳回、保存校验：按库中的审查状态
 */
class AppointAuditValidatorsTest extends OperationTestSupport {

    /**
     * Both bills in each test show this status on their pages; only the stale one holds something
     * else in storage.
     */
    private static final String TO_BE_AUDIT = AppointAuditStatusEnum.TO_BE_AUDIT.getNumber();

    /**
     * A later status, which no enum names.
     */
    private static final String AUDITED = "C";

    @Test
    void rejectTakesOnlyABillStoredToBeAudited() {
        DynamicObject toBeAudit = store(bill("cadm_appointaudit", "appoauditstatus", TO_BE_AUDIT));
        DynamicObject audited = audited();
        OperationResult result = run(new AppointAuditRejectValidator(), toBeAudit, audited);
        assertEquals(Lists.newArrayList("操作失败。仅可驳回审查状态为“待审查”的数据。"), result.getMessages(audited));
        assertEquals(Lists.newArrayList(toBeAudit), result.getSuccessBills());
        // The refused bill still holds the later status in storage, so rejecting wrote nothing
        // back.
        assertEquals(AUDITED, stored(audited).getString("appoauditstatus"));
    }

    @Test
    void saveTakesOnlyABillStoredToBeAudited() {
        DynamicObject toBeAudit = store(bill("cadm_appointaudit", "appoauditstatus", TO_BE_AUDIT));
        DynamicObject audited = audited();
        OperationResult result = run(new AppointAuditSaveValidator(), toBeAudit, audited);
        // For the same stale bill, save gives the generic status-changed text rather than a rule
        // message like reject's.
        assertEquals(Lists.newArrayList("当前单据状态已发生变更，请重新打开页面。"), result.getMessages(audited));
        assertEquals(Lists.newArrayList(toBeAudit), result.getSuccessBills());
        assertEquals(AUDITED, stored(audited).getString("appoauditstatus"));
    }

    /**
     * A bill audited since its page loaded, the page still showing 待审查.
     */
    private static DynamicObject audited() {
        DynamicObject page = store(bill("cadm_appointaudit", "appoauditstatus", AUDITED));
        page.set("appoauditstatus", TO_BE_AUDIT);
        return page;
    }
}
