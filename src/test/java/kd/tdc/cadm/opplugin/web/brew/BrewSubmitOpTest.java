/*
 * Checks BrewSubmitOp on brew bills for a position. A submit sets the bill to BREWOVER with the
 * current user and a handle time. It sends one message to the nomination handler of the candidate
 * expected to be nominated. A second brewing bill on the same position is refused, stays BREWING
 * and sends nothing.
 */
package kd.tdc.cadm.opplugin.web.brew;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.common.collect.Lists;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.tdc.cadm.OperationTestSupport;
import kd.tdc.cadm.bussiness.domain.brew.enums.BrewStatusEnum;
import kd.tdc.cadm.common.enums.PositionTypeEnum;

class BrewSubmitOpTest extends OperationTestSupport {

    private static DynamicObject brew(String billNo, DynamicObject position) {
        return bill("cadm_brew", "billno", billNo, "brewstatus", BrewStatusEnum.BREWING.getNumber(),
                "positiontype", PositionTypeEnum.POSITION.getNumber(), "brewposition", position);
    }

    /**
     * Adds one candidate row with its conclusion, comment and nomination handler; handler may be
     * null.
     */
    private static void candidate(DynamicObject brew, String name, String conclusion, String comment, DynamicObject handler) {
        DynamicObject entry = brew.getDynamicObjectCollection("entryentity").addNew();
        // The id comes from the name's hashCode, so one name always maps to the same id.
        entry.set("candidate", ref(name.hashCode(), name));
        entry.set("brewconclusion", conclusion);
        entry.set("brewcomment", comment);
        entry.set("nomhandler", handler);
    }

    @Test
    void submitFinishesTheBrewAndTellsTheNominationHandler() {
        DynamicObject bill = brew("YN-1", ref(501L, "经理岗"));
        candidate(bill, "张三", "1", "同意", ref(2001L, "经办人"));
        // A candidate with conclusion "2" and no handler gets no message.
        candidate(bill, "李四", "2", "暂缓", null);
        DynamicObject page = store(bill);

        OperationResult result = run(new BrewSubmitOp(), OperateOption.create(), page);

        assertEquals(Lists.newArrayList(page), result.getSuccessBills());
        DynamicObject stored = stored(bill);
        assertEquals(BrewStatusEnum.BREWOVER.getNumber(), stored.getString("brewstatus"));
        // The bill set no handler; the op writes the current user.
        assertEquals(CURRENT_USER, stored.getLong("handler"));
        assertNotNull(stored.getDate("handletime"));
        List<MessageInfo> sent = MessageCenterServiceHelper.getSentMessages();
        assertEquals(1, sent.size());
        assertEquals(Lists.newArrayList(2001L), sent.get(0).getUserIds());
        // The message fills in the bill number and the candidate name.
        assertEquals("酝酿单“YN-1”已酝酿完成，请为候选人“张三”发起任命提名。", sent.get(0).getContent());
    }

    @Test
    void secondBillOnThePositionInTheBrewIsRefusedAndNothingIsSent() {
        DynamicObject position = ref(501L, "经理岗");
        // Already stored as BREWING on the same position, though never submitted here.
        store(brew("YN-1", position));
        DynamicObject second = brew("YN-2", position);
        candidate(second, "张三", "1", "同意", ref(2001L, "经办人"));
        DynamicObject page = store(second);

        OperationResult result = run(new BrewSubmitOp(), OperateOption.create(), page);

        // The refusal names the bill that already holds the position.
        assertEquals(Lists.newArrayList("“岗位”已存在“YN-1”酝酿动议流程中，无法重复提交。"), result.getMessages(page));
        assertEquals(BrewStatusEnum.BREWING.getNumber(), stored(second).getString("brewstatus"));
        // The refused submit sends no messages at all.
        assertEquals(0, MessageCenterServiceHelper.getSentMessages().size());
    }
}
