/*
 * Checks the review help submit validator and the review bill reject validator. Bills are stored
 * with one status and then shown with a passing status. The test expects the stored status to
 * decide and the store to stay untouched.
 */
package kd.tdc.cadm.opplugin.validator.review;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import kd.tdc.cadm.bussiness.domain.review.enmus.CoopStatusEnum;

/**
 * 评议协作单提交、评议单驳回校验，按库中的状态
 */
class ReviewValidatorsTest extends OperationTestSupport {

    // a coop status no enum names: to be handled
    private static final String TO_BE_HANDLED = "A";

    // ReviewStatusEnum.TO_BE_REVIEW; the enum has no getter for its code
    private static final String TO_BE_REVIEW = "A";

    // a status no enum names: reviewed
    private static final String REVIEWED = "B";

    @Test
    void helpSubmitStopsABillStoredAsProcessedTerminatedOrDiscarded() {
        DynamicObject toBeHandled = store(bill("cadm_reviewhelp", "coopstatus", TO_BE_HANDLED));
        List<DynamicObject> bills = Lists.newArrayList(toBeHandled);
        // Adds one bill per CoopStatusEnum constant, stored with that value but shown as
        // TO_BE_HANDLED, so a new constant must also be refused.
        for (CoopStatusEnum status : CoopStatusEnum.values()) {
            DynamicObject changed = store(bill("cadm_reviewhelp", "coopstatus", status.getVal()));
            changed.set("coopstatus", TO_BE_HANDLED);
            bills.add(changed);
        }
        OperationResult result = run(new ReviewHelpSubmitValidator(), bills.toArray(new DynamicObject[0]));
        // subList starts at 1 to skip toBeHandled, which is at index 0.
        for (DynamicObject changed : bills.subList(1, bills.size())) {
            assertEquals(Lists.newArrayList("当前单据状态已发生变更，请重新打开页面。"), result.getMessages(changed));
        }
        assertEquals(Lists.newArrayList(toBeHandled), result.getSuccessBills());
        // bills.get(1) holds the first constant of values(), so this assertion needs PROCESSED to
        // be declared first.
        assertEquals(CoopStatusEnum.PROCESSED.getVal(), stored(bills.get(1)).getString("coopstatus"));
    }

    @Test
    void rejectLetsThroughOnlyABillStoredAsToBeReviewed() {
        DynamicObject toBeReviewed = store(bill("cadm_reviewbill", "reviewstatus", TO_BE_REVIEW));
        DynamicObject reviewed = store(bill("cadm_reviewbill", "reviewstatus", REVIEWED));
        // Shown as TO_BE_REVIEW but stored as REVIEWED, so reject must refuse it.
        reviewed.set("reviewstatus", TO_BE_REVIEW);
        OperationResult result = run(new ReviewRejectValidator(), toBeReviewed, reviewed);
        assertEquals(Lists.newArrayList("操作失败。仅可驳回评议状态为“待评议”的数据。"), result.getMessages(reviewed));
        assertEquals(Lists.newArrayList(toBeReviewed), result.getSuccessBills());
        assertEquals(REVIEWED, stored(reviewed).getString("reviewstatus"));
    }
}
