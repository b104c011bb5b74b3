/*
 * Provides two operations on brew bills. The first looks up another bill that targets the same
 * object and is in one of the given statuses. The second sends a message to the nominate handler
 * of each candidate whose conclusion is "1". The lookup chooses its target field from the position
 * type through a fixed map, so the caller must pass one of the three PositionTypeEnum codes.
 */
package kd.tdc.cadm.bussiness.application.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.cadm.common.enums.PositionTypeEnum;

/**
 * 酝酿单应用服务
 */
public class BrewBillApplicationService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("cadm_brew");

    /**
     * 任职类型对应的酝酿对象字段
     */
    private static final Map<String, String> TARGET_FIELDS = Maps.newHashMap();

    static {
        // A position type that is not put here gets null from the map, which then becomes the
        // field name of the target filter.
        TARGET_FIELDS.put(PositionTypeEnum.POSITION.getNumber(), "brewposition.id");
        TARGET_FIELDS.put(PositionTypeEnum.JOB.getNumber(), "brewjob.id");
        TARGET_FIELDS.put(PositionTypeEnum.STANDER_POSITION.getNumber(), "brewstandardposition.id");
    }

    /**
     * 查询同一酝酿对象（岗位、职位或标准岗位）下处于所给状态的其他酝酿单
     *
     * @return 第一张这样的酝酿单，没有时为 null
     */
    public DynamicObject getBrewBillByList(String fields, List<String> statuses, long targetId, Long billPkId, String positionType) {
        // All three filters must hold: status in the list, target id equal, and id not billPkId,
        // so the bill itself is never found. Example: for bill 7 on position 501 with statuses [A,
        // B], any other bill in state A or B on position 501 matches.
        QFilter[] filters = new QFilter[]{new QFilter("brewstatus", "in", statuses),
                new QFilter(TARGET_FIELDS.get(positionType), "=", targetId), new QFilter("id", "!=", billPkId)};
        DynamicObject[] bills = SERVICE_HELPER.query(fields, filters);
        // When several bills match, only the first in query order is returned.
        return HRArrayUtils.isEmpty(bills) ? null : bills[0];
    }

    /**
     * 酝酿结论为“1”的候选人，通知其提名经办人发起任命提名
     */
    public void sendAddNominateMessage(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
                if (!HRStringUtils.equals(entry.getString("brewconclusion"), "1")) {
                    continue;
                }
                MessageInfo message = new MessageInfo();
                // Texts come from the tdc-cadm-business resources; {0} is the bill number and {1}
                // is the candidate's name.
                message.setTitle(ResManager.loadKDString("请发起任命提名", "BrewBillApplicationService_0", "tdc-cadm-business"));
                message.setContent(ResManager.loadKDString("酝酿单“{0}”已酝酿完成，请为候选人“{1}”发起任命提名。",
                        "BrewBillApplicationService_1", "tdc-cadm-business", bill.getString("billno"), entry.getString("candidate.name")));
                // Each message has a single recipient, the entry's nominate handler.
                message.setUserIds(Lists.newArrayList(entry.getLong("nomhandler.id")));
                MessageCenterServiceHelper.sendMessage(message);
            }
        }
    }
}
