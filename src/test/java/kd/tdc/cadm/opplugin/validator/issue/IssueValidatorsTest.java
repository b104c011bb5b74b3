package kd.tdc.cadm.opplugin.validator.issue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;

/**
 * 下达单：驳回校验、状态校验，按库中的签发状态
 */
class IssueValidatorsTest extends OperationTestSupport {

    // IssueStatusEnum.TO_BE_ISSUE; the enum has no getter for its code
    private static final String TO_BE_ISSUE = "A";

    // a status no enum names: issued
    private static final String ISSUED = "B";

    /**
     * A page copy of a bill to be issued, and one still showing that status though it was issued since.
     */
    private static DynamicObject[] pageCopies() {
        DynamicObject changed = store(bill("cadm_appointissue", "issuestatus", ISSUED));
        changed.set("issuestatus", TO_BE_ISSUE);
        return new DynamicObject[]{store(bill("cadm_appointissue", "issuestatus", TO_BE_ISSUE)), changed};
    }

    @Test
    void rejectLetsThroughOnlyABillStoredAsToBeIssued() {
        DynamicObject[] bills = pageCopies();
        OperationResult result = run(new IssueBillRejectValidator(), bills);
        assertEquals(Lists.newArrayList("操作失败。仅可驳回签发状态为“待签发”的数据。"), result.getMessages(bills[1]));
        assertEquals(Lists.newArrayList(bills[0]), result.getSuccessBills());
        assertEquals(ISSUED, stored(bills[1]).getString("issuestatus"));
    }

    @Test
    void statusCheckComparesTheStoredStatusWithTheAllowedOnes() {
        DynamicObject[] bills = pageCopies();
        OperationResult result = run(new IssueBillStatusValidator(Lists.newArrayList(TO_BE_ISSUE)), bills);
        assertEquals(Lists.newArrayList("当前单据状态已发生变更，请重新打开页面。"), result.getMessages(bills[1]));
        assertEquals(Lists.newArrayList(bills[0]), result.getSuccessBills());
        assertEquals(ISSUED, stored(bills[1]).getString("issuestatus"));
    }
}
