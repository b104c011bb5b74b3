/*
 * Blocks submitting a review-help bill whose stored coordination status is already processed,
 * terminated or discarded. For each bill it reloads only the coopstatus field through the shared
 * review-bill service and, on any of those three values, adds a fatal error asking the user to
 * reopen the page.
 */
package kd.tdc.cadm.opplugin.validator.review;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.ReviewBillApplicationService;
import kd.tdc.cadm.bussiness.domain.review.enmus.CoopStatusEnum;

/**
 * @description: 提交校验器
 */
public class ReviewHelpSubmitValidator extends HRDataBaseValidator {

    private static final ReviewBillApplicationService reviewBillApplicationService= ServiceFactory.getService(ReviewBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        // 提交状态校验
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            Object billPkId= dataEntity.getBillPkId();
            List<Long> pkIds=new ArrayList<>();
            // Builds a one-element id list per bill, so every entity costs its own service call;
            // the bill key is parsed from its string form, e.g. "123" becomes 123L.
            pkIds.add(Long.valueOf(billPkId.toString()));
            // 获取单据状态
            DynamicObject[] bills = reviewBillApplicationService.getOriginalReviewHelpBillById("coopstatus", pkIds);
            String  coopStatus=bills[0].getString("coopstatus");
            // equals is called on the enum values, so a null coopStatus simply passes instead of
            // throwing; every status other than these three passes too.
            if(CoopStatusEnum.PROCESSED.getVal().equals(coopStatus)
                    || CoopStatusEnum.TERMINATE.getVal().equals(coopStatus)
                    || CoopStatusEnum.DISCARD.getVal().equals(coopStatus)){
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。", "ReviewHelpSubmitValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }
}
