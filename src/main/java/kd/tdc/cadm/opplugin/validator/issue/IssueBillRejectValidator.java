/*
 * Allows rejecting issue bills only when the stored issue status passes
 * IssueStatusEnum.canBeRejected. All bills in the batch are loaded in one query by their primary
 * keys and indexed by id. Each entity is then matched to its stored status, and a failing entity
 * receives a fatal error.
 */
package kd.tdc.cadm.opplugin.validator.issue;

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
import kd.tdc.cadm.bussiness.application.service.IssueBillApplicationService;
import kd.tdc.cadm.bussiness.domain.issue.enums.IssueStatusEnum;

/**
 * 下达单驳回校验器
 */
public class IssueBillRejectValidator extends HRDataBaseValidator {
    private static final IssueBillApplicationService issueApplicationService = ServiceFactory.getService(IssueBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        // An empty batch skips the query entirely.
        if(!HRArrayUtils.isEmpty(dataEntities)){
            List<Object> billPkIds = Arrays.stream(dataEntities).map(ExtendedDataEntity::getBillPkId).collect(Collectors.toList());
            DynamicObject[] bills = issueApplicationService.queryIssueBillById("issuestatus",billPkIds);
            // If the query returns the same id twice, the merge function keeps the first row
            // instead of throwing.
            Map<Long,DynamicObject> billMap = Arrays.stream(bills).collect(Collectors.toMap(bill -> bill.getLong("id"),bill -> bill, (v1, v2) -> v1));

            for(ExtendedDataEntity dataEntity : dataEntities){
                DynamicObject bill = dataEntity.getDataEntity();
                // The id is read from the submitted entity and used to find its stored
                // counterpart, so the check uses the stored status, not the page's.
                String status = billMap.get(bill.getLong("id")).getString("issuestatus");
                if(!IssueStatusEnum.canBeRejected(status)){
                    addFatalErrorMessage(dataEntity,ResManager.loadKDString("操作失败。仅可驳回签发状态为“待签发”的数据。", "IssueBillRejectValidator_0", "tdc-cadm-opplugin"));
                }

            }
        }
    }
}
