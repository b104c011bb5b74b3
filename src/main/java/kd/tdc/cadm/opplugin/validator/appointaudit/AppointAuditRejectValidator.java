/*
 * Checks a reject request on appointment audit bills against the status the service returns, not
 * the form's copy. It gathers every entity's bill key, fetches only the id and appointment audit
 * status fields for all of them in one query, and indexes the rows by id. Each entity is then
 * looked up by its own id and gets a fatal error when AppointAuditStatusEnum.canBeRejected refuses
 * its status.
 */
package kd.tdc.cadm.opplugin.validator.appointaudit;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.AuditBillApplicationService;
import kd.tdc.cadm.bussiness.domain.appointaudit.enums.AppointAuditStatusEnum;

/**
 * 人员任免驳回校验器
 */
public class AppointAuditRejectValidator extends HRDataBaseValidator {

    private static final AuditBillApplicationService auditBillApplicationService;

    static {
        auditBillApplicationService = ServiceFactory.getService(AuditBillApplicationService.class);
    }

    @Override
    public void validate() {
        // Base HR checks run before the status check.
        super.validate();
        // An empty batch returns here, so no query is made with an empty key list.
        if (HRArrayUtils.isEmpty(this.dataEntities)) {
            return;
        }
        List<Object> billPkIds = Arrays.stream(dataEntities).map(ExtendedDataEntity::getBillPkId).collect(Collectors.toList());

        DynamicObject[] bills = auditBillApplicationService.queryAuditBillById("id,appoauditstatus", billPkIds);
        // If two rows share an id, the merge function keeps the first one and toMap does not
        // throw.
        Map<Long, DynamicObject> billMap = Arrays.stream(bills).collect(Collectors.toMap(e -> e.getLong("id"), e -> e, (k1, k2) -> k1));

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            // The map is keyed by the entity's "id" field, not by its bill key.
            String status = billMap.get(dataEntity.getDataEntity().getLong("id")).getString("appoauditstatus");
            if (!AppointAuditStatusEnum.canBeRejected(status)) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可驳回审查状态为“待审查”的数据。", "AppointAuditRejectValidator_1", "tdc-cadm-opplugin"));
            }
        }
    }
}
