/*
 * Checks the withdraw operation on publicity bills per publicity batch rather than per bill.
 * validate passes the non-empty selection to validateBatchWithdraw. That method first groups the
 * selection by pubbatchnum, querying the statuses of all bills in each batch once. It then rejects
 * a whole batch if any of its bills fails PublicityStatusEnum.canBeWithdraw. Errors are fatal and
 * attached to the first selected bill seen for each batch, so other selected bills of the same
 * batch get no message of their own.
 */
package kd.tdc.cadm.opplugin.validator.publicity;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.PublicityBillApplicationService;
import kd.tdc.cadm.bussiness.domain.publicity.enums.PublicityStatusEnum;

/**
 * 公示单_撤回
 */
public class PublicityWithdrawValidator extends HRDataBaseValidator {

    private static final PublicityBillApplicationService SERVICE = ServiceFactory.getService(PublicityBillApplicationService.class);

    @Override
    public void validate() {
        super.validate();
        // 如果单据为空，直接忽略
        ExtendedDataEntity[] dataEntities = getDataEntities();
        if (HRArrayUtils.isEmpty(dataEntities)) {
            return;
        }

        // 按公示批次批量执行校验
        validateBatchWithdraw(dataEntities);
    }

    /**
     * 执行批量校验
     *
     * @param dataEntities 当前单据
     */
    private void validateBatchWithdraw(ExtendedDataEntity[] dataEntities) {
        // key 公示批次号，value 关联的单据状态
        Map<String, List<String>> batchStatusMap = Maps.newHashMap();
        // key 公示批次号， value 当前单据
        Map<String, ExtendedDataEntity> batchDynamics = Maps.newHashMap();
        // This first pass fills both maps, which are keyed by batch number. The second pass reads
        // only those maps.
        Arrays.stream(dataEntities).forEach(dataEntity -> {
            DynamicObject dynamic = dataEntity.getDataEntity();
            // 公示批次号
            String batchNum = dynamic.getString("pubbatchnum");
            // 如果公示批次号为空，直接报错
            if (HRStringUtils.isBlank(batchNum)) {
                // 操作失败。仅可撤回公示状态为“待进入公示期/公示中”的数据。
                this.addFatalErrorMessage(dataEntity,
                        ResManager.loadKDString("操作失败。仅可撤回公示状态为“待进入公示期/公示中”的数据。"
                                , "PublicityWithdrawValidator_0", "tdc-cadm-opplugin"));
                // A bill with a blank batch number cannot be matched to a batch, so it fails right
                // away and no query is made for it.
                return;
            }
            // 防止重复查询 key 公示批次号，value 关联的单据状态 已查询过不需要重复查询
            if (batchStatusMap.containsKey(batchNum)) {
                // A later selected bill from an already queried batch is skipped, which leaves the
                // first bill as the one that carries the batch's error.
                return;
            }

            // 根据公示批次号，查询公示单
            DynamicObject[] batchBills = SERVICE.getByPubBatchNum("pubbatchnum,pubstatus", batchNum);
            if (batchBills == null || batchBills.length == 0) {
                // When the query finds no bills, the batch is left out of both maps and gets no
                // error. A later selected bill with the same number therefore queries again.
                return;
            }
            batchDynamics.put(batchNum, dataEntity);
            List<String> statusList = Arrays.stream(batchBills)
                    .map(dynamicObject -> dynamicObject.getString("pubstatus")).collect(Collectors.toList());
            // 公示批号关联当前公示
            batchStatusMap.put(batchNum, statusList);
        });

        // 如果没有批量的，后面直接不执行了
        int size = batchStatusMap.size();
        // size is the number of distinct batches that were found. A value of zero means every
        // selected bill either had a blank batch number or matched no stored bills.
        if (size == 0) {
            return;
        }

        // 开始执行校验
        batchStatusMap.forEach((batchNum, statusList) -> {


            List<Boolean> canBeWithdrawList = Lists.newArrayList();
            // Every bill in the batch is tested, including bills that were not selected, so one
            // bill in a bad state blocks the whole batch.
            statusList.forEach(status -> canBeWithdrawList.add(PublicityStatusEnum.canBeWithdraw(status)));
            // 只要有一个单据不可撤回，都为失败状态
            boolean contains = canBeWithdrawList.contains(Boolean.FALSE);
            // 单据都可撤回
            if (!contains) {
                return;
            }
            // The per-bill message is used only when exactly one batch was found and it holds a
            // single bill. For example, two selected bills from a batch of three bills, one of
            // them not withdrawable, give a list of size three, so the batch-level message goes on
            // the first selected bill.
            if (canBeWithdrawList.size() == 1 && size == 1) {
                // 操作失败。仅可撤回公示状态为“待进入公示期/公示中”的数据。
                validateContext.setValidatePrefix("pubbatchnum");
                this.addFatalErrorMessage(batchDynamics.get(batchNum),
                        ResManager.loadKDString("操作失败。仅可撤回公示状态为“待进入公示期/公示中”的数据。"
                                , "PublicityWithdrawValidator_0", "tdc-cadm-opplugin"));
            } else {
                // 操作失败。选中的公示批次下有单据状态不等于“公示中”或“进入公示期”。
                validateContext.setValidatePrefix("pubbatchnum");
                this.addFatalErrorMessage(batchDynamics.get(batchNum),
                        ResManager.loadKDString("操作失败。选中的公示批次下有单据状态不等于“公示中”或“进入公示期”。"
                                , "PublicityWithdrawValidator_1", "tdc-cadm-opplugin"));
            }
        });
    }

}
