/*
 * Queries cadm_publicity bills either by a list of ids or by publicity batch number, with the
 * fields the caller asks for.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 公示单应用服务
 */
public class PublicityBillApplicationService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("cadm_publicity");

    public DynamicObject[] queryPublicityBillById(String fields, List<Object> ids) {
        return SERVICE_HELPER.query(fields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    /**
     * 查询公示批次下的全部公示单
     */
    public DynamicObject[] getByPubBatchNum(String fields, String batchNum) {
        // Exact match on pubbatchnum and no other filter, so bills in any state come back.
        return SERVICE_HELPER.query(fields, new QFilter[]{new QFilter("pubbatchnum", "=", batchNum)});
    }
}
