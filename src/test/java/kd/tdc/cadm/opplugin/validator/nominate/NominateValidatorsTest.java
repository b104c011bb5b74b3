/*
 * Tests the save and submit validators of appointment nominations. nominate() builds a complete
 * unsaved bill that passes submit on its own, and each test spoils it in one way, either through
 * trailing field pairs or by editing its recommendation row. dismissing() adds a tenure that the
 * appointment also ends, and tenure() stores the tenure records that submit compares targets
 * against. Clashing bills in process are stored but not submitted, and the validator finds them
 * itself. Duplicates are also looked for among the bills of one submission.
 */
package kd.tdc.cadm.opplugin.validator.nominate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import kd.tdc.cadm.bussiness.domain.nominate.enums.ApplyKindEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.AppointStatusEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.NominateStatusEnum;
import kd.tdc.cadm.common.enums.PositionTypeEnum;
import kd.tdc.cadm.common.enums.RecommendSourceEnum;

class NominateValidatorsTest extends OperationTestSupport {

    /**
     * The month argument is 1-based and is shifted for GregorianCalendar, whose months start at 0,
     * so date(12, 31) passes month 11; every date falls in one fixed year.
     */
    private static Date date(int month, int day) {
        return new GregorianCalendar(2025, month - 1, day).getTime();
    }

