/*
 * Reads review bills (cadm_reviewbill) and review help bills (cadm_reviewhelp) by lists of ids,
 * each through queryOriginalArray with an in filter on id.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 评议单、评议协作单应用服务
 */
public class ReviewBillApplicationService {

    private static final HRBaseServiceHelper REVIEW_HELPER = new HRBaseServiceHelper("cadm_reviewbill");

    /**
     * A separate helper is needed because help bills are stored in their own entity; the two
     * methods differ only in which helper they use.
     */
    private static final HRBaseServiceHelper REVIEW_HELP_HELPER = new HRBaseServiceHelper("cadm_reviewhelp");

    public DynamicObject[] getOriginalReviewBillById(String fields, List<Long> ids) {
        return REVIEW_HELPER.queryOriginalArray(fields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    public DynamicObject[] getOriginalReviewHelpBillById(String fields, List<Long> ids) {
        return REVIEW_HELP_HELPER.queryOriginalArray(fields, new QFilter[]{new QFilter("id", "in", ids)});
    }
}
