/*
 * Finds an employee's tenures in cadm_tenure that have not been left (isleave false) on a given
 * target. The three public methods differ only in the target field they pass to one shared query:
 * position.id, job.id or standardpost.id.
 */
package kd.tdc.cadm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 任期应用服务
 */
public class TenureApplicationService {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("cadm_tenure");

    /**
     * 查询员工在岗位上未离任的任期
     */
    public DynamicObject[] queryNonLeaveDataByEmployeeAndPosition(String fields, long employeeId, long positionId) {
        return queryNonLeaveData(fields, employeeId, "position.id", positionId);
    }

    /**
     * 查询员工在职位上未离任的任期
     */
    public DynamicObject[] queryNonLeaveDataByEmployeeAndJob(String fields, long employeeId, long jobId) {
        return queryNonLeaveData(fields, employeeId, "job.id", jobId);
    }

    /**
     * 查询员工在标准岗位上未离任的任期
     */
    public DynamicObject[] queryNonLeaveDataByEmployeeAndStandardPosition(String fields, long employeeId, long standardPositionId) {
        return queryNonLeaveData(fields, employeeId, "standardpost.id", standardPositionId);
    }

    private DynamicObject[] queryNonLeaveData(String fields, long employeeId, String targetField, long targetId) {
        // All three filters must hold: the employee, the target id, and isleave false; a tenure
        // already left is excluded.
        QFilter[] filters = new QFilter[]{new QFilter("employee.id", "=", employeeId),
                new QFilter(targetField, "=", targetId), new QFilter("isleave", "=", Boolean.FALSE)};
        return SERVICE_HELPER.query(fields, filters);
    }
}
