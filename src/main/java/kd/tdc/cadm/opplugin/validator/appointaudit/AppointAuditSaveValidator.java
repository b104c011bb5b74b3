/*
 * Guards a save by rereading each entity's appointment audit status through the service, with one
 * query per entity. It raises a fatal "status changed, reopen the page" error unless the stored
 * status equals TO_BE_AUDIT's number.
 */
package kd.tdc.cadm.opplugin.validator.appointaudit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.AuditBillApplicationService;
import kd.tdc.cadm.bussiness.domain.appointaudit.enums.AppointAuditStatusEnum;

/**
 * 人员任免保存校验器
 */
public class AppointAuditSaveValidator extends HRDataBaseValidator {

    private static final AuditBillApplicationService auditBillApplicationService;

    static {
        auditBillApplicationService = ServiceFactory.getService(AuditBillApplicationService.class);
    }

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject bill = auditBillApplicationService.queryOne("appoauditstatus", dataEntity.getBillPkId());
            // The constant comes first, so a null stored status gives false and is reported as
            // changed.
            if (!AppointAuditStatusEnum.TO_BE_AUDIT.getNumber().equals(bill.getString("appoauditstatus"))) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。", "AppointAuditSaveValidator_1", "tdc-cadm-opplugin"));
            }
        }
    }
}
