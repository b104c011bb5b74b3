/*
 * Save-time check for dismissal bills. After the base validation runs, each bill in the batch must
 * have its employee reference filled. A bill without one gets a non-fatal error message, not a
 * fatal one.
 */
package kd.tdc.cadm.opplugin.validator.dismiss;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 免职任免仅保存校验器
 */
public class DismissSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            //校验：1.“拟免职员工”字段必填
            DynamicObject dismissBill = dataEntity.getDataEntity();
            DynamicObject employee = dismissBill.getDynamicObject("employee");
            // A null employee reference is the only case this validator rejects. The text is
            // loaded from the tdc-cadm-opplugin resource group under key DismissSaveValidator_0.
            if (employee == null) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写\"拟免职员工\"。", "DismissSaveValidator_0", "tdc-cadm-opplugin"));
            }

        }
    }
}
