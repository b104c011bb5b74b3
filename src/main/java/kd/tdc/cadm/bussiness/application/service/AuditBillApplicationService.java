/*
 * Reads appointment audit bills from cadm_appointaudit with the requested fields, either every
 * bill whose id is in a list or a single bill by its id.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 审查单应用服务
 */
public class AuditBillApplicationService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("cadm_appointaudit");

    public DynamicObject[] queryAuditBillById(String fields, List<Object> ids) {
        return SERVICE_HELPER.query(fields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    public DynamicObject queryOne(String fields, Object id) {
        return SERVICE_HELPER.queryOne(fields, id);
    }
}
