/*
 * Runs ActBillStatusCheckValidator on six entities, each with its own status field, and checks
 * that a bill whose stored status moved on after its page loaded is refused while a bill still
 * matching storage passes. Each case builds a fresh kept and changed pair and runs the two
 * together.
 */
package kd.tdc.cadm.opplugin.validator.appoint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import kd.tdc.cadm.bussiness.domain.appointaudit.enums.AppointAuditStatusEnum;
import kd.tdc.cadm.bussiness.domain.examine.enums.ExamineStatusEnum;

/**
 * 单据状态变更校验：六种单据各自的状态字段
 */
class ActBillStatusCheckValidatorTest extends OperationTestSupport {

    @Test
    void refusesOnEachEntityABillWhoseStatusChangedAfterThePageLoaded() {
        // entity, status field, status on the page, status stored since. The publicity, review,
        // release and issue enums give no getter for their codes ("A" 待公示/待评议/待发布/待签发);
        // "B" and "C" stand for later statuses.
        String[][] cases = {
                {"cadm_publicity", "pubstatus", "A", "B"},
                {"cadm_reviewbill", "reviewstatus", "A", "B"},
                {"cadm_appointrelease", "releasestatus", "A", "B"},
                {"cadm_appointaudit", "appoauditstatus", AppointAuditStatusEnum.TO_BE_AUDIT.getNumber(), "C"},
                {"cadm_examinebill", "examinestatus", ExamineStatusEnum.TO_BE_EXAMINE.getNumber(), ExamineStatusEnum.IN_EXAMINE.getNumber()},
                {"cadm_appointissue", "issuestatus", "A", "B"}};
        for (String[] c : cases) {
            DynamicObject kept = store(bill(c[0], c[1], c[2]));
            DynamicObject changed = store(bill(c[0], c[1], c[3]));
            // The changed bill is stored with the later status and then set back to the page
            // status in memory only, so its two copies disagree the way a stale page would.
            changed.set(c[1], c[2]);
            OperationResult result = run(new ActBillStatusCheckValidator(), kept, changed);
            // Each assertion passes c[0] as its message, so a failure names the entity whose case
            // broke.
            assertEquals(Lists.newArrayList("当前单据状态已发生变更，请重新打开页面。"), result.getMessages(changed), c[0]);
            // Only the kept bill of the current pair is expected, since each pass of the loop
            // makes a separate run.
            assertEquals(Lists.newArrayList(kept), result.getSuccessBills(), c[0]);
            // The stored copy still holds the later status, so refusing writes nothing back.
            assertEquals(c[3], stored(changed).getString(c[1]), c[0]);
        }
    }
}
