/*
 * Checks the reject and withdraw validators of release bills. Each test builds two stored bills
 * that both show TO_BE_EFFECTIVE, but the second was stored with another status. The test expects
 * only the first to pass and the second's stored status to stay untouched.
 */
package kd.tdc.cadm.opplugin.validator.release;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;

/**
 * 发布单：驳回、撤回校验，按库中的发布状态
 */
class ReleaseValidatorsTest extends OperationTestSupport {

    // ReleaseStatusEnum.TO_BE_RELEASE, TO_BE_EFFECTIVE; the enum has no getter for its codes
    private static final String TO_BE_RELEASE = "A";

    private static final String TO_BE_EFFECTIVE = "B";

    // a status no enum names: released
    private static final String RELEASED = "D";

    /**
     * A page copy of a bill to be effective, and one showing that status though stored with another.
     */
    private static DynamicObject[] pageCopies(String changedStatus) {
        // Stored with changedStatus and then shown as TO_BE_EFFECTIVE, so the shown and stored
        // statuses differ only for this bill.
        DynamicObject changed = store(bill("cadm_appointrelease", "releasestatus", changedStatus));
        changed.set("releasestatus", TO_BE_EFFECTIVE);
        // Element 0 is stored and shown alike and is the bill that must pass; element 1 is the
        // changed one.
        return new DynamicObject[]{store(bill("cadm_appointrelease", "releasestatus", TO_BE_EFFECTIVE)), changed};
    }

    @Test
    void rejectLetsThroughABillStoredAsRejectable() {
        // RELEASED is not among the statuses the reject message lists, so bills[1] fails.
        DynamicObject[] bills = pageCopies(RELEASED);
        OperationResult result = run(new ReleaseRejectValidator(), bills);
        assertEquals(Lists.newArrayList("操作失败。仅可驳回发布状态为“待发布/待发布生效/待重新发布”的数据。"), result.getMessages(bills[1]));
        assertEquals(Lists.newArrayList(bills[0]), result.getSuccessBills());
        assertEquals(RELEASED, stored(bills[1]).getString("releasestatus"));
    }

    @Test
    void withdrawLetsThroughOnlyABillStoredAsToBeEffective() {
        // TO_BE_RELEASE is rejectable but not withdrawable, so here bills[1] fails where reject
        // would pass it.
        DynamicObject[] bills = pageCopies(TO_BE_RELEASE);
        OperationResult result = run(new ReleaseWithdrawValidator(), bills);
        assertEquals(Lists.newArrayList("操作失败。仅可撤回发布状态为“待发布生效”的数据。"), result.getMessages(bills[1]));
        assertEquals(Lists.newArrayList(bills[0]), result.getSuccessBills());
        assertEquals(TO_BE_RELEASE, stored(bills[1]).getString("releasestatus"));
    }
}
