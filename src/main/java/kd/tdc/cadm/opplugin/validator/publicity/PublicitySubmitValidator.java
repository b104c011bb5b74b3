/*
 * On submit of a publicity bill, requires a publicity result, but only when the bill already has a
 * primary key. Bills with an empty or zero key skip the check.
 */
package kd.tdc.cadm.opplugin.validator.publicity;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 公示单_提交
 */
public class PublicitySubmitValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : getDataEntities()) {

            Long billPkId = (Long) dataEntity.getBillPkId();

            // 单据未保存过，不校验
            if (HRObjectUtils.isEmpty(billPkId) || billPkId == 0) {
                continue;
            }

            // The result is read from the submitted entity's data, so a null value and an empty
            // string both count as missing.
            String pubResult = (String) dataEntity.getValue("pubresult");
            // 非空判断
            if (HRStringUtils.isEmpty(pubResult)) {
                // 请填写“公示结果”。
                this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“公示结果”。",
                        "PublicitySubmitValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
