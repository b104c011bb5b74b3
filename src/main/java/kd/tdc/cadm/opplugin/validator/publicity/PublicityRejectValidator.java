/*
 * Allows the reject operation on publicity bills only while their stored publicity status passes
 * PublicityStatusEnum.canBeRejected. It collects the primary keys of all selected bills and loads
 * their pubstatus with one batch query. It then indexes the rows by id and checks each selected
 * bill against that map. Each failing bill gets its own non-fatal error.
 */
package kd.tdc.cadm.opplugin.validator.publicity;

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
import kd.tdc.cadm.bussiness.application.service.PublicityBillApplicationService;
import kd.tdc.cadm.bussiness.domain.publicity.enums.PublicityStatusEnum;

/**
 * 公示单_驳回 操作 校验器：
 * 待公示、待重新公示、待进入公示期 状态才能操作
 */
public class PublicityRejectValidator extends HRDataBaseValidator {

    private static final PublicityBillApplicationService SERVICE = ServiceFactory.getService(PublicityBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        // 如果数据为空，直接忽略
        if (HRArrayUtils.isEmpty(dataEntities)) {
            return;
        }

        // The keys are passed on as the raw Object values returned by getBillPkId, without
        // casting.
        List<Object> billPkIds = Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getBillPkId)
                .collect(Collectors.toList());

        // 批量查询公示单单据的状态
        DynamicObject[] bills = SERVICE.queryPublicityBillById("pubstatus", billPkIds);
        // 建立单据 ID 集合
        Map<Long, DynamicObject> billMap = Arrays.stream(bills).collect(Collectors.toMap(k -> k.getLong("id"), v -> v, (e1, e2) -> e1));
        // Each lookup uses the entity's own id field, so every selected bill must be among the
        // queried rows. If the query returned duplicate ids, the toMap merge function keeps the
        // first row.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            String status = billMap.get(dataEntity.getDataEntity().getLong("id")).getString("pubstatus");

            // 检查公示单中的数据是否符合条件
            boolean canBeRejected = PublicityStatusEnum.canBeRejected(status);
            // The error is ordinary rather than fatal, and it is attached only to the bill that
            // failed.
            if (!canBeRejected) {
                // 操作失败。仅可驳回公示状态为“待公示/待重新公示/待进入公示期”的数据。
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("操作失败。仅可驳回公示状态为“待公示/待重新公示/待进入公示期”的数据。"
                                , "PublicityRejectValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }
}
