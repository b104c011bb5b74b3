/*
 * Checks a nomination bill before it is saved. A missing nominee adds an ordinary error. For a
 * bill that is already stored, the status is read back from storage, and the save is blocked with
 * a fatal error when that status is successful nomination or terminated nomination. The
 * application service is fetched once into a static field and shared by every validation run.
 */
package kd.tdc.cadm.opplugin.validator.nominate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.NominateApplicationService;
import kd.tdc.cadm.bussiness.domain.nominate.enums.NominateStatusEnum;

public class NominateSaveValidator extends HRDataBaseValidator {

    private static final NominateApplicationService nominateApplicationService = ServiceFactory.getService(NominateApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            //非空校验
            DynamicObject person = entity.getDynamicObject("person");
            // A missing nominee does not end this bill's checks, so the same bill can also get the
            // status error further down.
            if (HRObjectUtils.isEmpty(person)) {
                // 请填写"拟任命员工"。
                this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写\"拟任命员工\"。", "NominateSaveValidator_1", "tdc-cadm-opplugin"));
            }
            Long billPkId = (Long) dataEntity.getBillPkId();
            // An empty or zero primary key means the bill was never saved, so there is no stored
            // status to compare against.
            if (HRObjectUtils.isEmpty(billPkId) || billPkId.longValue() == 0) {
                continue;
            }
            // 保存的时候单据存在校验
            if (!nominateApplicationService.isExistBillById(billPkId)) {
                // A key that has no stored row yet is treated like an unsaved bill and skips the
                // status check.
                continue;
            }
            //查询单据的最新状态
            // 状态变化校验，若状态已变为任命成功、终止任命，提示“当前单据状态已发生变更，请重新打开页面。”，终止操作流程
            DynamicObject bill = nominateApplicationService.getOriginalNominateBillById("nominatestatus", billPkId);
            // The status comes from the stored bill, not from the form being saved, so a change
            // made elsewhere since the page was opened is detected here.
            String nominateStatus = bill.getString("nominatestatus");
            if (HRStringUtils.equals(nominateStatus, NominateStatusEnum.SUCCESS_NOMINATE.getVal())
                    || HRStringUtils.equals(nominateStatus, NominateStatusEnum.TERMINATE_NOMINATE.getVal())) {
                // This is a fatal error, unlike the missing-nominee message, because the bill's
                // state no longer allows editing.
                this.addFatalErrorMessage(dataEntity,
                        ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。", "NominateSaveValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
