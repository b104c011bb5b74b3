/*
 * Drives the appointment-termination operation in four stages. It first adds the appointment,
 * nomination, position and organisation fields the later steps need to the loaded properties. It
 * then registers a status check on appointstatus and nominatestatus plus the termination
 * validator. Before the transaction it can cancel the whole operation through an option flag.
 * Inside the transaction it terminates the appointments with the reason and terminator taken from
 * the operation options. After the transaction it passes the same bills on for batch termination.
 */
package kd.tdc.cadm.opplugin.web.appoint;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.NominateApplicationService;
import kd.tdc.cadm.opplugin.validator.appoint.AppointTerminateCommonValidator;
import kd.tdc.cadm.opplugin.validator.appoint.BillStatusCheckValidator;

/**
 * @description: 任职终结操作插件
 */
public class AppointTerminateCommonOp extends HRDataBaseOp {

    /**
     * Static, so one service instance is shared by every operation run of this plugin.
     */
    private static final NominateApplicationService nominateApplicationService = ServiceFactory.getService(NominateApplicationService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // The list is extended in place and set back, so keys added by the framework or a parent
        // class are kept alongside these.
        fieldKeys.addAll(Lists.newArrayList(
                "nominateper", "terminationidea", "person", "employee", "appointstatus", "nominatestatus",
                "billstatus", "auditstatus","terminater","terminatedate", "acompany", "aposition","aadminorg",
                "ajob","astandardposition", "dposition", "djob", "dstandardposition", "dadminorg", "dcompany","bpositionhis","bjobhis","badminorghis","bcompanyhis","appointfinishedtime",
                "departpersonid", "applykind"
        ));
        e.setFieldKeys(fieldKeys);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // Added before the termination validator, so the status-field check is registered first.
        e.addValidator(new BillStatusCheckValidator("appointstatus", "nominatestatus"));
        e.addValidator(new AppointTerminateCommonValidator());
    }


    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        OperateOption option= getOption();
        // Options are string variables set by the caller; a missing "isopcancel" yields null.
        String isOpCancel = option.getVariableValue("isopcancel", null);
        // Only the value "1" cancels; the transaction steps below then do not run.
        if(HRStringUtils.equals(isOpCancel,"1")){
            e.setCancel(true);
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // 原因
        String terminationReason = getOption().getVariableValue("terminationidea", null);
        // 终止人
        String terminatorIdStr = getOption().getVariableValue("terminatorId", null);
        // A missing terminatorId falls back to the logged-in user; a supplied value such as "1001"
        // becomes 1001L, and a non-numeric value makes parseLong throw NumberFormatException.
        long terminatorId = terminatorIdStr == null ? UserServiceHelper.getCurrentUserId() :Long.parseLong(terminatorIdStr);
        // Runs inside the operation transaction, so it works on the same entities the transaction
        // saves.
        nominateApplicationService.terminateAppoint(dataEntities, terminationReason, terminatorId);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] appointBills = e.getDataEntities();
        // Called after the transaction step with the operation's bills, which already carry the
        // changes made in beginOperationTransaction.
        nominateApplicationService.batchTerminateAppointBill(appointBills);
    }
}
