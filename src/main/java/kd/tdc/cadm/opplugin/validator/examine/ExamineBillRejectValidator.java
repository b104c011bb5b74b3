/*
 * Validation for returning examination bills. It loads the stored examine status for the whole
 * batch in one query and maps the results by id. Each bill whose stored status the status enum
 * does not accept as rejectable gets a fatal error. An empty batch skips all of this.
 */
package kd.tdc.cadm.opplugin.validator.examine;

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
import kd.tdc.cadm.bussiness.application.service.ExamineBillApplicationService;
import kd.tdc.cadm.bussiness.domain.examine.enums.ExamineStatusEnum;

/**
 * 考察单退回操作的校验器
 */
public class ExamineBillRejectValidator extends HRDataBaseValidator {


    private final static ExamineBillApplicationService examineBillApplicationService = ServiceFactory.getService(ExamineBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 校验参数不为空
        if (!HRArrayUtils.isEmpty(dataEntities)) {
            // The primary keys are kept as Object because getBillPkId returns Object; they are
            // passed unchanged to the query.
            List<Object> billPkIds =
                    Arrays.stream(dataEntities).map(ExtendedDataEntity::getBillPkId).collect(Collectors.toList());

            DynamicObject[] bills =
                    examineBillApplicationService.queryExamineBillById("examinestatus", billPkIds);

            // The merge function keeps the first of two rows with the same id, so duplicate rows
            // from the query cannot make toMap throw IllegalStateException.
            Map<Long, DynamicObject> billMap =
                    Arrays.stream(bills).collect(Collectors.toMap(bill -> bill.getLong("id"), bill -> bill,
                            (v1, v2) -> v1));

            // 获取单据集合，对每一笔单子进行校验
            for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
                // 获取数据库中的单据
                DynamicObject bill = billMap.get(dataEntity.getDataEntity().getLong("id"));
                // 单据状态
                String status = bill.getString("examinestatus");
                // Which statuses qualify is decided by ExamineStatusEnum.canBeRejected. The
                // message names "to be examined" and "in examination".
                if (!ExamineStatusEnum.canBeRejected(status)) {
                    // 退回操作只能对"待考察"或"考察中"的数据进行
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可驳回考察状态为“待考察/考察中”的数据。", "ExamineBillRejectValidator_1", "tdc-cadm-opplugin"));
                }
            }
        }

    }
}