    /**
     * A complete nomination of the employee to the position in the department, then the given fields; not stored.
     */
    private static DynamicObject nominate(String billNo, long employeeId, long orgId, long positionId, Object... fields) {
        // The bill starts as waiting for both appointment and nomination, with a position-type
        // target in department orgId, a planned term, and a person named 人 followed by the
        // employee id.
        DynamicObject bill = bill("cadm_nominate", "billno", billNo, "applykind", ApplyKindEnum.APPOINT.getNumber(),
                "appointstatus", AppointStatusEnum.WAIT_APPOINT.getVal(), "nominatestatus", NominateStatusEnum.WAIT_NOMINATE.getVal(),
                "employee", ref(employeeId, "员工"), "person", ref(employeeId, "人" + employeeId),
                "positiontype", PositionTypeEnum.POSITION.getNumber(), "aadminorg", ref(orgId, "部门"), "aposition", ref(positionId, "岗位"),
                "appointdate", date(3, 1), "planenddate", date(12, 31));
        // One person-sourced recommendation row with a single referrer, which is enough for the
        // recommendation checks to pass.
        DynamicObject recommend = bill.getDynamicObjectCollection("perrecommendentry").addNew();
        recommend.set("seq", 1);
        recommend.set("recommendsource", RecommendSourceEnum.PERSON.getNumber());
        recommend.getDynamicObjectCollection("mulitreferrer").addNew().set("fbasedataid_id", 3001L);
        // fields holds name-value pairs applied after the defaults, so a pair overrides a default
        // and a null value clears it; an odd count throws ArrayIndexOutOfBoundsException and a
        // non-String name throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            bill.set((String) fields[i], fields[i + 1]);
        }
        return bill;
    }

    /**
     * Sets the tenure the appointment will end, and its end date, on the same bill, then returns
     * that bill for chaining.
     */
    private static DynamicObject dismissing(DynamicObject bill, DynamicObject tenure) {
        bill.set("dismisstenure", tenure);
        bill.set("appointenddate", date(12, 31));
        return bill;
    }

    /**
     * Stores a tenure record that holds the target in the given field, either position or job;
     * isLeave marks a tenure the employee has left.
     */
    private static DynamicObject tenure(long employeeId, String field, long targetId, boolean isLeave) {
        return store(bill("cadm_tenure", "employee", ref(employeeId, "员工"), field, ref(targetId, "任岗"), "isleave", isLeave));
    }

    @Test
    void saveNeedsEmployeeAndStoredBillNotNominated() {
        DynamicObject nominated = store(nominate("TM-1", 20L, 7L, 5L));
        // A second copy read back from storage is moved to the nominated status and saved, while
        // nominated keeps its stale page value.
        DynamicObject changed = stored(nominated);
        changed.set("nominatestatus", NominateStatusEnum.SUCCESS_NOMINATE.getVal());
        store(changed);
        DynamicObject noPerson = bill("cadm_nominate", "billno", "TM-2");
        DynamicObject draft = store(nominate("TM-3", 21L, 7L, 5L));

        OperationResult result = run(new NominateSaveValidator(), nominated, noPerson, draft);

        assertEquals(Lists.newArrayList("当前单据状态已发生变更，请重新打开页面。"), result.getMessages(nominated));
        assertEquals(Lists.newArrayList("请填写\"拟任命员工\"。"), result.getMessages(noPerson));
        assertEquals(Lists.newArrayList(draft), result.getSuccessBills());
    }

    @Test
    void submitRejectsConflictsWithBillsInProcessAndPassesCompleteBill() {
        // An in-process appointment of employee 20 to department 7, position 5.
        store(nominate("RM-IN", 20L, 7L, 5L, "appointstatus", AppointStatusEnum.ING_APPOINT.getVal()));
        // An in-process dismissal of employee 22 whose dposition is 9.
        store(bill("cadm_nominate", "billno", "MZ-IN", "applykind", ApplyKindEnum.DISMISS.getNumber(),
                "appointstatus", AppointStatusEnum.ING_APPOINT.getVal(), "employee", ref(22L, "员工"), "dposition", ref(9L, "岗位")));
        DynamicObject sameTarget = store(nominate("TM-1", 20L, 7L, 5L));
        DynamicObject complete = store(nominate("TM-2", 21L, 7L, 5L));
        DynamicObject tenure = ref(801L, "任期");
        // The tenure reference carries position 9, the same target MZ-IN dismisses, and that is
        // what makes TM-3 clash with it.
        tenure.set("position", ref(9L, "岗位"));
        DynamicObject sameDismissal = store(dismissing(nominate("TM-3", 22L, 7L, 6L), tenure));
        DynamicObject submitted = store(nominate("TM-4", 23L, 7L, 5L));
        // As in the save test, storage moves to in process while submitted still shows waiting.
        DynamicObject changed = stored(submitted);
        changed.set("appointstatus", AppointStatusEnum.ING_APPOINT.getVal());
        store(changed);

        OperationResult result = run(new NominateSubmitValidator(), sameTarget, complete, sameDismissal, submitted);

        assertEquals(Lists.newArrayList("\"人20\" \"N20\"的任命已存在于\"RM-IN\"任命提名流程中，无法重复提交。"),
                result.getMessages(sameTarget));
        assertEquals(Lists.newArrayList("\"人22\" \"N22\"的免职已存在于\"MZ-IN\"免职申请流程中，无法重复提交。"),
                result.getMessages(sameDismissal));
        assertEquals(Lists.newArrayList("操作失败。仅可提交任免状态为“待任免”的数据。"), result.getMessages(submitted));
        // complete nominates employee 21 to the same department and position as RM-IN and still
        // passes, so another employee's appointment alone does not block it.
        assertEquals(Lists.newArrayList(complete), result.getSuccessBills());
    }

    @Test
    void submitChecksRequiredFieldsDatesAndRecommendations() {
        // 必填校验未通过的单据不再做任岗校验
        store(nominate("RM-IN", 31L, 7L, 5L, "appointstatus", AppointStatusEnum.ING_APPOINT.getVal()));
        // A job-type bill with no ajob and with its department cleared; both required texts are
        // expected, job first.
        DynamicObject noJob = store(nominate("TM-1", 30L, 7L, 5L, "positiontype", PositionTypeEnum.JOB.getNumber(), "aadminorg", null));
        // The planned start falls after the planned end, with the two dates swapped from the
        // defaults.
        DynamicObject startAfterEnd = store(nominate("TM-2", 31L, 7L, 5L, "appointdate", date(12, 31), "planenddate", date(3, 1)));
        // prepositivedate falls before the planned start.
        DynamicObject positiveBeforeStart = store(nominate("TM-3", 32L, 7L, 5L, "prepositivedate", date(2, 1)));
        // This appointtype reference brings two more required texts, one for the planned end date
        // and one for a reappointed tenure.
        DynamicObject reappoint = store(nominate("TM-4", 33L, 7L, 5L, "appointtype", ref(1472625044948646912L, "连任")));
        DynamicObject noReferrer = nominate("TM-5", 34L, 7L, 5L);
        // Clearing the only referrer leaves row 1 incomplete, and the text quotes that row number.
        noReferrer.getDynamicObjectCollection("perrecommendentry").get(0).getDynamicObjectCollection("mulitreferrer").clear();
        noReferrer = store(noReferrer);
        DynamicObject noDept = nominate("TM-6", 35L, 7L, 5L);
        // A department source with no department set on the row.
        noDept.getDynamicObjectCollection("perrecommendentry").get(0).set("recommendsource", RecommendSourceEnum.DEPT.getNumber());
        noDept = store(noDept);
        // Employee 31, like startAfterEnd and RM-IN, with the same target as both; neither bill
        // gets a clash or duplicate text beside its required-field one.
        DynamicObject noRecommend = nominate("TM-7", 31L, 7L, 5L);
        noRecommend.getDynamicObjectCollection("perrecommendentry").clear();
        noRecommend = store(noRecommend);

        OperationResult result = run(new NominateSubmitValidator(), noJob, startAfterEnd, positiveBeforeStart, reappoint, noReferrer, noDept, noRecommend);

        assertEquals(Lists.newArrayList("请填写\"拟任职位\"。", "请填写\"拟任部门\"。"), result.getMessages(noJob));
        assertEquals(Lists.newArrayList("“任期计划开始日期”应早于或等于“任期计划结束日期”。"), result.getMessages(startAfterEnd));
        assertEquals(Lists.newArrayList("“预转正日期”应晚于或等于“任期计划开始日期”，且应早于或等于“任期计划结束日期”。"),
                result.getMessages(positiveBeforeStart));
        assertEquals(Lists.newArrayList("请填写\"任期计划结束日期\"。", "请填写\"拟连任任岗\"。"), result.getMessages(reappoint));
        assertEquals(Lists.newArrayList("请填写\"提名推荐\"第1行:\"推荐人\"。"), result.getMessages(noReferrer));
        assertEquals(Lists.newArrayList("请填写\"提名推荐\"第1行:\"推荐部门\"。"), result.getMessages(noDept));
        assertEquals(Lists.newArrayList("请填写\"提名推荐\"。"), result.getMessages(noRecommend));
        // No bill in this run passes.
        assertEquals(0, result.getSuccessBills().size());
    }

    @Test
    void submitRejectsDuplicatesWithinOneSubmission() {
        DynamicObject first = store(nominate("TM-1", 40L, 7L, 5L));
        DynamicObject second = store(nominate("TM-2", 40L, 7L, 5L));
        // Same employee and position as the pair but department 8, so it is not a duplicate.
        DynamicObject otherDept = store(nominate("TM-3", 40L, 8L, 5L));
        DynamicObject tenure = ref(802L, "任期");
        DynamicObject firstDismissal = store(dismissing(nominate("TM-4", 41L, 7L, 5L), tenure));
        // Ends the same tenure 802 as TM-4 but targets position 6, and both are still reported
        // under the 重复任命 text.
        DynamicObject secondDismissal = store(dismissing(nominate("TM-5", 41L, 7L, 6L), tenure));

        OperationResult result = run(new NominateSubmitValidator(), first, second, otherDept, firstDismissal, secondDismissal);

        assertEquals(Lists.newArrayList("操作失败。“人40”“N40”重复任命。"), result.getMessages(first));
        assertEquals(Lists.newArrayList("操作失败。“人40”“N40”重复任命。"), result.getMessages(second));
        assertEquals(Lists.newArrayList("操作失败。“人41”“N41”重复任命。"), result.getMessages(firstDismissal));
        assertEquals(Lists.newArrayList("操作失败。“人41”“N41”重复任命。"), result.getMessages(secondDismissal));
        assertEquals(Lists.newArrayList(otherDept), result.getSuccessBills());
    }

    @Test
    void submitRejectsTargetOfEffectiveTenureUnlessDismissedOnTheBill() {
        // An effective tenure of employee 50 on position 5.
        tenure(50L, "position", 5L, false);
        DynamicObject dismissedTenure = tenure(51L, "position", 5L, false);
        // Employee 52's tenure on position 5 is marked as left.
        tenure(52L, "position", 5L, true);
        tenure(53L, "job", 15L, false);
        DynamicObject heldPosition = store(nominate("TM-1", 50L, 7L, 5L));
        // Employee 51 is nominated to the position of their own effective tenure while the same
        // bill ends that tenure, and this passes.
        DynamicObject dismissingHeld = store(dismissing(nominate("TM-2", 51L, 7L, 5L), dismissedTenure));
        DynamicObject leftPosition = store(nominate("TM-3", 52L, 7L, 5L));
        // A job-type nomination to job 15, which employee 53 holds in an effective tenure; the
        // text says 职位 instead of 岗位.
        DynamicObject heldJob = store(nominate("TM-4", 53L, 7L, 5L, "positiontype", PositionTypeEnum.JOB.getNumber(),
                "aposition", null, "ajob", ref(15L, "职位")));

        OperationResult result = run(new NominateSubmitValidator(), heldPosition, dismissingHeld, leftPosition, heldJob);

        assertEquals(Lists.newArrayList("\"人50\" \"N50\"拟任命岗位已有生效任期记录，无法重复发起任命。"), result.getMessages(heldPosition));
        assertEquals(Lists.newArrayList("\"人53\" \"N53\"拟任命职位已有生效任期记录，无法重复发起任命。"), result.getMessages(heldJob));
        // dismissingHeld and leftPosition both target position 5 in department 7 for different
        // employees, and both pass.
        assertEquals(Lists.newArrayList(dismissingHeld, leftPosition), result.getSuccessBills());
    }
}
