/*
 * Tests the validators of the examination bill, its coop bill and the examination plan. Most cases
 * pair a bill whose stored state allows the operation with a stale page copy, stored in a later
 * state and then set back in memory, and expect only the first to pass. The urge tests also
 * measure the half-hour wait from each bill's own stored urge time. The plan test uses unsaved
 * bills and checks that each plan row names members in the way its add mode requires.
 */
package kd.tdc.cadm.opplugin.validator.examine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.bos.entity.validate.AbstractValidator;
import kd.tdc.cadm.OperationTestSupport;
import kd.tdc.cadm.bussiness.domain.examine.enums.ExamCoopStatusEnum;
import kd.tdc.cadm.bussiness.domain.examine.enums.ExamineStatusEnum;

/**
 * 考察单、考察协作单、考察计划的校验
 */
class ExamineValidatorsTest extends OperationTestSupport {

    /**
     * The text each status check in this class gives for a stale bill.
     */
    private static final String CHANGED = "当前单据状态已发生变更，请重新打开页面。";

    private static final String TO_BE_HANDLED = ExamCoopStatusEnum.TO_BE_HANDLED.getNumber();

    /**
     * A later status, which no enum names.
     */
    private static final String DONE = "C";

    /**
     * One minute in milliseconds, used to back-date urge times.
     */
    private static final long MINUTE = 60 * 1000L;

    @Test
    void examCoopSaveWantsStoredToBeHandledAndTheUserAmongStoredHandlers() {
        DynamicObject mine = store(coop(TO_BE_HANDLED, CURRENT_USER, null));
        // Stored as done and handled by user 2002, so storage differs from the page in both status
        // and handler.
        DynamicObject moved = store(coop(DONE, 2002L, null));
        // the page still shows it to be handled by the current user
        moved.set("coopstatus", TO_BE_HANDLED);
        // The current user is added as handler on the page copy only, so the refusal shows that
        // handlers are read from storage.
        moved.getDynamicObjectCollection("coophandler").addNew().set("fbasedataid_id", CURRENT_USER);
        OperationResult result = run(new ExamCoopSaveValidator(), mine, moved);
        // Both texts are expected in this order, so a failed status check does not stop the
        // handler check.
        assertEquals(Lists.newArrayList(CHANGED, "你没有当前单据的处理权限，请联系管理员。"), result.getMessages(moved));
        assertEquals(Lists.newArrayList(mine), result.getSuccessBills());
    }

    @Test
    void examCoopUrgeWaitsHalfAnHourAfterTheLastUrge() {
        // half a second past ten minutes, so the wait reads 19分59秒 for a run under half a second
        DynamicObject tenMinutes = store(coop(TO_BE_HANDLED, CURRENT_USER, new Date(System.currentTimeMillis() - 10 * MINUTE - 500)));
        // Forty minutes back is past the half hour, so this bill goes through.
        DynamicObject fortyMinutes = store(coop(TO_BE_HANDLED, CURRENT_USER, new Date(System.currentTimeMillis() - 40 * MINUTE)));
        // urged together, each by its own stored urge time
        OperationResult result = urge(fortyMinutes, tenMinutes);
        // Thirty minutes less ten minutes and half a second leaves 19 min 59.5 s, shown with the
        // part second dropped.
        assertEquals(Lists.newArrayList("该协办已发送催办消息，再次发送还需等待19分59秒。"), result.getMessages(tenMinutes));
        assertEquals(Lists.newArrayList(fortyMinutes), result.getSuccessBills());
    }

    @Test
    void examCoopUrgeWantsStoredToBeHandledAndLetsANeverUrgedBillThrough() {
        DynamicObject done = store(coop(DONE, CURRENT_USER, null));
        // Done in storage but shown as to be handled on the page.
        done.set("coopstatus", TO_BE_HANDLED);
        // Has no urge time at all, and that must pass as never urged.
        DynamicObject neverUrged = store(coop(TO_BE_HANDLED, CURRENT_USER, null));
        OperationResult result = urge(neverUrged, done);
        assertEquals(Lists.newArrayList("操作失败。仅可催办考察协作状态为“待处理”的数据。"), result.getMessages(done));
        assertEquals(Lists.newArrayList(neverUrged), result.getSuccessBills());
    }

