/*
 * Shared save and submit check for examination plans. Each row of the plan's entry collection must
 * supply group members in the way its add mode selects. Mode "10" needs the rule-based handler
 * policy and mode "20" needs the member list; rows with any other mode are not checked.
 */
package kd.tdc.cadm.opplugin.validator.examine;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 用于考察计划的保存和提交的校验
 */
public class ExamPlanCommonValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        // 获取到所有的单据
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // 当前单据信息
            DynamicObject examPlan = dataEntity.getDataEntity();
            DynamicObjectCollection examPlanEntryCollection = examPlan.getDynamicObjectCollection("examplanentry");
            // Rows are walked by index so that messages can name them; row number is i + 1, so the
            // first entry row is reported as row 1.
            for (int i = 0; i < examPlanEntryCollection.size(); i++) {
                DynamicObject examPlanEntry = examPlanEntryCollection.get(i);
                // 添加方式
                String addMode = examPlanEntry.getString("addmode");
                // 考察组成员（按规则）
                DynamicObject handlerPolicy = examPlanEntry.getDynamicObject("handlerpolicy");
                // 考察组成员（按人员）
                DynamicObjectCollection groupMember = examPlanEntry.getDynamicObjectCollection("groupmember");
                // 按规则的话就看handlerpolicy是否为空
                if ("10".equals(addMode) && ObjectUtils.isEmpty(handlerPolicy)) {
                    // Only the field matching the mode is tested, so a filled member list does not
                    // satisfy a rule-mode row. The if/else adds at most one message per row.
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写第{0}行“考察组成员（按规则）”。", "ExamPlanCommonValidator_0", "tdc-cadm-opplugin", i + 1));
                } else if ("20".equals(addMode) && ObjectUtils.isEmpty(groupMember)) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写第{0}行“考察组成员（按人员）”。", "ExamPlanCommonValidator_1", "tdc-cadm-opplugin", i + 1));
                }
            }
        }
    }
}
