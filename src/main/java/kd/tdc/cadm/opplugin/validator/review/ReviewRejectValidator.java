/*
 * Rejects the reject operation for review bills whose stored review status does not allow
 * rejection. It loads the id and reviewstatus of all selected bills in one service call, indexes
 * them by id, and then checks each entity's status against ReviewStatusEnum.canBeRejected, adding
 * an error message to each one that fails.
 */
package kd.tdc.cadm.opplugin.validator.review;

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
import kd.tdc.cadm.bussiness.application.service.ReviewBillApplicationService;
import kd.tdc.cadm.bussiness.domain.review.enmus.ReviewStatusEnum;

/**
 * @description: 驳回校验器
 */
public class ReviewRejectValidator extends HRDataBaseValidator {

    private static final ReviewBillApplicationService SERVICE=ServiceFactory.getService(ReviewBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        // With no selected entities, no lookup is made and nothing is flagged.
        if(!HRArrayUtils.isEmpty(dataEntities)){
            // Every key is converted to Long so it can be matched against the Long keys built from
            // getLong("id") below.
            List<Long> billPkIds = Arrays.stream(dataEntities).map(reviewBill -> Long.valueOf(reviewBill.getBillPkId().toString())).collect(Collectors.toList());
            DynamicObject[] bills = SERVICE.getOriginalReviewBillById("id,reviewstatus", billPkIds);
            /**
             *  reviewbill.id等于dataEntity_id，建立以id为key，DynamicObject为value的Map，快速取出数据进行校验
             */
            Map<Long, DynamicObject> billMap = Arrays.stream(bills).collect(Collectors.toMap(bill -> bill.getLong("id"), bill -> bill, (v1, v2) -> v1));
            for (ExtendedDataEntity dataEntity : dataEntities) {
                // The lookup uses the entity's own "id" field rather than getBillPkId, relying on
                // both holding the same value.
                String status = billMap.get(dataEntity.getDataEntity().getLong("id")).getString("reviewstatus");
                // The per-status rule sits in canBeRejected; the message text names "待评议" as the
                // only status that may be rejected.
                if(!ReviewStatusEnum.canBeRejected(status)){
                    addErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可驳回评议状态为“待评议”的数据。", "ReviewRejectValidator_0", "tdc-cadm-opplugin"));
                }
            }
        }
    }
}
