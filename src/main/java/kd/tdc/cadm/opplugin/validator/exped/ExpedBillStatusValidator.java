/*
 * Rejects a submission when the bill's investigation status on the page differs from the stored
 * one, which is taken to mean the bill was already submitted or changed elsewhere. Each entity is
 * checked separately against a fresh read of its stored status, and only entities with a real
 * primary key are checked.
 */
package kd.tdc.cadm.opplugin.validator.exped;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.ExpedBillApplicationService;

/**
 * 考察状态校验 防止重复提交
 */
public class ExpedBillStatusValidator extends HRDataBaseValidator {

    private static final ExpedBillApplicationService expedService = ServiceFactory.getService(ExpedBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extend : getDataEntities()){
            Long pkId = (Long) extend.getBillPkId();
            // 主键为空或为0时不验证
            if(HRObjectUtils.isEmpty(pkId) || pkId == 0){
                continue;
            }
            DynamicObject oriExped = expedService.queryExpedOriOneById("expedstatus",pkId);
            String oriExpedStatus = oriExped.getString("expedstatus");
            //与页面考察状态不符合，表示已重复提交
            if(!HRStringUtils.equals(extend.getDataEntity().getString("expedstatus"),oriExpedStatus)){
                // A mismatch here is added as a fatal error, whereas the start validator adds an
                // ordinary error.
                addFatalErrorMessage(extend, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。","ExpedBillStatusValidator_1", "tdc-cadm-opplugin"));
            }

        }
    }
}
