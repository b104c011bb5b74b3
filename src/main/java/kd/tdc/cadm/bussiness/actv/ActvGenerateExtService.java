/*
 * Asks the hrcs service, through a dispatched hr business-service call, for the activity scheme of
 * the workflow a bill will follow, passing the bill's entity name and primary key.
 */
package kd.tdc.cadm.bussiness.actv;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 活动编排服务
 */
public class ActvGenerateExtService {

    /**
     * 向 HR 通用服务（hrcs）查询单据将走的流程的活动方案
     *
     * @return "success"：是否成功；失败时 "errorMsg"：失败信息
     */
    public Map<String, Object> getActivitySchemeMapFromWorkflow(DynamicObject bill) {
        return DispatchServiceHelper.invokeBizService("hr", "hrcs", "IHRCSActivityService", "getActivitySchemeMapFromWorkflow",
                bill.getDataEntityType().getName(), bill.getPkValue());
    }
}
