/*
 * Guards actions on investigation collaboration bills with two independent checks per entity. The
 * page's collaboration status must equal the stored one, and the current user must be among the
 * stored handlers. Both the status and the handler list come from one read of the stored bill, so
 * one entity can collect both errors at once.
 */
package kd.tdc.cadm.opplugin.validator.exped;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.ExpedCoopBillApplicationService;

/**
 * @description: 考察协作状态校验器
 */
public class ExpedCoopBillStatusValidator extends HRDataBaseValidator {

    private static final ExpedCoopBillApplicationService expedCoopService = ServiceFactory.getService(ExpedCoopBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extend : getDataEntities()){
            Long pkId = (Long) extend.getBillPkId();
            // Only the status and handler fields are loaded, which is all the two checks below
            // read.
            DynamicObject oriExpedCoop = expedCoopService.queryExpedCoopBillById("coopstatus,coophandler",pkId);
            String oriCoopStatus = oriExpedCoop.getString("coopstatus");
            //与页面考察状态不符合，表示已重复提交
            if(!HRStringUtils.equals(extend.getDataEntity().getString("coopstatus"),oriCoopStatus)){
                addFatalErrorMessage(extend, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。","ExpedCoopBillStatusValidator_0", "tdc-cadm-opplugin"));
            }
            //当前登录人不在处理人中，报错
            long userId = RequestContext.get().getCurrUserId();
            // Each row of the handler collection carries the handler's id in its fbasedataid_id
            // field; these ids are gathered into a list for the membership test.
            List<Long> handlerIds = oriExpedCoop.getDynamicObjectCollection("coophandler").stream().map(v-> v.getLong("fbasedataid_id")).collect(Collectors.toList());
            // The primitive userId is boxed to Long here, so contains compares by value against
            // the collected Long ids; an empty handler list fails every user.
            if(!handlerIds.contains(userId)){
                addFatalErrorMessage(extend,ResManager.loadKDString("你没有当前单据的处理权限，请联系管理员。","ExpedCoopBillStatusValidator_1", "tdc-cadm-opplugin"));
            }

        }
    }
}
