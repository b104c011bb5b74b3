/*
 * Checks the nomination delete and un-submit validators on stored appointment nominations that
 * differ only in their appoint and nominate statuses. Each test runs one passing and one failing
 * bill together, then expects the passing one alone among the successes and the refusal text on
 * the other.
 */
package kd.tdc.cadm.opplugin.validator.appoint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import kd.tdc.cadm.bussiness.domain.nominate.enums.ApplyKindEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.AppointStatusEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.NominateStatusEnum;

class AppointValidatorsTest extends OperationTestSupport {

    /**
     * Stores an appointment-kind nomination with the two given statuses and every other field
     * empty, so only status can decide the outcome.
     */
    private static DynamicObject nominate(AppointStatusEnum appointStatus, NominateStatusEnum nominateStatus) {
        return store(bill("cadm_nominate", "applykind", ApplyKindEnum.APPOINT.getNumber(),
                "appointstatus", appointStatus.getVal(), "nominatestatus", nominateStatus.getVal()));
    }

    @Test
    void deleteOnlyDraft() {
        DynamicObject draft = nominate(AppointStatusEnum.WAIT_APPOINT, NominateStatusEnum.WAIT_NOMINATE);
        // It has the same waiting appoint status as the draft, so RESUBMIT_NOMINATE in place of
        // WAIT_NOMINATE is the only reason it is refused.
        DynamicObject resubmit = nominate(AppointStatusEnum.WAIT_APPOINT, NominateStatusEnum.RESUBMIT_NOMINATE);

        OperationResult result = run(new AppointDeleteCommonValidator(), option(), draft, resubmit);

        assertEquals(Lists.newArrayList(draft), result.getSuccessBills());
        assertEquals(Lists.newArrayList("操作失败。仅可删除任命提名状态为“暂存”的数据。"), result.getMessages(resubmit));
    }

    @Test
    void unSubmitOnlyBillInProcess() {
        DynamicObject inProcess = nominate(AppointStatusEnum.ING_APPOINT, NominateStatusEnum.SUCCESS_NOMINATE);
        // It has the same nominate status as inProcess, so its appoint status WAIT_APPOINT alone
        // makes it fail.
        DynamicObject waiting = nominate(AppointStatusEnum.WAIT_APPOINT, NominateStatusEnum.SUCCESS_NOMINATE);

        OperationResult result = run(new AppointUnSubmitCommonValidator(), option(), inProcess, waiting);

        assertEquals(Lists.newArrayList(inProcess), result.getSuccessBills());
        assertEquals(Lists.newArrayList("操作失败。仅可撤销任免状态为“任免流程中”且下一个流程节点状态为待处理的数据。"),
                result.getMessages(waiting));
    }
}
