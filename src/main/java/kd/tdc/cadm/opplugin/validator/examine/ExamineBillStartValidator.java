/*
 * Validation for starting an examination. Each bill's stored status is reread by primary key. A
 * bill whose status is neither "to be examined" nor "in examination" gets a fatal "status changed"
 * message and an info log line. The status test is the same as the save validator's.
 */
package kd.tdc.cadm.opplugin.validator.examine;

import com.google.common.collect.Lists;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.ExamineBillApplicationService;
import kd.tdc.cadm.bussiness.domain.examine.enums.ExamineStatusEnum;

/**
 * 考察发起校验器，校验考察单
 */
public class ExamineBillStartValidator extends HRDataBaseValidator {

    /**
     * 日志对象
     */
    private static final Log LOG = LogFactory.getLog(ExamineBillStartValidator.class);
    /**
     * Static service instance obtained once from ServiceFactory and shared by all instances of
     * this validator.
     */
    private final static ExamineBillApplicationService examineBillApplicationService = ServiceFactory.getService(ExamineBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        // 获取传递过来的单据信息
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {

            // 这里调一次查询，获取最新的单据信息
            DynamicObject[] bills =
                    examineBillApplicationService.queryExamineBillById("examinestatus,examplan", Lists.newArrayList(dataEntity.getBillPkId()));

            // 获取状态
            String examineStatus = bills[0].getString("examinestatus");

            // The status values come from ExamineStatusEnum numbers. Calling equals on the
            // constants means a null stored status simply fails both tests and is rejected.
            if (!(ExamineStatusEnum.TO_BE_EXAMINE.getNumber().equals(examineStatus) || ExamineStatusEnum.IN_EXAMINE.getNumber().equals(examineStatus))) {
                // 如果状态不在待考察和考察中则直接提示不允许提交
                LOG.info("ExamineBillStartValidator fail");
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。", "ExamineBillStartValidator_1", "tdc-cadm-opplugin"));
            }
        }

    }
}
