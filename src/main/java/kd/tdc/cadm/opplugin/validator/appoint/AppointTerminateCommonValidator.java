/*
 * Allows an appointment bill to be terminated only when its appointment status is WAIT_APPOINT or
 * ING_APPOINT and its nomination status is SUCCESS_NOMINATE or RESUBMIT_NOMINATE. Otherwise a
 * fatal error is added, worded for an appointment or a dismissal application depending on the
 * bill's apply kind. Every entity is checked on its own, using only its in-memory fields.
 */
package kd.tdc.cadm.opplugin.validator.appoint;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.domain.nominate.enums.ApplyKindEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.AppointStatusEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.NominateStatusEnum;

public class AppointTerminateCommonValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities){
            DynamicObject appointBill = dataEntity.getDataEntity();
            String appointStatus = appointBill.getString("appointstatus");
            String nominateStatus = appointBill.getString("nominatestatus");
            String applyKind = appointBill.getString("applykind");
            // The allowed-value lists are rebuilt for each entity, but their contents never change
            // between iterations.
            List<String> canTerminatedNominateStatus = Lists.newArrayList(
                NominateStatusEnum.SUCCESS_NOMINATE.getVal(),
                NominateStatusEnum.RESUBMIT_NOMINATE.getVal());
            List<String> canTerminatedAppointStatus = Lists.newArrayList(
                AppointStatusEnum.WAIT_APPOINT.getVal(),
                AppointStatusEnum.ING_APPOINT.getVal());

            // Both lists must match for the bill to pass. For example, a bill in ING_APPOINT whose
            // nomination status is WAIT_NOMINATE still fails.
            if (!canTerminatedAppointStatus.contains(appointStatus)
                || !canTerminatedNominateStatus.contains(nominateStatus)) {

                // equals is called on the enum's number, so a null apply kind, or any kind other
                // than APPOINT, takes the dismissal-application message.
                if(ApplyKindEnum.APPOINT.getNumber().equals(applyKind)){
                    this.addFatalErrorMessage(dataEntity, ResManager
                        .loadKDString("操作失败。仅可终止任免状态为”任免流程中“或任命提名状态为”待重新提交“的数据。",
                            "AppointTerminateCommonValidator_0", "tdc-cadm-opplugin"));
                }else {
                    this.addFatalErrorMessage(dataEntity, ResManager
                        .loadKDString("操作失败。仅可终止任免状态为”任免流程中“或免职申请状态为”待重新提交“的数据。",
                            "AppointTerminateCommonValidator_1", "tdc-cadm-opplugin"));
                }
            }
        }
    }
}
