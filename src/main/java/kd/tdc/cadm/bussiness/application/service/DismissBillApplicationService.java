/*
 * Finds cadm_nominate bills, appointments and dismissals alike, that belong to any of the given
 * employees and are in the appointment process (status "B"). It returns their id, bill number,
 * employee, dismissal tenure and apply kind.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.cadm.bussiness.domain.nominate.enums.AppointStatusEnum;

/**
 * 免职申请单应用服务
 */
public class DismissBillApplicationService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("cadm_nominate");

    /**
     * 查询员工任免流程中的单据，任命提名单和免职申请单都在内
     */
    public DynamicObject[] getDismissBillInAppointByEmployee(List<Long> employeeIds) {
        QFilter employeeFilter = new QFilter("employee.id", "in", employeeIds);
        QFilter statusFilter = new QFilter("appointstatus", "=", AppointStatusEnum.ING_APPOINT.getVal());
        return SERVICE_HELPER.query("id,billno,employee,dismisstenure,applykind", new QFilter[]{employeeFilter, statusFilter});
    }
}
