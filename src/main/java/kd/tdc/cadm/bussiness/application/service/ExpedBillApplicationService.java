/*
 * Loads one cadm_exped bill by id, with the fields the caller asks for.
 */
package kd.tdc.cadm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 考察单应用服务
 */
public class ExpedBillApplicationService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("cadm_exped");

    public DynamicObject queryExpedOriOneById(String fields, Long id) {
        return SERVICE_HELPER.queryOne(fields, id);
    }
}
