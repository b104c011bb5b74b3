/*
 * Save-time check for examination bills. It rereads each bill's stored examine status and adds a
 * fatal "status changed, reopen the page" message unless that status is "to be examined" or "in
 * examination".
 */
package kd.tdc.cadm.opplugin.validator.examine;

import com.google.common.collect.Lists;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.ExamineBillApplicationService;
import kd.tdc.cadm.bussiness.domain.examine.enums.ExamineStatusEnum;

/**
 * 填写考察情况操作校验器
 */
public class ExamineBillSaveValidator extends HRDataBaseValidator {


    private final static ExamineBillApplicationService examineBillApplicationService = ServiceFactory.getService(ExamineBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        // 遍历每一个单据
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // The query sits inside the loop, so N bills cost N queries, whereas the reject validator
        // batches the same lookup into one.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // 获取考察单状态
            DynamicObject[] bills =
                    examineBillApplicationService.queryExamineBillById("examinestatus", Lists.newArrayList(dataEntity.getBillPkId()));
            // Only the first row is read, because the query is given a single primary key.
            String examineStatus = bills[0].getString("examinestatus");
            // 若考察单状态不是"待考察"或"考察中"给出错误提示
            if (!(ExamineStatusEnum.TO_BE_EXAMINE.getNumber().equals(examineStatus) || ExamineStatusEnum.IN_EXAMINE.getNumber().equals(examineStatus))) {
                // A null or unknown status fails both equals calls and is rejected with this
                // message.
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。", "ExamineBillSaveValidator_1", "tdc-cadm-opplugin"));
            }

        }

    }
}
