/*
 * Queries cadm_appointrelease bills whose ids are in a list in two ways: one method calls
 * queryOriginalArray and takes Long ids, the other calls query and accepts any ids.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 发布单应用服务
 */
public class ReleaseBillApplicationService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("cadm_appointrelease");

    public DynamicObject[] getOriginalReleaseBillById(String fields, List<Long> ids) {
        return SERVICE_HELPER.queryOriginalArray(fields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    public DynamicObject[] queryReleaseBills(String fields, List<Object> ids) {
        return SERVICE_HELPER.query(fields, new QFilter[]{new QFilter("id", "in", ids)});
    }
}
