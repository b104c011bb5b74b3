/*
 * Checks the publicity bill's reject, submit and withdraw validators. Each test stores bills with
 * a batch number and status, sometimes edits the copy in hand afterwards, and runs a validator
 * over them. It then expects the messages and success bills to follow the stored values and whole
 * stored batches rather than what the page shows.
 */
package kd.tdc.cadm.opplugin.validator.publicity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;

/**
 * 公示单：驳回、提交、撤回校验
 */
class PublicityValidatorsTest extends OperationTestSupport {

    private static final String PUBLICITY = "cadm_publicity";

    // PublicityStatusEnum codes; the enum has no getter for them
    private static final String TO_BE_PUBLICITY = "A";

    private static final String TO_ENTER_PERIOD = "C";

    private static final String IN_PUBLICITY = "D";

    /**
     * Expected both for the only bill of its batch and for a bill with a blank batch number.
     */
    private static final String SINGLE_MESSAGE = "操作失败。仅可撤回公示状态为“待进入公示期/公示中”的数据。";

    /**
     * Stores a bill with the given batch and status and returns the copy in hand, so later set
     * calls change only that copy.
     */
    private static DynamicObject publicity(String batchNum, String status) {
        return store(bill(PUBLICITY, "pubbatchnum", batchNum, "pubstatus", status));
    }

    @Test
    void rejectJudgesTheStoredStatus() {
        DynamicObject toEnter = publicity("P1", TO_ENTER_PERIOD);
        DynamicObject inPublicity = publicity("P2", IN_PUBLICITY);
        // The page now shows a status reject accepts, but the stored IN_PUBLICITY is not accepted,
        // so the message below proves the stored status decides.
        inPublicity.set("pubstatus", TO_ENTER_PERIOD);
        OperationResult result = run(new PublicityRejectValidator(), toEnter, inPublicity);
        assertEquals(Lists.newArrayList("操作失败。仅可驳回公示状态为“待公示/待重新公示/待进入公示期”的数据。"), result.getMessages(inPublicity));
        assertEquals(Lists.newArrayList(toEnter), result.getSuccessBills());
        // Validation writes nothing back: the store still holds IN_PUBLICITY.
        assertEquals(IN_PUBLICITY, stored(inPublicity).getString("pubstatus"));
    }

    @Test
    void submitWantsThePagesResultOnASavedBill() {
        DynamicObject filled = publicity("P1", IN_PUBLICITY);
        // The result is set only on the copy in hand, after storing.
        filled.set("pubresult", "无异议");
        DynamicObject blank = publicity("P1", IN_PUBLICITY);
        // Never stored, so its pk is still 0; it passes without a result because the check covers
        // only saved bills.
        DynamicObject unsaved = bill(PUBLICITY, "pubstatus", IN_PUBLICITY);
        OperationResult result = run(new PublicitySubmitValidator(), filled, blank, unsaved);
        assertEquals(Lists.newArrayList("请填写“公示结果”。"), result.getMessages(blank));
        assertEquals(Lists.newArrayList(filled, unsaved), result.getSuccessBills());
        // The page-only result is now in the store, so the run saved the passing bill.
        assertEquals("无异议", stored(filled).getString("pubresult"));
    }

    @Test
    void withdrawOfTheOnlyBillOfABatchGetsTheSingleBillMessage() {
        DynamicObject bill = publicity("P1", TO_BE_PUBLICITY);
        assertEquals(Lists.newArrayList(SINGLE_MESSAGE), run(new PublicityWithdrawValidator(), bill).getMessages(bill));
    }

    @Test
    void withdrawJudgesEveryStoredBillOfTheBatch() {
        // Never passed to the validator, yet its TO_BE_PUBLICITY status in batch P1 fails
        // inBadBatch, whose own status is allowed.
        publicity("P1", TO_BE_PUBLICITY);
        DynamicObject inBadBatch = publicity("P1", IN_PUBLICITY);
        // A whitespace-only batch number counts as no batch and is expected to get the single-bill
        // message.
        DynamicObject noBatch = publicity(" ", IN_PUBLICITY);
        DynamicObject inGoodBatch = publicity("P2", TO_ENTER_PERIOD);
        OperationResult result = run(new PublicityWithdrawValidator(), inBadBatch, noBatch, inGoodBatch);
        assertEquals(Lists.newArrayList("操作失败。选中的公示批次下有单据状态不等于“公示中”或“进入公示期”。"), result.getMessages(inBadBatch));
        assertEquals(Lists.newArrayList(SINGLE_MESSAGE), result.getMessages(noBatch));
        assertEquals(Lists.newArrayList(inGoodBatch), result.getSuccessBills());
    }
}
