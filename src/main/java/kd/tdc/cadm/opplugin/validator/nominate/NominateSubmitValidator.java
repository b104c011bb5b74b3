/*
 * Checks nomination/appointment bills before submit and stops any that fail with error messages.
 * validate first builds two batch-wide views of the submitted bills: each employee mapped to all
 * of that employee's bills, and per employee a count of how often each dismiss tenure appears. It
 * then checks each bill in turn. checkParam covers required fields, date order and recommendation
 * rows. Only when that passes does positionValidate run a fixed chain: status, duplicates within
 * the batch, existing tenures, other open bills, and finally the workflow activity-scheme call.
 */
package kd.tdc.cadm.opplugin.validator.nominate;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.actv.ActvGenerateExtService;
import kd.tdc.cadm.bussiness.application.service.NominateApplicationService;
import kd.tdc.cadm.bussiness.application.service.TenureApplicationService;
import kd.tdc.cadm.bussiness.domain.nominate.enums.ApplyKindEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.AppointStatusEnum;
import kd.tdc.cadm.common.enums.PositionTypeEnum;
import kd.tdc.cadm.common.enums.RecommendSourceEnum;

/**
 * @desc 提名任用单-提交校验器
 */
public class NominateSubmitValidator extends HRDataBaseValidator {
    /**
     * Logs a success trace once a bill passes every local check, and records failures of the
     * activity-scheme call.
     */
    private static final Log logger = LogFactory.getLog(NominateSubmitValidator.class);
    /**
     * 提名任用单服务
     */
    private static final NominateApplicationService nominateApplicationService = ServiceFactory.getService(NominateApplicationService.class);
    /**
     * 活动编排服务
     */
    private static final ActvGenerateExtService ACTV_SERVICE = ServiceFactory.getService(ActvGenerateExtService.class);

    /**
     * Looks up an employee's non-leave tenure records by position, job or standard position for
     * onWayValidate.
     */
    private static final TenureApplicationService tenureApplicationService = ServiceFactory.getService(TenureApplicationService.class);

