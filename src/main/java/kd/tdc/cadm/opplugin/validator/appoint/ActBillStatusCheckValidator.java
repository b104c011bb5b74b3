/*
 * Rejects an operation when a bill's status stored in the database no longer matches the status
 * carried by the entity being processed. The status field to compare is looked up in a fixed map
 * by the validator's entity key. validate gathers the primary keys of all entities, getBills loads
 * those bills in one query, and each entity's own status value is then compared with the loaded
 * one.
 */
package kd.tdc.cadm.opplugin.validator.appoint;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class ActBillStatusCheckValidator extends HRDataBaseValidator {

    /**
     * Maps each supported entity key to the name of its status field. It is filled once in the
     * static block and only read afterwards, and an entity key that is not in the map gives a null
     * field name.
     */
    private static final Map<String, String> SELECT_FIELDS_MAP = Maps.newHashMap();

    static {
        SELECT_FIELDS_MAP.put("cadm_publicity", "pubstatus");
        SELECT_FIELDS_MAP.put("cadm_reviewbill", "reviewstatus");
        SELECT_FIELDS_MAP.put("cadm_appointrelease", "releasestatus");
        SELECT_FIELDS_MAP.put("cadm_appointaudit", "appoauditstatus");
        SELECT_FIELDS_MAP.put("cadm_examinebill", "examinestatus");
        SELECT_FIELDS_MAP.put("cadm_appointissue", "issuestatus");
    }

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (!HRArrayUtils.isEmpty(dataEntities)) {
            // All primary keys are collected first so that getBills can fetch every bill with a
            // single "in" filter instead of one query per entity.
            List<Object> billPkIds = Arrays.stream(dataEntities).map(ExtendedDataEntity::getBillPkId)
                    .collect(Collectors.toList());

            Map<Long, DynamicObject> bills = this.getBills(entityKey, billPkIds);

            for (ExtendedDataEntity dataEntity : dataEntities) {
                String statusField = SELECT_FIELDS_MAP.get(entityKey);
                // The loaded bill is found by the entity's id field, and the same status field is
                // read from it.
                String status = bills.get(dataEntity.getDataEntity().getLong("id")).getString(statusField);
                // A mismatch, for example "A" on the entity against "B" in the database, adds a
                // fatal error asking the user to reopen the page.
                if (!HRStringUtils.equals((String) dataEntity.getValue(statusField), status)) {
                    this.addFatalErrorMessage(dataEntity, ResManager
                            .loadKDString("当前单据状态已发生变更，请重新打开页面。",
                                    "ActBillStatusCheckValidator_1", "tdc-cadm-opplugin"));
                }
            }
        }

    }

    private Map<Long, DynamicObject> getBills(String entityName, List<Object> billPkIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        DynamicObject[] bills = serviceHelper.query(SELECT_FIELDS_MAP.get(entityKey),
                new QFilter[]{new QFilter("id", "in", billPkIds)});
        // Keys the bills by id, and a duplicate id keeps the first bill, so toMap does not throw.
        return Arrays.stream(bills).collect(Collectors.toMap(bill -> bill.getLong("id"), bill -> bill, (v1, v2) -> v1));
    }
}
