/*
 * Blocks deleting brew bills whose status is BREWOVER, reading the status from the in-memory
 * entity. Any other status passes, including null or an unknown value.
 */
package kd.tdc.cadm.opplugin.validator.brew;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.domain.brew.enums.BrewStatusEnum;

public class BrewDeleteValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (final ExtendedDataEntity dataEntity : this.getDataEntities()) {
            final DynamicObject bill = dataEntity.getDataEntity();
            final String brewStatus = bill.getString("brewstatus");
            // The constant-first equals lets a null status pass without throwing.
            if(BrewStatusEnum.BREWOVER.getNumber().equals(brewStatus)){
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可删除酝酿状态为“待酝酿/酝酿中”的数据。", "BrewDeleteValidator_1", "tdc-cadm-opplugin"));
            }
        }
    }
}
