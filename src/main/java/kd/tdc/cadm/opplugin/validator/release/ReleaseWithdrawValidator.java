/*
 * Allows the withdraw operation on release bills only while their stored release status passes
 * ReleaseStatusEnum.canBeWithdraw. It gathers the primary keys of all selected bills and loads
 * releasestatus with one batch query. It then maps the rows by id and checks each selected bill
 * through that map. Failing bills get non-fatal errors one by one, so valid bills in the same
 * selection are not blocked.
 */
package kd.tdc.cadm.opplugin.validator.release;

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
import kd.tdc.cadm.bussiness.application.service.ReleaseBillApplicationService;
import kd.tdc.cadm.bussiness.domain.release.enums.ReleaseStatusEnum;

/**
 * 发布单_撤回 操作 校验器
 */
public class ReleaseWithdrawValidator extends HRDataBaseValidator {

    private static final ReleaseBillApplicationService SERVICE = ServiceFactory.getService(ReleaseBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        // 如果单据为空，直接忽略
        ExtendedDataEntity[] dataEntities = getDataEntities();
        if (HRArrayUtils.isEmpty(dataEntities)) {
            return;
        }

        // The keys go to the query as the raw Object values from getBillPkId, with no cast.
        List<Object> billPkIds = Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getBillPkId)
                .collect(Collectors.toList());

        // 批量查询单据的状态
        DynamicObject[] bills = SERVICE.queryReleaseBills("releasestatus", billPkIds);
        // 建立单据 ID 集合
        Map<Long, DynamicObject> billMap = Arrays.stream(bills).collect(Collectors.toMap(k -> k.getLong("id"), v -> v, (e1, e2) -> e1));
        // Each lookup uses the entity's id field, so every selected bill must appear in the query
        // result. If ids repeat, the toMap merge function keeps the first row.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            String status = billMap.get(dataEntity.getDataEntity().getLong("id")).getString("releasestatus");

            // 检查发布单中的数据是否符合条件
            boolean canBeWithdrawn = ReleaseStatusEnum.canBeWithdraw(status);
            // The check uses the stored status, not the status on the operated entity.
            if (!canBeWithdrawn) {
                // 操作失败。仅可撤回发布状态为“待发布生效”的数据。
                this.addErrorMessage(dataEntity,
                        ResManager.loadKDString("操作失败。仅可撤回发布状态为“待发布生效”的数据。"
                                , "ReleaseWithdrawValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
