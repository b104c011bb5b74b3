/*
 * Checks a brew bill on save. The position type selects which target field to read, and a missing
 * target is reported as a plain error. Otherwise the service is asked for a bill on the same
 * target in FORBREW or BREWING state, and any bill it finds becomes a fatal duplicate error.
 */
package kd.tdc.cadm.opplugin.validator.brew;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.BrewBillApplicationService;
import kd.tdc.cadm.bussiness.domain.brew.enums.BrewStatusEnum;
import kd.tdc.cadm.common.enums.PositionTypeEnum;

public class BrewSaveValidator extends HRDataBaseValidator {


    /**
     * The service is resolved once at class load and shared by every instance.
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
            DynamicObject brewObject = null;
            // A null type becomes "", which matches no branch below, so brewObject stays null.
            String positionType = bill.getString("positiontype") == null ? "" : bill.getString("positiontype");
            String typeName = "";
            // Each branch that matches sets both the target and the label used in messages. An
            // unmatched type leaves typeName empty, so the placeholder in the missing-target
            // message is blank.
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
            // The message here is a plain error, not a fatal one. The continue skips the duplicate
            // query, which needs the target's id.
            if(null == brewObject){
                this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“酝酿{0}”。", "BrewSubmitValidator_8", "tdc-cadm-opplugin", typeName));
                continue;
            }
            //校验岗位(或职位或标准岗位)下是否已有待酝酿或酝酿中的酝酿单
            List<String> enumList = Lists.newArrayList();
            enumList.add(BrewStatusEnum.FORBREW.getNumber());
            enumList.add(BrewStatusEnum.BREWING.getNumber());
            // The cast assumes the bill key is a Long, and it throws ClassCastException otherwise.
            Long billPkId = (Long) dataEntity.getBillPkId();
            // The query takes this bill's key and its position type along with the target id and
            // the two open statuses, and it reads back only billno and brewstatus.
            DynamicObject existBillInfo = brewBillApplicationService.getBrewBillByList("billno,brewstatus", enumList, brewObject.getLong("id"), billPkId, positionType);
            if(!HRObjectUtils.isEmpty(existBillInfo)){
                // {0} is the found bill's status name, {1} its billno and {2} the target label.
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("“{2}”已存在“{1}”酝酿动议流程中，无法重复提交。", "BrewSubmitValidator_9", "tdc-cadm-opplugin", BrewStatusEnum.getName(existBillInfo.getString("brewstatus")), existBillInfo.getString("billno"), typeName));
            }
        }
    }
}
