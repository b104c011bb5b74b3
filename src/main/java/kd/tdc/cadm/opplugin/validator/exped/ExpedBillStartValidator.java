/*
 * Blocks starting or restarting an investigation bill when the investigation status held by the
 * submitted page no longer matches the status stored for that bill. For each entity in the batch,
 * it reloads the stored status through the shared application service and compares the two
 * strings. A mismatch adds an ordinary error message to that entity.
 */
package kd.tdc.cadm.opplugin.validator.exped;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.ExpedBillApplicationService;

/**
 * @description: 考察单发起、重新发起校验器
 */
public class ExpedBillStartValidator extends HRDataBaseValidator {

    /**
     * Looked up once when the class loads and shared by every instance of this validator.
     */
    private static final ExpedBillApplicationService expedService = ServiceFactory.getService(ExpedBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extend : getDataEntities()){
            Long pkId = (Long) extend.getBillPkId();
            DynamicObject oriExped = expedService.queryExpedOriOneById("expedstatus,expedplan",pkId);
            String oriExpedStatus = oriExped.getString("expedstatus");
            //与页面考察状态不符合，表示已重复提交
            if(!HRStringUtils.equals(extend.getDataEntity().getString("expedstatus"),oriExpedStatus)){
                addErrorMessage(extend, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。","ExpedBillStartValidator_0", "tdc-cadm-opplugin"));
            }

        }
    }
}
