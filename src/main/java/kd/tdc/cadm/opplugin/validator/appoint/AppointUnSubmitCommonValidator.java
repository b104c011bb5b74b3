/*
 * Allows an appointment bill to be withdrawn only when its appointment status equals ING_APPOINT,
 * adding a fatal error for each entity that fails.
 */
package kd.tdc.cadm.opplugin.validator.appoint;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.domain.nominate.enums.AppointStatusEnum;

public class AppointUnSubmitCommonValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities){
            DynamicObject appointBill = dataEntity.getDataEntity();
            String appointStatus = appointBill.getString("appointstatus");
            // Only the appointment status read from the in-memory entity is compared, and equals
            // is called on it, so the value must be non-null.
            if(!appointStatus.equals(AppointStatusEnum.ING_APPOINT.getVal())){
                this.addFatalErrorMessage(dataEntity, ResManager
                    .loadKDString("操作失败。仅可撤销任免状态为“任免流程中”且下一个流程节点状态为待处理的数据。",
                        "AppointUnSubmitCommonValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }
}
