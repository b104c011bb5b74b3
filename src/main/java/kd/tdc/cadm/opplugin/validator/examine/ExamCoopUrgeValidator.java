/*
 * Validation for urging an examination cooperation bill. Each bill's stored status and last urge
 * time are reread by primary key. A bill not "to be handled" gets a fatal error. A bill urged less
 * than half an hour ago gets a plain error stating the remaining wait. A bill never urged passes.
 */
package kd.tdc.cadm.opplugin.validator.examine;

import java.text.MessageFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.ExamCoopBillApplicationService;
import kd.tdc.cadm.bussiness.domain.examine.enums.ExamCoopStatusEnum;
import kd.tdc.cadm.common.constants.AppointCommonConstants;

/**
 * 考察协作单-催办校验器
 */
public class ExamCoopUrgeValidator extends HRDataBaseValidator {

    /**
     * 考察协作单持久层应用服务类
     */
    private final static ExamCoopBillApplicationService examCoopBillApplicationService = ServiceFactory.getService(ExamCoopBillApplicationService.class);

    /**
     * 对考察协作单的校验如下:
     * 1.协作状态为"待处理"
     * 2.距上次发送时间超过半小时
     */
    @Override
    public void validate() {
        super.validate();
        // 获取前台传过来的考察协作单数据
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // 查询考察协作单最新的协作状态和催办时间
            DynamicObject examCoop = examCoopBillApplicationService.queryExamCoopBillById("coopstatus,urgetime", (Long) dataEntity.getBillPkId());
            String coopStatus = examCoop.getString("coopstatus");
            // The status failure is fatal, while the timing failure below uses addErrorMessage.
            if (!ExamCoopStatusEnum.TO_BE_HANDLED.getNumber().equals(coopStatus)) {
                // 若协作状态不是"待处理"给出错误提示
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可催办考察协作状态为“待处理”的数据。", "ExamCoopUrgeValidator_0", "tdc-cadm-opplugin"));
            } else {
                // 若协作状态是"待处理"，进一步进行是否重新发起的检查
                Date urgeTime = examCoop.getDate("urgetime");
                // （若早已到了“待处理”阶段，但没督办过，直接允许提交）
                if (urgeTime != null) {
                    // 获取当前时间戳
                    long currentTime = System.currentTimeMillis();

                    // 计算距离上次督办的毫秒数
                    long pastMills = currentTime - urgeTime.getTime();

                    // 获取30分钟的毫秒数
                    long halfHourMills = AppointCommonConstants.MILLISECONDS_HALF_HOUR;

                    // 若距离上次督办超过30分钟，则允许发起
                    if (pastMills < halfHourMills) {
                        // 距离下次可发起的分钟数和秒数
                        long waitMinutesTime = (halfHourMills - pastMills) / 1000 / 60;
                        // Both parts come from the whole seconds left, and leftover milliseconds
                        // are truncated. With 1,800,000 ms for the half hour and 600,500 ms
                        // elapsed, 1,199,500 ms remain, giving 1,199 s: 19 minutes and 59 seconds.
                        // Exactly a half hour elapsed passes, because the test above is strict.
                        long waitSecondsTime = (halfHourMills - pastMills) / 1000 % 60;
                        // 若距离上次督办不足30分钟，则不允许发起
                        this.addErrorMessage(dataEntity,
                                MessageFormat.format(
                                        ResManager.loadKDString("该协办已发送催办消息，再次发送还需等待{0}分{1}秒。", "ExamCoopUrgeValidator_1", "tdc-cadm-opplugin"),
                                        waitMinutesTime, waitSecondsTime));
                    }
                }
            }
        }
    }
}
