/*
 * Allows appointment bills to be deleted only while their nomination status equals the
 * WAIT_NOMINATE value. Each entity that fails gets its own fatal error, so the remaining bills are
 * still checked.
 */
package kd.tdc.cadm.opplugin.validator.appoint;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.domain.nominate.enums.NominateStatusEnum;

public class AppointDeleteCommonValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities){
            DynamicObject appointBill = dataEntity.getDataEntity();
            // The status comes from the in-memory entity, and equals is called on it, so the value
            // must be non-null.
            String nominateStatus = appointBill.getString("nominatestatus");
            if(!nominateStatus.equals(NominateStatusEnum.WAIT_NOMINATE.getVal())){
                this.addFatalErrorMessage(dataEntity, ResManager
                        .loadKDString("操作失败。仅可删除任命提名状态为“暂存”的数据。",
                                "AppointDeleteCommonValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }
}
