/*
 * Allows an urge reminder for an investigation collaboration only while its status equals the
 * to-be-handled enum number and no earlier urge falls within the MILLISECONDS_HALF_HOUR interval.
 * Each entity's status and last urge time are read from the stored bill. A refused urge gets an
 * error message, and the wait message reports how long remains.
 */
package kd.tdc.cadm.opplugin.validator.exped;

import java.text.MessageFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.ExpedCoopBillApplicationService;
import kd.tdc.cadm.bussiness.domain.exped.enums.ExpedCoopStatusEnum;
import kd.tdc.cadm.common.constants.AppointCommonConstants;

/**
 * @description: 考察协作-状态为“待处理”才能将未处理的考察协作发送催办校验器
 */
public class ExpedCoopUrgeValidator extends HRDataBaseValidator {

    private static final ExpedCoopBillApplicationService expedCoopService = ServiceFactory.getService(ExpedCoopBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extend : getDataEntities()){
            DynamicObject expedCoop = expedCoopService.queryExpedCoopBillById("coopstatus,urgetime", (Long) extend.getBillPkId());
            String coopStatus = expedCoop.getString("coopstatus");
            if(!ExpedCoopStatusEnum.TO_BE_HANDLED.getNumber().equals(coopStatus)){
                addErrorMessage(extend,ResManager.loadKDString("操作失败。仅可催办考察协作状态为“待处理”的数据。","ExpedCoopUrgeValidator_0", "tdc-cadm-opplugin"));
            } else {
                //上次催办时间未超过半小时，不可再次催办
                Date urgeTime= expedCoop.getDate("urgetime");
                // A collaboration never urged before has no urge time and passes straight through.
                if(urgeTime != null){
                    long pastMills = System.currentTimeMillis() - urgeTime.getTime();
                    if(pastMills < AppointCommonConstants.MILLISECONDS_HALF_HOUR){
                        // The remaining milliseconds are cut by integer division, so partial
                        // seconds are dropped. For example, if the constant were 1,800,000 and
                        // 1,000,000 ms had passed, 800,000 ms remain, which is 800 s, shown as 13
                        // minutes and 20 seconds.
                        long waitMinutesTime = (AppointCommonConstants.MILLISECONDS_HALF_HOUR - pastMills) / 1000 / 60;
                        // Seconds are the remainder after whole minutes of a positive amount, so
                        // they always fall between 0 and 59.
                        long waitSecondsTime = (AppointCommonConstants.MILLISECONDS_HALF_HOUR - pastMills) / 1000 % 60;
                        addErrorMessage(extend, MessageFormat.format(ResManager.loadKDString("该协办已发送催办消息，再次发送还需等待{0}分{1}秒。","ExpedCoopUrgeValidator_1", "tdc-cadm-opplugin"), waitMinutesTime,waitSecondsTime));
                    }
                }
            }
        }
    }
}
