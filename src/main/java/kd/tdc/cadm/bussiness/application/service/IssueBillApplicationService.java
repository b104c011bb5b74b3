/*
 * Loads every cadm_appointissue bill whose id is in the given list, with the requested fields,
 * through a single in filter.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 下达单应用服务
 */
public class IssueBillApplicationService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("cadm_appointissue");

    public DynamicObject[] queryIssueBillById(String fields, List<Object> ids) {
        return SERVICE_HELPER.query(fields, new QFilter[]{new QFilter("id", "in", ids)});
    }
}
