/*
 * Reads and updates cadm_nominate bills. Termination is split into two calls that run in order.
 * terminateAppoint sets the terminated states, reason, terminator and one shared time on every
 * bill and saves them. batchTerminateAppointBill then abandons the workflow of each bill that
 * still has one running.
 */
package kd.tdc.cadm.bussiness.application.service;

import com.google.common.collect.Lists;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.cadm.bussiness.domain.nominate.enums.AppointStatusEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.NominateStatusEnum;

/**
 * 提名任用单（任命提名单、免职申请单）应用服务
 */
public class NominateApplicationService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("cadm_nominate");

    public boolean isExistBillById(Long id) {
        // A bill exists exactly when fetching only its id returns an object.
        return SERVICE_HELPER.queryOne("id", id) != null;
    }

    public DynamicObject getOriginalNominateBillById(String fields, Long id) {
        return SERVICE_HELPER.queryOne(fields, id);
    }

    /**
     * 查询员工待任免、任免流程中的单据
     */
    public DynamicObject[] queryNominateByEmployee(String fields, Long employeeId) {
        QFilter employeeFilter = new QFilter("employee.id", "=", employeeId);
        // Covers waiting ("A") and in-process ("B") bills; terminated bills ("C") are left out.
        QFilter statusFilter = new QFilter("appointstatus", "in", Lists.newArrayList(
                AppointStatusEnum.WAIT_APPOINT.getVal(), AppointStatusEnum.ING_APPOINT.getVal()));
        // "id" is always put in front of the requested fields, so every result carries its id.
        return SERVICE_HELPER.query("id," + fields, new QFilter[]{employeeFilter, statusFilter});
    }

    /**
     * 终止任免：更新终止状态、原因、终止人和时间并保存，在操作事务内调用
     */
    public void terminateAppoint(DynamicObject[] bills, String terminationReason, long terminatorId) {
        // One Date object serves the whole batch, so terminatedate and appointfinishedtime are the
        // same on every bill.
        Date now = new Date();
        for (DynamicObject bill : bills) {
            bill.set("appointstatus", AppointStatusEnum.TERMINATE_APPOINT.getVal());
            bill.set("nominatestatus", NominateStatusEnum.TERMINATE_NOMINATE.getVal());
            bill.set("terminationidea", terminationReason);
            bill.set("terminater", terminatorId);
            bill.set("terminatedate", now);
            bill.set("appointfinishedtime", now);
        }
        SERVICE_HELPER.save(bills);
    }

    /**
     * 废弃已终止单据的运行中流程，在操作事务后调用
     */
    public void batchTerminateAppointBill(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            // The business key is the bill's pk as a string, the same key the workflow is started
            // and checked with.
            String businessKey = String.valueOf(bill.getPkValue());
            // A bill waiting for resubmission has no running process.
            if (WorkflowServiceHelper.inProcess(businessKey)) {
                WorkflowServiceHelper.abandonByBusinessKey(businessKey);
            }
        }
    }
}
