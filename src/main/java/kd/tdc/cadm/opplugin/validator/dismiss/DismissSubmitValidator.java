/*
 * Submit-time validation for dismissal bills, checking each bill alone and against other bills.
 * Before looping, it builds two maps keyed by employee id. One holds the batch being submitted;
 * the other holds bills fetched from the service, kept only when they name a dismissed post. Each
 * bill then needs a dismissed post and the "wait appoint" status. Bills with that status go on to
 * three checks: conflict with fetched bills on the same post, duplicates within this batch, and
 * the workflow activity-scheme call. Every message added here is fatal.
 */
package kd.tdc.cadm.opplugin.validator.dismiss;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.actv.ActvGenerateExtService;
import kd.tdc.cadm.bussiness.application.service.DismissBillApplicationService;
import kd.tdc.cadm.bussiness.domain.nominate.enums.ApplyKindEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.AppointStatusEnum;

/**
 * 免职任免提交校验器
 */
public class DismissSubmitValidator extends HRDataBaseValidator {
    private static final Log logger = LogFactory.getLog(DismissSubmitValidator.class);
    /**
     * Static service instances obtained once from ServiceFactory and shared by all instances of
     * this validator.
     */
    private static final DismissBillApplicationService dismissBillApplicationService = ServiceFactory.getService(DismissBillApplicationService.class);
    private static final ActvGenerateExtService ACTV_SERVICE = ServiceFactory.getService(ActvGenerateExtService.class);

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        /*------ 【待提交的数据】做校验预处理 start ------*/
        // 单据集合
        Map<Long, List<DynamicObject>> toBeSubmittedBillMap = Arrays.stream(dataEntities)
                .map(ExtendedDataEntity::getDataEntity)
                .collect(Collectors.groupingBy(p -> p.getLong("employee.id")));
        // 待查询的单据所属人员id
        List<Long> employeeIds = new ArrayList<>(toBeSubmittedBillMap.keySet());
        // One query covers every employee in the batch rather than one query per bill. The loop
        // below reads the result for both the dismissal and the appointment apply kinds.
        DynamicObject[] submittedBills = dismissBillApplicationService.getDismissBillInAppointByEmployee(employeeIds);
        // 只保留已填写"拟免任岗"的提交中单据，按员工分组
        Map<Long, List<DynamicObject>> submittedBillMap = Arrays.stream(submittedBills)
                .filter(bill -> {
                    // A bill whose dismissed-post reference is absent or has id 0 is dropped here,
                    // so it never takes part in the post-id comparison below.
                    Object dismissTenure = bill.get("dismisstenure");
                    return dismissTenure != null && bill.getLong("dismisstenure.id") != 0;
                }).collect(Collectors.groupingBy(p -> p.getLong("employee.id")));
        /*------ 【待提交的数据】做校验预处理 end ------*/
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dismissBill = dataEntity.getDataEntity();
            DynamicObject dTenure = dismissBill.getDynamicObject("dismisstenure");
            // Adding this error does not end the bill's checks. The status test below still runs,
            // so one bill can collect several messages.
            if (null == dTenure) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写\"拟免任岗\"。", "DismissSubmitValidator_4", "tdc-cadm-opplugin"));
            }
            String appointStatus = dismissBill.getString("appointstatus");
            // Only a status equal to WAIT_APPOINT's value reaches the conflict checks; every other
            // status gets only this message.
            if (!appointStatus.equals(AppointStatusEnum.WAIT_APPOINT.getVal())) {
                // 校验1：当且仅当"任免状态"为"待任免"时允许提交
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可提交任免状态为“待任免”的数据。", "DismissSubmitValidator_0", "tdc-cadm-opplugin"));
            } else {
                // 如果上面通过，我们开始做互斥校验
                long employeeId = dismissBill.getLong("employee.id");
                // The post id drives both duplicate checks: equality with fetched bills and
                // equality with other bills in this batch.
                long dismissTenureId = dismissBill.getLong("dismisstenure.id");
                // Name and number are read only to fill the message placeholders below.
                DynamicObject person = dismissBill.getDynamicObject("person");
                String personName = person.getString("name");
                String personNumber = person.getString("number");

                /*--------- 【提交中单据】与【本单据】冲突校验 start --------*/
                List<DynamicObject> submittedBillList = submittedBillMap.get(employeeId); //当前员工的提交中单据
                // An employee with no qualifying fetched bill has no map entry, so get returns
                // null and this block is skipped.
                if (!CollectionUtils.isEmpty(submittedBillList)) {
                    // 校验2：当存在"提交中"免职单据时，新发起流程时需检查该员工"拟免任岗"是否重复
                    List<DynamicObject> submittedRepeatBillList = submittedBillList.stream()
                            .filter(p -> dismissTenureId == p.getLong("dismisstenure.id")).collect(Collectors.toList());
                    // Each fetched bill on the same post adds its own message carrying its bill
                    // number. The dismissal and appointment kinds get different texts; any other
                    // apply kind adds nothing.
                    for (DynamicObject repeatBill : submittedRepeatBillList) {
                        String billNo = repeatBill.getString("billno");
                        String applyKind = repeatBill.getString("applykind");
                        if (ApplyKindEnum.DISMISS.getNumber().equals(applyKind)) {
                            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\"的免职已存在于\"{2}\"免职申请流程中，无法重复提交。", "DismissSubmitValidator_1", "tdc-cadm-opplugin", personName, personNumber, billNo));
                        }
                        if (ApplyKindEnum.APPOINT.getNumber().equals(applyKind)) {
                            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\"的免职已存在于\"{2}\"任命提名流程中，无法重复提交。", "DismissSubmitValidator_3", "tdc-cadm-opplugin", personName, personNumber, billNo));
                        }
                    }
                }
                /*--------- 【提交中单据】与【本单据】冲突校验 end --------*/

                /*----- 同份数据，同时提交/提交多份相同单据时，校验重复 -----*/
                List<DynamicObject> toBeSubmittedBillList = toBeSubmittedBillMap.get(employeeId);
                // The batch map always has this employee, because it was grouped from these same
                // entities by the same key. Its list also includes the current bill itself.
                List<DynamicObject> toBeSubmittedRepeatBillList = toBeSubmittedBillList.stream()
                        .filter(p -> dismissTenureId == p.getLong("dismisstenure.id")).collect(Collectors.toList());
                // The current bill matches itself, so only a size above 1 means a duplicate. For
                // example, two bills in the batch for employee 1001 on post 55 give a list of 2,
                // and both bills get this error because each sees the other.
                if (toBeSubmittedRepeatBillList.size() > 1) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。“{0}”“{1}”重复免职。", "DismissSubmitValidator_2", "tdc-cadm-opplugin", personName, personNumber));
                }

                // Reached only by bills with the "wait appoint" status; it may add one more fatal
                // message.
                checkActivityScheme(dataEntity);
            }
        }
    }

    /**
     * Asks the activity service for the bill's workflow activity scheme. If the result's success
     * flag is false, the service's own errorMsg is shown and an error is logged. Any exception
     * becomes a generic "activity orchestration interface error" message, and the bill number is
     * logged with the exception.
     */
    private void checkActivityScheme(ExtendedDataEntity dataEntity) {
        DynamicObject entity = dataEntity.getDataEntity();
        try {
            Map<String, Object> resultMap = ACTV_SERVICE.getActivitySchemeMapFromWorkflow(entity);
            // 判断调用是否成功
            boolean success = (boolean) resultMap.get("success");
            if (!success) {
                logger.error("dismiss submit --> getActivitySchemeMapFromWorkflow fail");
                // 失败信息展示到页面
                String errorMsg = (String) resultMap.get("errorMsg");
                this.addFatalErrorMessage(dataEntity, errorMsg);
            }
        } catch (Exception exception) {
            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("活动编排接口异常，请稍后再试。", "DismissSubmitValidator_5", "tdc-cadm-opplugin"));
            String message = MessageFormat.format("call hrcs error:{0}", entity.getString("billno"));
            logger.error(message, exception);
        }
    }
}
