/*
 * Tests the validators of the cadm_exped bill and its cadm_expedcoop help bill, each judged by
 * what storage holds rather than by the page. The start and status validators refuse a bill made
 * stale by changedExped(), and the status validator also lets an unsaved bill through. The coop
 * checks want the stored status and the current user among the stored handlers. Urging is allowed
 * again only once half an hour has passed since each bill's stored urge time.
 */
package kd.tdc.cadm.opplugin.validator.exped;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.common.collect.Lists;

import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import kd.tdc.cadm.bussiness.domain.exped.enums.ExpedCoopStatusEnum;

/**
 * 考察单、考察协作单的校验
 */
class ExpedValidatorsTest extends OperationTestSupport {

    private static final String CHANGED = "当前单据状态已发生变更，请重新打开页面。";

    private static final String TO_BE_HANDLED = ExpedCoopStatusEnum.TO_BE_HANDLED.getNumber();

    /**
     * Expedition statuses and a later help status, which no enum names.
     */
    private static final String WAITING = "A";

    private static final String DONE = "C";

    private static final long MINUTE = 60 * 1000L;

    @Test
    void expedBillStartRefusesABillWhoseStatusChangedAfterThePageLoaded() {
        DynamicObject kept = store(bill("cadm_exped", "expedstatus", WAITING));
        DynamicObject changed = changedExped();
        OperationResult result = run(new ExpedBillStartValidator(), kept, changed);
        assertEquals(Lists.newArrayList(CHANGED), result.getMessages(changed));
        assertEquals(Lists.newArrayList(kept), result.getSuccessBills());
        assertEquals(DONE, stored(changed).getString("expedstatus"));
    }

    @Test
    void expedBillStatusRefusesAChangedBillAndLetsANewOneThrough() {
        DynamicObject kept = store(bill("cadm_exped", "expedstatus", WAITING));
        DynamicObject changed = changedExped();
        // Never stored, so there is no stored status for the page to differ from.
        DynamicObject unsaved = bill("cadm_exped", "expedstatus", WAITING);
        OperationResult result = run(new ExpedBillStatusValidator(), kept, changed, unsaved);
        assertEquals(Lists.newArrayList(CHANGED), result.getMessages(changed));
        // The unsaved bill passes beside the kept one, in the order they were submitted.
        assertEquals(Lists.newArrayList(kept, unsaved), result.getSuccessBills());
        assertNotNull(stored(unsaved));
    }

    @Test
    void expedCoopStatusWantsTheStoredStatusAndTheUserAmongStoredHandlers() {
        DynamicObject mine = store(coop(TO_BE_HANDLED, CURRENT_USER, null));
        // Storage holds both a later status and a different handler, giving one reason for each
        // expected text.
        DynamicObject moved = store(coop(DONE, 2002L, null));
        // the page still shows it to be handled by the current user
        moved.set("coopstatus", TO_BE_HANDLED);
        moved.getDynamicObjectCollection("coophandler").addNew().set("fbasedataid_id", CURRENT_USER);
        OperationResult result = run(new ExpedCoopBillStatusValidator(), mine, moved);
        // Both texts appear, status first, so the handler check still runs after the status check
        // fails.
        assertEquals(Lists.newArrayList(CHANGED, "你没有当前单据的处理权限，请联系管理员。"), result.getMessages(moved));
        assertEquals(Lists.newArrayList(mine), result.getSuccessBills());
    }

    @Test
    void expedCoopUrgeWaitsHalfAnHourAfterTheLastUrge() {
        // half a second past ten minutes, so the wait reads 19分59秒 for a run under half a second
        DynamicObject tenMinutes = store(coop(TO_BE_HANDLED, CURRENT_USER, new Date(System.currentTimeMillis() - 10 * MINUTE - 500)));
        // Forty minutes after the last urge is past the half hour, so this bill passes.
        DynamicObject fortyMinutes = store(coop(TO_BE_HANDLED, CURRENT_USER, new Date(System.currentTimeMillis() - 40 * MINUTE)));
        // urged together, each by its own stored urge time
        OperationResult result = urge(fortyMinutes, tenMinutes);
        // Thirty minutes less ten minutes and half a second leaves 19 min 59.5 s, shown with the
        // half second dropped.
        assertEquals(Lists.newArrayList("该协办已发送催办消息，再次发送还需等待19分59秒。"), result.getMessages(tenMinutes));
        assertEquals(Lists.newArrayList(fortyMinutes), result.getSuccessBills());
    }

    @Test
    void expedCoopUrgeWantsStoredToBeHandledAndLetsANeverUrgedBillThrough() {
        // Done in storage with no urge time, then set back to to be handled on the page.
        DynamicObject done = store(coop(DONE, CURRENT_USER, null));
        done.set("coopstatus", TO_BE_HANDLED);
        DynamicObject neverUrged = store(coop(TO_BE_HANDLED, CURRENT_USER, null));
        OperationResult result = urge(neverUrged, done);
        assertEquals(Lists.newArrayList("操作失败。仅可催办考察协作状态为“待处理”的数据。"), result.getMessages(done));
        assertEquals(Lists.newArrayList(neverUrged), result.getSuccessBills());
    }

    /**
     * A bill moved on since its page loaded, the page still showing the status it had.
     */
    private static DynamicObject changedExped() {
        DynamicObject page = store(bill("cadm_exped", "expedstatus", DONE));
        page.set("expedstatus", WAITING);
        return page;
    }

    private static OperationResult urge(DynamicObject... expedCoops) {
        return run(new ExpedCoopUrgeValidator(), expedCoops);
    }

    /**
     * Builds an unsaved cadm_expedcoop with one handler id; a null urgeTime means it was never
     * urged.
     */
    private static DynamicObject coop(String status, long handler, Date urgeTime) {
        DynamicObject expedCoop = bill("cadm_expedcoop", "coopstatus", status, "urgetime", urgeTime);
        expedCoop.getDynamicObjectCollection("coophandler").addNew().set("fbasedataid_id", handler);
        return expedCoop;
    }
}
