/*
 * Exercises the brew submit, save and delete validators on cadm_brew bills built by brew(), with
 * candidate rows added by candidate(). Submit checks each bill in turn for its status, the target
 * field that matches its position type, whether it has any candidates, and whether each candidate
 * row is complete. Save looks for another unfinished brew that already holds the same target.
 * Delete looks only at status. Bills are stored, except where the save test needs page-only
 * copies.
 */
package kd.tdc.cadm.opplugin.validator.brew;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;
import kd.tdc.cadm.bussiness.domain.brew.enums.BrewStatusEnum;
import kd.tdc.cadm.common.enums.PositionTypeEnum;

class BrewValidatorsTest extends OperationTestSupport {

    /**
     * Builds an unsaved brew and puts the target into whichever field targetField names, so a test
     * can place it in a field that does not match positionType.
     */
    private static DynamicObject brew(String billNo, String status, String positionType, String targetField, DynamicObject target) {
        return bill("cadm_brew", "billno", billNo, "brewstatus", status, "positiontype", positionType, targetField, target);
    }

    /**
     * Adds one row to entryentity; a null argument leaves that column empty, which is how the
     * tests make a row incomplete.
     */
    private static void candidate(DynamicObject brew, String conclusion, String comment, DynamicObject handler) {
        DynamicObject entry = brew.getDynamicObjectCollection("entryentity").addNew();
        entry.set("brewconclusion", conclusion);
        entry.set("brewcomment", comment);
        entry.set("nomhandler", handler);
    }

    @Test
    void submitChecksStatusTargetCandidatesAndResults() {
        String brewing = BrewStatusEnum.BREWING.getNumber();
        String job = PositionTypeEnum.JOB.getNumber();
        DynamicObject finished = store(brew("YN-1", BrewStatusEnum.BREWOVER.getNumber(), job, "brewjob", ref(7L, "职位")));
        DynamicObject noTarget = store(brew("YN-2", brewing, job, "brewposition", ref(7L, "岗位")));
        DynamicObject noCandidate = store(brew("YN-3", brewing, PositionTypeEnum.STANDER_POSITION.getNumber(), "brewstandardposition", ref(8L, "标准岗位")));
        // Left unsaved until its candidate rows are added, then stored together with them.
        DynamicObject incomplete = brew("YN-4", brewing, job, "brewjob", ref(9L, "职位"));
        // Row one is complete; the three rows after it each lack at least one of handler, comment
        // or conclusion, and the third row lacks two.
        candidate(incomplete, "1", "同意", ref(2001L, "经办人"));
        candidate(incomplete, "1", "同意", null);
        candidate(incomplete, "2", null, null);
        candidate(incomplete, null, "意见", null);
        incomplete = store(incomplete);

        OperationResult result = run(new BrewSubmitValidator(), finished, noTarget, noCandidate, incomplete);

        // finished has no candidates either, yet only its status text is expected, so a bill
        // refused for status gets no further messages.
        assertEquals(Lists.newArrayList("操作失败。仅可操作酝酿状态为“酝酿中”的数据。"), result.getMessages(finished));
        // noTarget is a job brew whose target sits in brewposition, so the brewjob field for a job
        // is empty; the text quotes the bill number.
        assertEquals(Lists.newArrayList("酝酿岗位/职位/标准岗位为空，单据编号：YN-2"), result.getMessages(noTarget));
        // This standard-position bill has its target but no rows, and the text names its position
        // type.
        assertEquals(Lists.newArrayList("请先添加标准岗位酝酿候选人。"), result.getMessages(noCandidate));
        // The count is three, not four or five: the complete first row is left out, and the row
        // missing two values counts once.
        assertEquals(Lists.newArrayList("当前有3个候选人酝酿结果信息不完整，请先录入酝酿结果信息。"), result.getMessages(incomplete));
    }

    @Test
    void oneCandidateWithoutCommentIsCountedOnce() {
        DynamicObject bill = brew("YN-1", BrewStatusEnum.BREWING.getNumber(), PositionTypeEnum.POSITION.getNumber(), "brewposition", ref(7L, "岗位"));
        candidate(bill, "1", null, ref(2001L, "经办人"));
        bill = store(bill);

        // A row with a conclusion and a handler but no comment still counts as one incomplete
        // candidate.
        assertEquals(Lists.newArrayList("当前有1个候选人酝酿结果信息不完整，请先录入酝酿结果信息。"),
                run(new BrewSubmitValidator(), bill).getMessages(bill));
    }

    @Test
    void saveRefusesAMissingTargetAndATargetInAnotherBrewButNotItself() {
        String position = PositionTypeEnum.POSITION.getNumber();
        // first is stored with target 7 and is also among the bills saved, so its own stored copy
        // must not count as a clash.
        DynamicObject first = store(brew("YN-1", BrewStatusEnum.FORBREW.getNumber(), position, "brewposition", ref(7L, "岗位")));
        // A finished brew holding target 8.
        store(brew("YN-0", BrewStatusEnum.BREWOVER.getNumber(), position, "brewposition", ref(8L, "岗位")));
        DynamicObject second = brew("YN-2", null, position, "brewposition", ref(7L, "岗位"));
        DynamicObject overOnly = brew("YN-3", null, position, "brewposition", ref(8L, "岗位"));
        DynamicObject noType = brew("YN-4", null, null, "brewposition", ref(9L, "岗位"));

        OperationResult result = run(new BrewSaveValidator(), first, second, overOnly, noType);

        assertTrue(result.getMessages(first).isEmpty());
        // second shares target 7 with stored YN-1, which is not finished, so the text quotes that
        // bill number.
        assertEquals(Lists.newArrayList("“岗位”已存在“YN-1”酝酿动议流程中，无法重复提交。"), result.getMessages(second));
        // overOnly shares target 8 only with a finished brew, and that does not block it.
        assertTrue(result.getMessages(overOnly).isEmpty());
        assertEquals(Lists.newArrayList("请填写“酝酿”。"), result.getMessages(noType));
    }

    @Test
    void deleteRefusesAFinishedBrewAlone() {
        // Neither bill has a position type or target, so status alone decides: the finished bill
        // is refused and the brewing one passes.
        DynamicObject over = store(brew("YN-1", BrewStatusEnum.BREWOVER.getNumber(), null, "brewposition", null));
        DynamicObject brewing = store(brew("YN-2", BrewStatusEnum.BREWING.getNumber(), null, "brewposition", null));

        OperationResult result = run(new BrewDeleteValidator(), over, brewing);

        assertEquals(Lists.newArrayList("操作失败。仅可删除酝酿状态为“待酝酿/酝酿中”的数据。"), result.getMessages(over));
        assertEquals(Lists.newArrayList(brewing), result.getSuccessBills());
    }
}
