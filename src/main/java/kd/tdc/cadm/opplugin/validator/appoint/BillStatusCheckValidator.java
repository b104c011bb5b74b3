/*
 * Checks whether entities are stale by comparing chosen fields with the database. The caller names
 * the fields to compare, getBills reloads the bills with id plus those fields, and validate gives
 * each entity whose value for any of the fields differs from the stored one a single fatal error.
 * The query runs against the entity type of the first data entity for all of them.
 */
package kd.tdc.cadm.opplugin.validator.appoint;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * @Desc 检查实体上的字段值是否和数据库一致
 */
public class BillStatusCheckValidator extends HRDataBaseValidator {

    /**
     * Set only by the constructor. When it is null or empty, validate does nothing.
     */
    private String [] statusFields;

    /**
     * Given two field names, for example, both are compared for every entity, in the order they
     * were passed.
     */
    public BillStatusCheckValidator(String ... statusFields){
        this.statusFields = statusFields;
    }

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (!HRArrayUtils.isEmpty(dataEntities) && !HRArrayUtils.isEmpty(statusFields)) {
            Map<Long, DynamicObject> bills = this.getBills(dataEntities);
            // If no bills were loaded, for example because none of the ids exist in the database,
            // no error is added.
            if (CollectionUtils.isEmpty(bills)){
                return;
            }
            for (ExtendedDataEntity dataEntity : dataEntities) {
                // The bill primary key is converted through its string form to a Long so that it
                // matches the Long keys of the map.
                DynamicObject bill = bills.get(Long.valueOf(dataEntity.getBillPkId().toString()));
                for (String statusName : statusFields) {
                    String oldStatus = dataEntity.getDataEntity().getString(statusName);
                    String newStatus = bill.getString(statusName);
                    if (!HRStringUtils.equals(oldStatus, newStatus)) {
                        this.addFatalErrorMessage(dataEntity, ResManager
                                .loadKDString("当前单据状态已发生变更，请重新打开页面。",
                                        "BillStatusCheckValidator_1", "tdc-cadm-opplugin"));
                        // Stops at the first differing field, so an entity gets at most one error
                        // even when several fields have changed.
                        break;
                    }
                }
            }
        }
    }

    private Map<Long, DynamicObject> getBills(ExtendedDataEntity[] dataEntities) {
        List<Object> billPkIds = Arrays.stream(dataEntities).map(ExtendedDataEntity::getBillPkId)
                .collect(Collectors.toList());
        String entityName = dataEntities[0].getDataEntity().getDataEntityType().getName();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        // Fields "a" and "b" give "id,a,b". The id is required because the result map is keyed by
        // it.
        String selectFields = "id," + StringUtils.join(statusFields, ",");
        DynamicObject[] bills = serviceHelper.queryOriginalArray(selectFields,
                new QFilter[]{new QFilter("id", "in", billPkIds)});
        // Keys the bills by id, and a duplicate id keeps the first bill instead of throwing.
        return Arrays.stream(bills).collect(Collectors.toMap(bill -> bill.getLong("id"), bill -> bill, (v1, v2) -> v1));
    }
}
