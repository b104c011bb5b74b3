/*
 * Save-time validation for examination cooperation bills. It rereads each bill's status and
 * handlers from the database instead of trusting the submitted copy. A bill fails if the stored
 * status is no longer "to be handled" or if the current user is not among the stored handlers.
 * Both checks run independently, so one bill can get two fatal messages, and each bill costs one
 * query.
 */
package kd.tdc.cadm.opplugin.validator.examine;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.ExamCoopBillApplicationService;
import kd.tdc.cadm.bussiness.domain.examine.enums.ExamCoopStatusEnum;

/**
 * 填写考察情况操作校验器
 */
public class ExamCoopSaveValidator extends HRDataBaseValidator {


    private static final Log LOG = LogFactory.getLog(ExamCoopSaveValidator.class);

    private final static ExamCoopBillApplicationService examCoopBillApplicationService = ServiceFactory.getService(ExamCoopBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // 当前协作单信息
            DynamicObject examCoop = dataEntity.getDataEntity();
            // 获取到协作单id（ExamCoopBill单据的id）
            long billId = examCoop.getLong("id");
            String billNo = examCoop.getString("billno");

            // 获取到数据库中最新的协作单信息
            DynamicObject examCoopInDb = examCoopBillApplicationService.queryExamCoopBillById("coopstatus,coophandler", billId);
            // 数据库中最新的协作单状态
            String coopStatusInDb = examCoopInDb.getString("coopstatus");
            // 数据库中最新的协作单处理人
            List<Long> userIds = examCoopInDb.getDynamicObjectCollection("coophandler").stream().map(value -> value.getLong("fbasedataid_id")).collect(Collectors.toList());

            // 若当前协作状态不是待处理，要给出提示，提示为：当前单据状态已发生变更，请重新打开页面
            if (!ExamCoopStatusEnum.TO_BE_HANDLED.getNumber().equals(coopStatusInDb)) {
                // The stored status is logged together with the bill number before the error is
                // added.
                LOG.info("examCoopStatus anomaly, billNo: {}, coopStatus: {}", billNo, coopStatusInDb);
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。", "ExamCoopSaveValidator_0", "tdc-cadm-opplugin"));
            }
            // 获取当前用户id
            long currUserId = RequestContext.get().getCurrUserId();
            // 若当前用户不是当前协作单的处理人，要给出提示，提示为：你没有当前单据的处理权限，请联系管理员
            if (!userIds.contains(currUserId)) {
                // An empty handler collection fails this check for every user.
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("你没有当前单据的处理权限，请联系管理员。", "ExamCoopSaveValidator_1", "tdc-cadm-opplugin"));
            }
        }

    }
}
