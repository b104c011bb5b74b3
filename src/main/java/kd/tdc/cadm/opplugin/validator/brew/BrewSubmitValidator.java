/*
 * Checks a brew bill on submit through nested checks, so each entity gets at most one error. A
 * BREWOVER bill is rejected first. Otherwise the target is chosen by position type as on save, and
 * a missing target is fatal. Next, another open bill on the same target is fatal. Only when none
 * exists are the candidate rows checked: there must be at least one, and every row needs a comment
 * and a conclusion. A conclusion of "1" also needs nomhandler.
 */
package kd.tdc.cadm.opplugin.validator.brew;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.BrewBillApplicationService;
import kd.tdc.cadm.bussiness.domain.brew.enums.BrewStatusEnum;
import kd.tdc.cadm.common.enums.PositionTypeEnum;

public class BrewSubmitValidator extends HRDataBaseValidator {

    /**
     * The service is looked up once at class load and shared by every instance.
     */
    private static final BrewBillApplicationService brewBillApplicationService;

    static {
        brewBillApplicationService = ServiceFactory.getService(BrewBillApplicationService.class);
    }
    @Override
    public void validate() {
        super.validate();
        for (final ExtendedDataEntity dataEntity : this.getDataEntities()) {
            final DynamicObject bill = dataEntity.getDataEntity();
            final String brewStatus = bill.getString("brewstatus");
            // A null status fails this equality and goes on to the later checks.
            if(BrewStatusEnum.BREWOVER.getNumber().equals(brewStatus)){
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可操作酝酿状态为“酝酿中”的数据。", "BrewSubmitValidator_10", "tdc-cadm-opplugin"));
            }else {
                DynamicObject brewObject = null;
                // A null type turns into "" so that no branch matches.
                String positionType = bill.getString("positiontype") == null ? "" : bill.getString("positiontype");
                String typeName = "";
                if (PositionTypeEnum.STANDER_POSITION.getNumber().equals(positionType)) {
                    brewObject = bill.getDynamicObject("brewstandardposition");
                    typeName = ResManager.loadKDString("标准岗位", "BrewSubmitValidator_5", "tdc-cadm-opplugin");
                }
                if (PositionTypeEnum.POSITION.getNumber().equals(positionType)) {
                    brewObject = bill.getDynamicObject("brewposition");
                    typeName = ResManager.loadKDString("岗位", "BrewSubmitValidator_6", "tdc-cadm-opplugin");
                }
                if (PositionTypeEnum.JOB.getNumber().equals(positionType)) {
                    brewObject = bill.getDynamicObject("brewjob");
                    typeName = ResManager.loadKDString("职位", "BrewSubmitValidator_7", "tdc-cadm-opplugin");
                }
                // Unlike save, a missing target is fatal here and the message cites the bill
                // number instead of the type label.
                if(null == brewObject){
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("酝酿岗位/职位/标准岗位为空，单据编号：{0}", "BrewSubmitValidator_4", "tdc-cadm-opplugin", bill.getString("billno")));
                }else{
                    //校验岗位(或职位或标准岗位)下是否已有待酝酿或酝酿中的酝酿单
                    List<String> enumList = Lists.newArrayList();
                    enumList.add(BrewStatusEnum.FORBREW.getNumber());
                    enumList.add(BrewStatusEnum.BREWING.getNumber());
                    Long billPkId = (Long) dataEntity.getBillPkId();
                    // This is the same open-bill query as on save, limited to FORBREW and BREWING.
                    DynamicObject existBillInfo = brewBillApplicationService.getBrewBillByList("billno,brewstatus", enumList, brewObject.getLong("id"), billPkId, positionType);
                    if(!HRObjectUtils.isEmpty(existBillInfo)){
                        this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("“{2}”已存在“{1}”酝酿动议流程中，无法重复提交。", "BrewSubmitValidator_11", "tdc-cadm-opplugin", BrewStatusEnum.getName(existBillInfo.getString("brewstatus")), existBillInfo.getString("billno"), typeName));
                    }else{
                        // Candidate rows are checked only when no duplicate bill was found.
                        DynamicObjectCollection entryentity = bill.getDynamicObjectCollection("entryentity");
                        // With no rows there is nothing to count, so the loop is skipped.
                        if(entryentity.size() == 0){
                            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请先添加{0}酝酿候选人。", "BrewSubmitValidator_12", "tdc-cadm-opplugin", typeName));
                            continue;
                        }
                        // count holds the number of incomplete candidate rows. For example, one
                        // row without a comment, one with conclusion "1" and no nomhandler, and
                        // one complete row give 2.
                        int count = 0;
                        for (DynamicObject entry : entryentity){
                            final String brewConclusion = entry.getString("brewconclusion");
                            // A row missing its comment or conclusion is counted and skipped, so
                            // it is never counted twice.
                            if (HRObjectUtils.isEmpty(entry.get("brewcomment")) || HRObjectUtils.isEmpty(brewConclusion)) {
                                count = count + 1;
                                continue;
                            }
                            // Only the literal conclusion "1" makes nomhandler required.
                            if (HRStringUtils.equals(brewConclusion, "1") && HRObjectUtils.isEmpty(entry.get("nomhandler"))){
                                count = count + 1;
                            }
                        }
                        // One message reports the total for the bill, not one message per row.
                        if(count != 0){
                            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前有{0}个候选人酝酿结果信息不完整，请先录入酝酿结果信息。", "BrewSubmitValidator_3", "tdc-cadm-opplugin", count));
                        }
                    }
                }
            }
        }
    }

}
