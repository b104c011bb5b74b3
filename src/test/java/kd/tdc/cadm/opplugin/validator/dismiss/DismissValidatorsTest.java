/*
 * Checks the dismissal save and submit validators on dismiss-kind cadm_nominate bills built by
 * dismissal() for one employee and one tenure. Submit is shown refusing four cases: a tenure
 * already held by a stored bill in process, whether that bill is a dismissal or an appointment; a
 * tenure repeated within one submission; a missing tenure; and a bill no longer waiting.
 */
package kd.tdc.cadm.opplugin.validator.dismiss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import kd.tdc.cadm.bussiness.domain.nominate.enums.ApplyKindEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.AppointStatusEnum;

class DismissValidatorsTest extends OperationTestSupport {

    /**
     * A single tenure reference shared by several bills so that they clash on it.
     */
    private static final DynamicObject TENURE = ref(701L, "任期一");

    /**
     * Builds an unsaved dismissal whose employee and person references share employeeId; the
     * expected texts quote the person name and the number N10 for employee 10.
     */
    private static DynamicObject dismissal(String billNo, long employeeId, AppointStatusEnum status, DynamicObject tenure) {
        return bill("cadm_nominate", "billno", billNo, "applykind", ApplyKindEnum.DISMISS.getNumber(), "appointstatus", status.getVal(),
                "employee", ref(employeeId, "员工"), "person", ref(employeeId, "赵六"), "dismisstenure", tenure);
    }

    @Test
    void saveNeedsEmployee() {
        DynamicObject withEmployee = dismissal("MZ-1", 10L, AppointStatusEnum.WAIT_APPOINT, null);
        // Holds only a bill number, so it has no employee.
        DynamicObject withoutEmployee = bill("cadm_nominate", "billno", "MZ-2");

        OperationResult result = run(new DismissSaveValidator(), withEmployee, withoutEmployee);

        // withEmployee is unsaved and has no tenure, yet save lets it through.
        assertEquals(Lists.newArrayList(withEmployee), result.getSuccessBills());
        assertEquals(Lists.newArrayList("请填写\"拟免职员工\"。"), result.getMessages(withoutEmployee));
    }

    @Test
    void submitRejectsTenureAlreadyInProcess() {
        DynamicObject tenureInAppoint = ref(702L, "任期二");
        store(dismissal("MZ-IN", 10L, AppointStatusEnum.ING_APPOINT, TENURE));
        DynamicObject appointInProcess = dismissal("RM-IN", 10L, AppointStatusEnum.ING_APPOINT, tenureInAppoint);
        // Switched to the appointment kind after dismissal() built it, so it keeps dismisstenure
        // 702 while being an appointment.
        appointInProcess.set("applykind", ApplyKindEnum.APPOINT.getNumber());
        store(appointInProcess);
        DynamicObject sameAsDismissal = store(dismissal("MZ-1", 10L, AppointStatusEnum.WAIT_APPOINT, TENURE));
        DynamicObject sameAsAppoint = store(dismissal("MZ-2", 10L, AppointStatusEnum.WAIT_APPOINT, tenureInAppoint));
        DynamicObject free = store(dismissal("MZ-3", 10L, AppointStatusEnum.WAIT_APPOINT, ref(703L, "任期三")));

        OperationResult result = run(new DismissSubmitValidator(), sameAsDismissal, sameAsAppoint, free);

        // The two in-process bills are stored but not submitted, so the validator finds them
        // itself; the text quotes the clashing bill number, with 免职申请 for a dismissal and 任命提名 for
        // an appointment.
        assertEquals(Lists.newArrayList("\"赵六\" \"N10\"的免职已存在于\"MZ-IN\"免职申请流程中，无法重复提交。"),
                result.getMessages(sameAsDismissal));
        assertEquals(Lists.newArrayList("\"赵六\" \"N10\"的免职已存在于\"RM-IN\"任命提名流程中，无法重复提交。"),
                result.getMessages(sameAsAppoint));
        assertEquals(Lists.newArrayList(free), result.getSuccessBills());
    }

    @Test
    void submitRejectsDuplicatesInOneSubmissionMissingTenureAndBillNotWaiting() {
        DynamicObject first = store(dismissal("MZ-1", 10L, AppointStatusEnum.WAIT_APPOINT, TENURE));
        DynamicObject second = store(dismissal("MZ-2", 10L, AppointStatusEnum.WAIT_APPOINT, TENURE));
        DynamicObject noTenure = store(dismissal("MZ-3", 11L, AppointStatusEnum.WAIT_APPOINT, null));
        DynamicObject inProcess = store(dismissal("MZ-4", 12L, AppointStatusEnum.ING_APPOINT, TENURE));

        OperationResult result = run(new DismissSubmitValidator(), first, second, noTenure, inProcess);

        // Both bills of the pair get the same text; neither is let through as the first.
        assertEquals(Lists.newArrayList("操作失败。“赵六”“N10”重复免职。"), result.getMessages(first));
        assertEquals(Lists.newArrayList("操作失败。“赵六”“N10”重复免职。"), result.getMessages(second));
        assertEquals(Lists.newArrayList("请填写\"拟免任岗\"。"), result.getMessages(noTenure));
        // inProcess shares TENURE with the pair but gets only the status text, with no duplicate
        // text.
        assertEquals(Lists.newArrayList("操作失败。仅可提交任免状态为“待任免”的数据。"), result.getMessages(inProcess));
    }
}
