/*
 * Checks AppointTerminateCommonOp on appointment and dismissal nomination bills. Options carry the
 * termination idea, the terminator id and a cancel flag. WorkflowServiceHelper tracks running
 * processes keyed by the pk as a string. Passing bills get terminate statuses, the idea, the
 * terminator and dates saved, and their process ends. Failing, stale or cancelled bills stay as
 * stored.
 */
package kd.tdc.cadm.opplugin.web.appoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.tdc.cadm.OperationTestSupport;
import kd.tdc.cadm.bussiness.domain.nominate.enums.ApplyKindEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.AppointStatusEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.NominateStatusEnum;

class AppointTerminateCommonOpTest extends OperationTestSupport {

    private static DynamicObject nominate(ApplyKindEnum kind, AppointStatusEnum appointStatus, NominateStatusEnum nominateStatus) {
        return store(bill("cadm_nominate", "applykind", kind.getNumber(), "appointstatus", appointStatus.getVal(),
                "nominatestatus", nominateStatus.getVal(), "employee", ref(10L, "赵六")));
    }

    private static boolean inProcess(DynamicObject bill) {
        // The pk is the stored long id; String.valueOf gives the same key that start registered.
        return WorkflowServiceHelper.inProcess(String.valueOf(bill.getPkValue()));
    }

    @Test
    void terminatesBillInProcessAndRejectsBillWaitingForAppointment() {
        DynamicObject inProcess = nominate(ApplyKindEnum.APPOINT, AppointStatusEnum.ING_APPOINT, NominateStatusEnum.SUCCESS_NOMINATE);
        DynamicObject waiting = nominate(ApplyKindEnum.APPOINT, AppointStatusEnum.WAIT_APPOINT, NominateStatusEnum.WAIT_NOMINATE);
        // Only inProcess has a running process; waiting has none.
        WorkflowServiceHelper.start(String.valueOf(inProcess.getPkValue()));

        // terminatorId is passed as the string "2002" and is expected back as the long 2002 in
        // terminater.
        OperationResult result = run(new AppointTerminateCommonOp(),
                option("terminationidea", "岗位调整", "terminatorId", "2002"), inProcess, waiting);

        assertEquals(Lists.newArrayList(inProcess), result.getSuccessBills());
        DynamicObject terminated = stored(inProcess);
        assertEquals(AppointStatusEnum.TERMINATE_APPOINT.getVal(), terminated.getString("appointstatus"));
        assertEquals(NominateStatusEnum.TERMINATE_NOMINATE.getVal(), terminated.getString("nominatestatus"));
        assertEquals("岗位调整", terminated.getString("terminationidea"));
        assertEquals(2002L, terminated.getLong("terminater"));
        // Both dates come from the clock, so only their presence is checked.
        assertNotNull(terminated.getDate("terminatedate"));
        assertNotNull(terminated.getDate("appointfinishedtime"));
        // Termination ends the bill's workflow.
        assertFalse(inProcess(inProcess));
        assertEquals(Lists.newArrayList("操作失败。仅可终止任免状态为”任免流程中“或任命提名状态为”待重新提交“的数据。"),
                result.getMessages(waiting));
        assertEquals(AppointStatusEnum.WAIT_APPOINT.getVal(), stored(waiting).getString("appointstatus"));
        // A refused bill gets no termination fields.
        assertNull(stored(waiting).get("terminatedate"));
    }

    @Test
    void isOpCancelOneChangesNothing() {
        DynamicObject inProcess = nominate(ApplyKindEnum.APPOINT, AppointStatusEnum.ING_APPOINT, NominateStatusEnum.SUCCESS_NOMINATE);
        WorkflowServiceHelper.start(String.valueOf(inProcess.getPkValue()));

        // isopcancel "1" cancels the operation before its transaction, so nothing is saved and the
        // process keeps running.
        OperationResult result = run(new AppointTerminateCommonOp(), option("terminationidea", "岗位调整", "isopcancel", "1"), inProcess);

        assertTrue(result.isCancel());
        assertTrue(result.getSuccessBills().isEmpty());
        assertEquals(AppointStatusEnum.ING_APPOINT.getVal(), stored(inProcess).getString("appointstatus"));
        assertNull(stored(inProcess).get("terminationidea"));
        assertTrue(inProcess(inProcess));
    }

    @Test
    void staleBillAndDismissalNotInProcessFailWhileResubmitBillIsTerminatedByCurrentUser() {
        DynamicObject stale = nominate(ApplyKindEnum.APPOINT, AppointStatusEnum.ING_APPOINT, NominateStatusEnum.SUCCESS_NOMINATE);
        // The store now holds RESUBMIT_NOMINATE while stale still shows SUCCESS_NOMINATE, so the
        // op must see the page is out of date.
        DynamicObject changed = stored(stale);
        changed.set("nominatestatus", NominateStatusEnum.RESUBMIT_NOMINATE.getVal());
        store(changed);
        // A dismissal that is already terminated fails, and its message uses the dismissal
        // wording.
        DynamicObject dismissal = nominate(ApplyKindEnum.DISMISS, AppointStatusEnum.TERMINATE_APPOINT, NominateStatusEnum.TERMINATE_NOMINATE);
        // 待重新提交的单据没有运行中的流程
        DynamicObject resubmit = nominate(ApplyKindEnum.APPOINT, AppointStatusEnum.WAIT_APPOINT, NominateStatusEnum.RESUBMIT_NOMINATE);

        // No terminatorId is given, so terminater falls back to CURRENT_USER, as the last
        // assertion shows.
        OperationResult result = run(new AppointTerminateCommonOp(), option("terminationidea", "撤回"), stale, dismissal, resubmit);

        assertEquals(Lists.newArrayList("当前单据状态已发生变更，请重新打开页面。"), result.getMessages(stale));
        assertEquals(NominateStatusEnum.RESUBMIT_NOMINATE.getVal(), stored(stale).getString("nominatestatus"));
        assertEquals(Lists.newArrayList("操作失败。仅可终止任免状态为”任免流程中“或免职申请状态为”待重新提交“的数据。"),
                result.getMessages(dismissal));
        // resubmit passes without a running process because its nomination status is
        // RESUBMIT_NOMINATE.
        assertEquals(Lists.newArrayList(resubmit), result.getSuccessBills());
        assertEquals(AppointStatusEnum.TERMINATE_APPOINT.getVal(), stored(resubmit).getString("appointstatus"));
        assertEquals(CURRENT_USER, stored(resubmit).getLong("terminater"));
    }
}
