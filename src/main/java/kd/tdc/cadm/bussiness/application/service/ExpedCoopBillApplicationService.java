/*
 * Loads one cadm_expedcoop bill by id, with the fields the caller asks for.
 */
package kd.tdc.cadm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 考察协作单应用服务
 */
public class ExpedCoopBillApplicationService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("cadm_expedcoop");

    public DynamicObject queryExpedCoopBillById(String fields, Long id) {
        return SERVICE_HELPER.queryOne(fields, id);
    }
}