    @Test
    void examPlanWantsTheMemberFieldOfEachRowsAddMode() {
        // add modes "10" (按规则) and "20" (按人员), which no enum names
        DynamicObject filled = bill("cadm_examplan");
        // Row one uses add mode 10 and fills handlerpolicy, while row two uses 20 and fills
        // groupmember; neither row fills the other field, so only the field matching a row's mode
        // is required.
        filled.getDynamicObjectCollection("examplanentry").addNew().set("addmode", "10");
        filled.getDynamicObjectCollection("examplanentry").get(0).set("handlerpolicy", ref(7L, "规则"));
        DynamicObject byPerson = filled.getDynamicObjectCollection("examplanentry").addNew();
        byPerson.set("addmode", "20");
        byPerson.getDynamicObjectCollection("groupmember").addNew().set("fbasedataid_id", 11L);
        // Two rows that have add modes but no member field filled.
        DynamicObject empty = bill("cadm_examplan");
        empty.getDynamicObjectCollection("examplanentry").addNew().set("addmode", "10");
        empty.getDynamicObjectCollection("examplanentry").addNew().set("addmode", "20");
        OperationResult result = run(new ExamPlanCommonValidator(), filled, empty);
        // One message per empty row, numbered from 1 in row order and naming the field that row's
        // mode needs.
        assertEquals(Lists.newArrayList("请填写第1行“考察组成员（按规则）”。", "请填写第2行“考察组成员（按人员）”。"), result.getMessages(empty));
        assertEquals(Lists.newArrayList(filled), result.getSuccessBills());
    }

    @Test
    void examineBillRejectTakesBillsStoredToBeExaminedOrInExamination() {
        examineBillsWaitingOrInExamination(new ExamineBillRejectValidator(), "操作失败。仅可驳回考察状态为“待考察/考察中”的数据。");
    }

    @Test
    void examineBillSaveTakesBillsStoredToBeExaminedOrInExamination() {
        examineBillsWaitingOrInExamination(new ExamineBillSaveValidator(), CHANGED);
    }

    @Test
    void examineBillStartTakesBillsStoredToBeExaminedOrInExamination() {
        examineBillsWaitingOrInExamination(new ExamineBillStartValidator(), CHANGED);
    }

    /**
     * Stores a bill to be examined, one in examination, and a stale one stored as DONE but shown
     * as to be examined, then runs the given validator on all three; the three callers differ only
     * in validator and expected text.
     */
    private static void examineBillsWaitingOrInExamination(AbstractValidator validator, String message) {
        String toBeExamine = ExamineStatusEnum.TO_BE_EXAMINE.getNumber();
        DynamicObject waiting = store(bill("cadm_examinebill", "examinestatus", toBeExamine));
        DynamicObject inExamine = store(bill("cadm_examinebill", "examinestatus", ExamineStatusEnum.IN_EXAMINE.getNumber()));
        DynamicObject done = store(bill("cadm_examinebill", "examinestatus", DONE));
        done.set("examinestatus", toBeExamine);
        OperationResult result = run(validator, waiting, inExamine, done);
        assertEquals(Lists.newArrayList(message), result.getMessages(done));
        // Both the waiting and the in-examination bill pass, in the order they were given to run.
        assertEquals(Lists.newArrayList(waiting, inExamine), result.getSuccessBills());
        assertEquals(DONE, stored(done).getString("examinestatus"));
    }

    private static OperationResult urge(DynamicObject... examCoops) {
        return run(new ExamCoopUrgeValidator(), examCoops);
    }

    /**
     * Builds an unsaved cadm_examcoop with one handler id in coophandler; a null urgeTime leaves
     * urgetime empty, which counts as never urged.
     */
    private static DynamicObject coop(String status, long handler, Date urgeTime) {
        DynamicObject examCoop = bill("cadm_examcoop", "coopstatus", status, "urgetime", urgeTime);
        examCoop.getDynamicObjectCollection("coophandler").addNew().set("fbasedataid_id", handler);
        return examCoop;
    }
}
