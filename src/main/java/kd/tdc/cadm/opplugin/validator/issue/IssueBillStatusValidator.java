/*
 * Rejects, as a fatal error, any issue bill whose stored issue status is not in the list of
 * allowed statuses given to the constructor, so one class can serve operations that accept
 * different states. Statuses for the whole batch are fetched in one query. Each entity's status is
 * then looked up by its primary key.
 */
package kd.tdc.cadm.opplugin.validator.issue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.IssueBillApplicationService;

/**
 * @description: 状态校验，防止重复提交
 */
public class IssueBillStatusValidator extends HRDataBaseValidator {

    private static final IssueBillApplicationService issueBillApplicationService = ServiceFactory.getService(IssueBillApplicationService.class);

    //校验的允许状态
    private final List<String> validateIssueStatus;

    /**
     * 初始化要校验的允许状态
     * @param validateStatus 允许的签发状态
     */
    public IssueBillStatusValidator(List<String> validateStatus){
        // The caller's list is kept by reference and read on each validate call; its entries must
        // match the stored issuestatus strings.
        this.validateIssueStatus = validateStatus;
    }

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        List<Object> billIds = Arrays.stream(dataEntities).map(ExtendedDataEntity::getBillPkId).collect(Collectors.toList());

        DynamicObject[] issueBills = issueBillApplicationService.queryIssueBillById("issuestatus",billIds);
        // Collectors.toMap without a merge function throws IllegalStateException if two returned
        // rows share an id.
        Map<Long,String> statusMap = Arrays.stream(issueBills).collect(Collectors.toMap(issueBill -> issueBill.getLong("id"),issueBill->issueBill.getString("issuestatus")));

        for (ExtendedDataEntity extend : dataEntities){
            Long billPkId = (Long) extend.getBillPkId();
            // A bill with no stored row yields null here, which fails the contains check unless
            // the allowed list holds null.
            String issueStatus = statusMap.get(billPkId);
            if(!validateIssueStatus.contains(issueStatus)){
                addFatalErrorMessage(extend, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。","IssueBillStatusValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }
}