    /**
     * Both batch maps must be fully built before the per-bill loop, because each bill is judged
     * against every other bill in the same submit.
     */
    @Override
    public void validate() {
        super.validate();
        // Filled by validateDismiss and read by the two-argument-map oneBatchValidate. Shape is
        // employee id → (dismiss tenure id → number of bills in this batch that dismiss it).
        Map<Long, Map<Long, Integer>> dismissMap = Maps.newConcurrentMap();
        // Groups the batch's bill entities by employee id. Every employee in the batch has a list
        // containing at least that employee's own bill, so duplicate counts in oneBatchValidate
        // include the bill itself.
        Map<Long, List<DynamicObject>> emp2DyMap = Arrays.stream(this.getDataEntities())
                .map(p -> p.getDataEntity())
                .collect(Collectors.groupingBy(p ->
                        HRDyObjectPropUtil.getId(p.getDynamicObject("employee"))
                ));
        // Counts dismiss tenures across the whole batch up front, so the first bill of a duplicate
        // pair is flagged as well as the second.
        validateDismiss(dismissMap);
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            Long billPkId = (Long) dataEntity.getBillPkId();
            //必填字段校验
            boolean paramCheck = checkParam(dataEntity);
            // Field errors stop further checks for this bill only. Other bills in the batch are
            // still checked, and the remote lookups and activity call are never made for a bill
            // with missing or inconsistent fields.
            if (paramCheck) {
                //任岗校验
                positionValidate(dataEntity, billPkId, dismissMap, emp2DyMap);
            }
        }
    }

    /**
     * Collects every field error for the bill rather than returning at the first one, so the user
     * sees all problems at once. It returns false if any check added an error, including the
     * recommendation-row check.
     */
    private boolean checkParam(ExtendedDataEntity dataEntity) {
        boolean paramCheck = true;
        DynamicObject entity = dataEntity.getDataEntity();
        //预转正日期
        Date prePositiveDate = entity.getDate("prepositivedate");
        //任期计划开始日期
        Date appointDate = entity.getDate("appointdate");
        //任期计划结束日期
        Date planEndDate = entity.getDate("planenddate");

        // The date-order checks below only compare against the plan end date when both plan start
        // and plan end are present. Missing dates are not reported here, except appointenddate in
        // the two cases below.
        boolean isEmptyDate = Objects.isNull(planEndDate) || Objects.isNull(appointDate);
        //连任类型时，校验任期计划结束日期和拟连任任岗必填
        long appointTypeId = HRDyObjectPropUtil.getId(entity.getDynamicObject("appointtype"));
        // When the appoint type id equals this fixed id, both the tenure end date (appointenddate)
        // and the tenure to be continued (atenure) are required.
        boolean isReappointType = 1472625044948646912L == appointTypeId;
        if (isReappointType) {
            Date appointEndDate = entity.getDate("appointenddate");
            if (null == appointEndDate) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写\"任期计划结束日期\"。", "NominateSubmitValidator_23", "tdc-cadm-opplugin"));
            }
            DynamicObject aTenure = entity.getDynamicObject("atenure");
            if (null == aTenure) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写\"拟连任任岗\"。", "NominateSubmitValidator_28", "tdc-cadm-opplugin"));
            }
        } else {
            // For any other appoint type, the end date is required only when the bill also
            // dismisses a current tenure.
            DynamicObject dTenure = entity.getDynamicObject("dismisstenure");
            if (null != dTenure) {
                Date appointEndDate = entity.getDate("appointenddate");
                if (null == appointEndDate) {
                    paramCheck = false;
                    addErrorMessage(dataEntity, ResManager.loadKDString("请填写\"任期计划结束日期\"。", "NominateSubmitValidator_23", "tdc-cadm-opplugin"));
                }
            }
        }
        //预转正日期为空时，校验计划开始时间<=计划结束时间
        if (Objects.isNull(prePositiveDate)) {
            // Without a pre-positive date, the plan start must not be after the plan end. For
            // example, start 2 and end 1 of the same month fails, and equal dates pass.
            if (!isEmptyDate && appointDate.compareTo(planEndDate) > 0) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("“任期计划开始日期”应早于或等于“任期计划结束日期”。", "NominateSubmitValidator_7", "tdc-cadm-opplugin"));
            }
            //预转正日期不为空时，校验预转正日期>=任期计划开始时间，且预转正日期<=任期计划结束时间
        } else {
            // With a pre-positive date, it must lie within [plan start, plan end] inclusive
            // whenever both plan dates are set.
            boolean checkNotSuccess = false;
            if (!isEmptyDate) {
                checkNotSuccess = appointDate.compareTo(prePositiveDate) > 0 || prePositiveDate.compareTo(planEndDate) > 0;
            }
            // Also catches a pre-positive date earlier than the plan start when only the start
            // date is filled. For example, start 10th and pre-positive 5th fails even with no plan
            // end.
            boolean checkAppointDate = null != appointDate && prePositiveDate.compareTo(appointDate) < 0;
            if (checkAppointDate || (!isEmptyDate && checkNotSuccess)) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("“预转正日期”应晚于或等于“任期计划开始日期”，且应早于或等于“任期计划结束日期”。", "NominateSubmitValidator_8", "tdc-cadm-opplugin"));
            }
        }

        //职位类型为任岗时，校验拟任岗位是否填写
        String positionType = entity.getString("positiontype");
        // Which target fields are required depends on the position type. POSITION needs only the
        // proposed position. JOB and STANDER_POSITION also need the proposed admin org. Any other
        // type requires none of them.
        if (PositionTypeEnum.POSITION.getNumber().equals(positionType)) {
            DynamicObject aPosition = entity.getDynamicObject("aposition");
            if (null == aPosition) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写\"拟任岗位\"。", "NominateSubmitValidator_25", "tdc-cadm-opplugin"));
            }
        }
        //职位类型为任职时，校验拟任职位和拟任部门是否填写
        else if (PositionTypeEnum.JOB.getNumber().equals(positionType)) {
            DynamicObject aJob = entity.getDynamicObject("ajob");
            if (null == aJob) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写\"拟任职位\"。", "NominateSubmitValidator_26", "tdc-cadm-opplugin"));
            }
            DynamicObject adminOrg = entity.getDynamicObject("aadminorg");
            if (null == adminOrg) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写\"拟任部门\"。", "NominateSubmitValidator_29", "tdc-cadm-opplugin"));
            }
        }
        //职位类型为任标准岗位时，校验拟任标准岗位和拟任部门是否填写
        else if (PositionTypeEnum.STANDER_POSITION.getNumber().equals(positionType)) {
            DynamicObject aStandardPosition = entity.getDynamicObject("astandardposition");
            if (null == aStandardPosition) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写\"拟任标准岗位\"。", "NominateSubmitValidator_27", "tdc-cadm-opplugin"));
            }
            DynamicObject adminOrg = entity.getDynamicObject("aadminorg");
            if (null == adminOrg) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写\"拟任部门\"。", "NominateSubmitValidator_29", "tdc-cadm-opplugin"));
            }
        }
        //提名推荐分录校验
        if (!recommendEntryValidator(dataEntity, entity)) {
            paramCheck = false;
        }
        return paramCheck;
    }

    /**
     * 任岗校验
     */
    private void positionValidate(ExtendedDataEntity dataEntity, Long billPkId, Map<Long, Map<Long, Integer>> dismissMap, Map<Long, List<DynamicObject>> emp2DyMap) {
        DynamicObject entity = dataEntity.getDataEntity();
        // 0 means the bill dismisses no tenure. The batch dismiss-duplicate check is skipped for
        // that value.
        long dTenureId = 0L;
        DynamicObject dTenureDynamic = entity.getDynamicObject("dismisstenure");
        if (null != dTenureDynamic) {
            dTenureId = HRDyObjectPropUtil.getId(dTenureDynamic);
        }
        //状态校验
        if (!statusValidator(dataEntity, billPkId)) {
            return;
        }

        //校验单据一批任命：拟任岗校验
        if (!oneBatchValidate(dataEntity, dTenureId, dismissMap, emp2DyMap)) {
            return;
        }
        //校验已有生效任期的人员，不能重复任命
        if (!onWayValidate(dataEntity, dTenureDynamic)) {
            return;
        }
        //校验任免是否已存在于其他流程中
        if (!appointAndDismissValidator(dataEntity, billPkId, dTenureDynamic)) {
            return;
        }
        logger.info(MessageFormat.format("NominateSubmitValidator bill[{0}:{1}] must field and status validate is success", billPkId, entity.getString("billno")));
        //活动编排
        try {
            // Asks the activity service to derive an activity scheme from the workflow for this
            // bill. A result whose success flag is false is turned into a fatal error carrying the
            // service's own errorMsg text.
            Map<String, Object> resultMap = ACTV_SERVICE.getActivitySchemeMapFromWorkflow(entity);
            boolean success = (boolean) resultMap.get("success");
            //接口校验失败，返回错误信息
            if (!success) {
                logger.error("getActivitySchemeMapFromWorkflow fail");
                String errorMsg = (String) resultMap.get("errorMsg");
                addFatalErrorMessage(dataEntity, errorMsg);
            }
        } catch (Exception exception) {
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("活动编排接口异常，请稍后再试。", "NominateSubmitValidator_6", "tdc-cadm-opplugin"));
            String message = MessageFormat.format("call hrcs error:{0}", entity.getString("billno"));
            logger.error(message, exception);
        }
    }

    /**
     * 校验单据一批任命：拟任岗校验
     *
     * @param dataEntity       实体DataEntity
     * @param dTenureId        拟免任期id
     * @param dismissMap       key=员工id，value=拟免任期id与出现次数
     * @param emp2DyMap        key=员工id，value=该员工的提名任用单
     */
    private boolean oneBatchValidate(ExtendedDataEntity dataEntity, long dTenureId, Map<Long, Map<Long, Integer>> dismissMap, Map<Long, List<DynamicObject>> emp2DyMap) {
        // Looks for other bills in the same batch that give the same employee the same target. For
        // example, two bills for employee 5 with aposition 100 and aadminorg 200 give a count of
        // 2, and both bills fail. Every check runs, so one bill can get several messages.
        DynamicObject entity = dataEntity.getDataEntity();
        // A missing reference yields id 0, and 0 disables the matching check below.
        long aPositionId = HRDyObjectPropUtil.getId(entity.getDynamicObject("aposition"));
        long aJobId = HRDyObjectPropUtil.getId(entity.getDynamicObject("ajob"));
        long aStandardPositionId = HRDyObjectPropUtil.getId(entity.getDynamicObject("astandardposition"));
        long aAdminOrgId = HRDyObjectPropUtil.getId(entity.getDynamicObject("aadminorg"));
        long employeeId = HRDyObjectPropUtil.getId(entity.getDynamicObject("employee"));
        DynamicObject person = entity.getDynamicObject("person");
        boolean validate = true;
        List<DynamicObject> appointList = emp2DyMap.get(employeeId);
        // The admin org is part of the match, so the same position under a different org is not a
        // duplicate. Both bills lacking an org count as the same org (0 == 0).
        if (0L != aPositionId) {
            long count = appointList.stream()
                    .filter(p -> HRDyObjectPropUtil.getId(p.getDynamicObject("aposition")) == aPositionId &&
                            HRDyObjectPropUtil.getId(p.getDynamicObject("aadminorg")) == aAdminOrgId).count();
            // The count includes the current bill, so anything above 1 means at least one other
            // bill in the batch.
            if (count > 1) {
                String msg = ResManager.loadKDString("操作失败。“{0}”“{1}”重复任命。", "NominateSubmitValidator_13", "tdc-cadm-opplugin", person.getString("name"), person.getString("number"));
                addFatalErrorMessage(dataEntity, msg);
                validate = false;
            }
        }
        if (0L != aJobId) {
            if (!CollectionUtils.isEmpty(appointList)) {
                long count = appointList.stream()
                        .filter(p -> HRDyObjectPropUtil.getId(p.getDynamicObject("ajob")) == aJobId &&
                                HRDyObjectPropUtil.getId(p.getDynamicObject("aadminorg")) == aAdminOrgId).count();
                if (count > 1) {
                    String msg = ResManager.loadKDString("操作失败。“{0}”“{1}”重复任命。", "NominateSubmitValidator_17", "tdc-cadm-opplugin", person.getString("name"), person.getString("number"));
                    addFatalErrorMessage(dataEntity, msg);
                    validate = false;
                }
            }
        }
        if (0L != aStandardPositionId) {
            if (!CollectionUtils.isEmpty(appointList)) {
                long count = appointList.stream()
                        .filter(p -> HRDyObjectPropUtil.getId(p.getDynamicObject("astandardposition")) == aStandardPositionId &&
                                HRDyObjectPropUtil.getId(p.getDynamicObject("aadminorg")) == aAdminOrgId).count();
                if (count > 1) {
                    String msg = ResManager.loadKDString("操作失败。“{0}”“{1}”重复任命。", "NominateSubmitValidator_18", "tdc-cadm-opplugin", person.getString("name"), person.getString("number"));
                    addFatalErrorMessage(dataEntity, msg);
                    validate = false;
                }
            }
        }
        // Dismiss duplicates use the counts precomputed in validateDismiss. The && keeps any
        // earlier failure from being overwritten by a passing result.
        if (0L != dTenureId) {
            validate = oneBatchValidate(dismissMap, dataEntity, dTenureId,
                    ResManager.loadKDString("操作失败。“{0}”“{1}”重复任命。", "NominateSubmitValidator_19", "tdc-cadm-opplugin", person.getString("name"), person.getString("number"))) && validate;
        }
        return validate;
    }

    /**
     * 校验已有生效任期的人员，不能重复任命
     *
     * @param dataEntity    提名任用单
     * @param dTenureDynamic    当前任期
     */
    private boolean onWayValidate(ExtendedDataEntity dataEntity, DynamicObject dTenureDynamic) {
        DynamicObject entity = dataEntity.getDataEntity();
        Long aJobId = HRDyObjectPropUtil.getId(entity.getDynamicObject("ajob"));
        Long aStandardPositionId = HRDyObjectPropUtil.getId(entity.getDynamicObject("astandardposition"));
        Long aPositionId = HRDyObjectPropUtil.getId(entity.getDynamicObject("aposition"));
        long employeeId = HRDyObjectPropUtil.getId(entity.getDynamicObject("employee"));
        DynamicObject person = entity.getDynamicObject("person");
        if (0L != aPositionId) {
            // With no dismiss tenure, 0 is used, and it never equals a non-zero proposed id, so
            // any existing tenure blocks the bill.
            long dPositionId = dTenureDynamic == null ? 0L : HRDyObjectPropUtil.getId(dTenureDynamic.getDynamicObject("position"));
            // 人员、岗位
            DynamicObject[] dynamicObjects = tenureApplicationService.queryNonLeaveDataByEmployeeAndPosition("position,id",employeeId, aPositionId);
            if (ArrayUtils.isNotEmpty(dynamicObjects) && !aPositionId.equals(dPositionId)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\"拟任命岗位已有生效任期记录，无法重复发起任命。", "NominateSubmitValidator_12", "tdc-cadm-opplugin", person.getString("name"), person.getString("number")));
                return false;
            }
        }
        if (0L != aJobId) {
            long dJobId = dTenureDynamic == null ? 0L : HRDyObjectPropUtil.getId(dTenureDynamic.getDynamicObject("job"));
            // 人员、职位
            DynamicObject[] dynamicObjects = tenureApplicationService.queryNonLeaveDataByEmployeeAndJob("job,id", employeeId, aJobId);
            if (ArrayUtils.isNotEmpty(dynamicObjects) && !aJobId.equals(dJobId)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\"拟任命职位已有生效任期记录，无法重复发起任命。", "NominateSubmitValidator_20", "tdc-cadm-opplugin", person.getString("name"), person.getString("number")));
                return false;
            }
        }
        if (0L != aStandardPositionId) {
            long dStandardPositionId = dTenureDynamic == null ? 0L : HRDyObjectPropUtil.getId(dTenureDynamic.getDynamicObject("standardpost"));
            // 人员、标准岗位
            DynamicObject[] dynamicObjects = tenureApplicationService.queryNonLeaveDataByEmployeeAndStandardPosition("standardpost,id",
                    employeeId, aStandardPositionId);
            if (ArrayUtils.isNotEmpty(dynamicObjects) && !aStandardPositionId.equals(dStandardPositionId)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\"拟任命标准岗位已有生效任期记录，无法重复发起任命。", "NominateSubmitValidator_21", "tdc-cadm-opplugin", person.getString("name"), person.getString("number")));
                return false;
            }
        }
        return true;
    }

    /**
     * 校验单据一批任命：拟免任期重复校验
     *
     * @param map         key=员工id，value=拟免任期id与出现次数
     * @param dataEntity  实体DataEntity
     * @param dTenureId   拟免任期id
     * @param msg         返回错误信息
     */
    private boolean oneBatchValidate(Map<Long, Map<Long, Integer>> map, ExtendedDataEntity dataEntity, long dTenureId, String msg) {
        DynamicObject entity = dataEntity.getDataEntity();
        Long employeeId = HRDyObjectPropUtil.getId(entity.getDynamicObject("employee"));
        // Null checks cover employees with no dismiss tenure in the batch. A count of exactly 1 is
        // the bill itself.
        if (dTenureId != 0 && map.get(employeeId) != null && map.get(employeeId).get(dTenureId) != null && map.get(employeeId).get(dTenureId) > 1) {
            addFatalErrorMessage(dataEntity, msg);
            return false;
        }
        return true;
    }

    /**
     * 员工，员工对应离岗数量
     *
     * @param dismissMap    key=员工id，value=拟免任期id与出现次数
     */
    private void validateDismiss(Map<Long, Map<Long, Integer>> dismissMap) {
        // Builds the per-employee dismiss counts over every bill in the batch, whether or not it
        // later passes checkParam. The fetched or new inner map is put back each time, so the
        // first sighting creates the entry.
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject currentDataEntity = dataEntity.getDataEntity();
            long employeeId = HRDyObjectPropUtil.getId(currentDataEntity.getDynamicObject("employee"));
            DynamicObject dTenureDynamic = currentDataEntity.getDynamicObject("dismisstenure");
            if (null != dTenureDynamic) {
                // Keyed by the tenure's own id field, which positionValidate compares against the
                // id taken from HRDyObjectPropUtil.getId.
                long tenurePkId = dTenureDynamic.getLong("id");
                Map<Long, Integer> countMap = dismissMap.getOrDefault(employeeId, new HashMap<>(16));
                Integer count = countMap.getOrDefault(tenurePkId, 0);
                // Pre-increment stores the new count. The first occurrence stores 1 and the second
                // stores 2.
                countMap.put(tenurePkId, ++count);
                dismissMap.put(employeeId, countMap);
            }
        }
    }

    /**
     * 提名推荐分录校验
     *
     * @param dataEntity 提名任用单
     * @param entity     提名任用单实体
     */
    private boolean recommendEntryValidator(ExtendedDataEntity dataEntity, DynamicObject entity) {
        //提名推荐分录，按推荐来源校验推荐人或推荐部门是否填写
        DynamicObjectCollection perCollection = entity.getDynamicObjectCollection("perrecommendentry");
        if (CollectionUtils.isEmpty(perCollection)) {
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写\"提名推荐\"。", "NominateSubmitValidator_30", "tdc-cadm-opplugin"));
            return false;
        }
        // The lambda cannot assign an outer local variable, so a mutable holder carries the
        // overall result out of forEach.
        final AtomicBoolean result = new AtomicBoolean(true);
        perCollection.forEach(dynamicObject -> {
            final String recommendSource = dynamicObject.getString("recommendsource");
            if (HRStringUtils.isEmpty(recommendSource)) {
                // Inside forEach, return only moves on to the next row.
                return;
            }
            if (RecommendSourceEnum.PERSON.getNumber().equals(recommendSource)) {
                DynamicObjectCollection referrerDynamicObject = (DynamicObjectCollection) dynamicObject.get("mulitreferrer");
                if (CollectionUtils.isEmpty(referrerDynamicObject)) {
                    result.set(false);
                    addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写\"提名推荐\"第{0}行:\"推荐人\"。", "NominateSubmitValidator_15", "tdc-cadm-opplugin", dynamicObject.getInt("seq")));
                    return;
                }
            }
            if (RecommendSourceEnum.DEPT.getNumber().equals(recommendSource)) {
                DynamicObjectCollection recommendDeptDynamicObject = (DynamicObjectCollection) dynamicObject.get("muiltrecdept");
                if (CollectionUtils.isEmpty(recommendDeptDynamicObject)) {
                    result.set(false);
                    addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写\"提名推荐\"第{0}行:\"推荐部门\"。", "NominateSubmitValidator_16", "tdc-cadm-opplugin", dynamicObject.getInt("seq")));
                }
            }
        });
        return result.get();
    }

    /**
     * 校验状态，只有任命状态为待任命才能提交
     */
    private boolean statusValidator(ExtendedDataEntity dataEntity, Long billPkId) {
        if (!HRObjectUtils.isEmpty(billPkId) && billPkId != 0L) {
            // Reads the saved bill rather than the in-memory entity, so the check uses the
            // persisted appointstatus even if the submitted copy differs.
            DynamicObject bill = nominateApplicationService.getOriginalNominateBillById("appointstatus,nominatestatus", billPkId);
            String appointStatus = bill.getString("appointstatus");
            if (!AppointStatusEnum.WAIT_APPOINT.getVal().equals(appointStatus)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可提交任免状态为“待任免”的数据。", "NominateSubmitValidator_2", "tdc-cadm-opplugin"));
                return false;
            }
        }
        return true;
    }


    /**
     * 能否任命校验
     *
     * @param dataEntity        提名任用单实体DataEntity
     * @param billPkId          实体id
     * @param dTenureDynamic    任期
     */
    private boolean appointAndDismissValidator(ExtendedDataEntity dataEntity, Long billPkId, DynamicObject dTenureDynamic) {
        DynamicObject entity = dataEntity.getDataEntity();
        DynamicObject person = entity.getDynamicObject("person");
        Long employeeId = HRDyObjectPropUtil.getId(entity.getDynamicObject("employee"));
        // This bill's targets are compared through their boid field, while the other bills'
        // targets are compared through HRDyObjectPropUtil.getId. A missing reference becomes 0,
        // and 0 never matches.
        Long aAdminOrgId = entity.getDynamicObject("aadminorg") == null ? 0L : entity.getDynamicObject("aadminorg").getLong("boid");
        Long aPositionId = entity.getDynamicObject("aposition") == null ? 0L : entity.getDynamicObject("aposition").getLong("boid");
        Long aJobId = entity.getDynamicObject("ajob") == null ? 0L : entity.getDynamicObject("ajob").getLong("boid");
        Long aStandardPositionId = entity.getDynamicObject("astandardposition") == null ? 0L : entity.getDynamicObject("astandardposition").getLong("boid");
        DynamicObject[] nominateBills = nominateApplicationService.queryNominateByEmployee(
                "billno,aposition,ajob,astandardposition,dposition,djob,dstandardposition,applykind,aadminorg", employeeId);
        long dPositionId = dTenureDynamic == null ? 0L : HRDyObjectPropUtil.getId(dTenureDynamic.getDynamicObject("position"));
        long dJobId = dTenureDynamic == null ? 0L : HRDyObjectPropUtil.getId(dTenureDynamic.getDynamicObject("job"));
        long dStandardPositionId = dTenureDynamic == null ? 0L : HRDyObjectPropUtil.getId(dTenureDynamic.getDynamicObject("standardpost"));
        for (DynamicObject bill : nominateBills) {
            if (billPkId.equals(bill.getLong("id"))) {
                continue;
            }
            // An appointment conflict needs the same admin org and at least one shared non-zero
            // target. For example, org 200 + job 50 clashes with another bill having org 200 + job
            // 50, but not with org 201 + job 50.
            boolean checkSameAdminOrg = aAdminOrgId != 0L && aAdminOrgId.equals(HRDyObjectPropUtil.getId(bill.getDynamicObject("aadminorg")));
            boolean checkSamePos = aPositionId != 0L && aPositionId.equals(HRDyObjectPropUtil.getId(bill.getDynamicObject("aposition")));
            boolean checkSameJob = aJobId != 0L && aJobId.equals(HRDyObjectPropUtil.getId(bill.getDynamicObject("ajob")));
            boolean checkSameStdPos = aStandardPositionId != 0L && aStandardPositionId.equals(HRDyObjectPropUtil.getId(bill.getDynamicObject("astandardposition")));
            boolean condition = checkSameAdminOrg && (checkSamePos || checkSameJob || checkSameStdPos);
            if (condition) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\"的任命已存在于\"{2}\"任命提名流程中，无法重复提交。", "NominateSubmitValidator_9",
                        "tdc-cadm-opplugin", person.getString("name"), person.getString("number"), bill.getString("billno")));
                return false;
            }
            // Without a dismiss tenure there is nothing to compare on the dismissal side, so only
            // the appointment match above applies.
            if (dPositionId == 0L && dJobId == 0L && dStandardPositionId == 0L) {
                continue;
            }
            long positionId = HRDyObjectPropUtil.getId(bill.getDynamicObject("dposition"));
            long jobId = HRDyObjectPropUtil.getId(bill.getDynamicObject("djob"));
            long stdPositionId = HRDyObjectPropUtil.getId(bill.getDynamicObject("dstandardposition"));
            // The dismissal side ignores the org and flags any other bill dismissing the same
            // non-zero position, job or standard position as this bill's tenure.
            boolean isSamePosition = positionId != 0 && dPositionId == positionId;
            boolean isSameJob = jobId != 0 && dJobId == jobId;
            boolean isSameStdPosition = stdPositionId != 0 && dStandardPositionId == stdPositionId;
            if (isSamePosition || isSameJob || isSameStdPosition) {
                String errorMsg;
                // The message wording depends on whether the conflicting bill is an appointment
                // nomination or a separate dismissal application, so the user knows which kind of
                // process holds the dismissal.
                if (ApplyKindEnum.APPOINT.getNumber().equals(bill.getString("applykind"))) {
                    errorMsg = ResManager.loadKDString("\"{0}\" \"{1}\"的免职已存在于\"{2}\"任命提名流程中，无法重复提交。", "NominateSubmitValidator_11",
                            "tdc-cadm-opplugin", person.getString("name"), person.getString("number"), bill.getString("billno"));
                } else {
                    errorMsg = ResManager.loadKDString("\"{0}\" \"{1}\"的免职已存在于\"{2}\"免职申请流程中，无法重复提交。", "NominateSubmitValidator_10",
                            "tdc-cadm-opplugin", person.getString("name"), person.getString("number"), bill.getString("billno"));
                }
                addFatalErrorMessage(dataEntity, errorMsg);
                return false;
            }
        }
        return true;
    }

}
