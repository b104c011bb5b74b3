package kd.bos.entity.operate;

import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * Stand-in for the host platform: runs one operation plug-in on bills of one entity, as the host
 * does for an operation on a page.
 * <ol>
 * <li>gives the plug-in the option, asks for the fields to load and for the validators;</li>
 * <li>runs every validator on the bills and drops each bill that got an error or fatal error;</li>
 * <li>calls beforeExecuteOperationTransaction, which may cancel;</li>
 * <li>calls beginOperationTransaction, saves the bills, then calls
 * afterExecuteOperationTransaction.</li>
 * </ol>
 * The runner is handed whole bills, so the field list loads nothing more.
 */
public class OperationRunner {

    public static OperationResult run(HRDataBaseOp plugIn, OperateOption option, DynamicObject... bills) {
        String entityKey = bills[0].getDataEntityType().getName();
        plugIn.setOption(option);
        plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs addValidatorsEventArgs = new AddValidatorsEventArgs();
        plugIn.onAddValidators(addValidatorsEventArgs);

        ExtendedDataEntity[] dataEntities = Arrays.stream(bills).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        ValidateContext validateContext = new ValidateContext();
        for (AbstractValidator validator : addValidatorsEventArgs.getValidators()) {
            validator.initialize(entityKey, option, dataEntities, validateContext);
            validator.validate();
        }
        OperationResult result = new OperationResult();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            result.addMessages(dataEntity.getDataEntity(), validateContext.getMessages(dataEntity));
        }
        DynamicObject[] validBills = Arrays.stream(dataEntities)
                .filter(dataEntity -> validateContext.getMessages(dataEntity).isEmpty())
                .map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        if (validBills.length == 0) {
            return result;
        }

        BeforeOperationArgs beforeOperationArgs = new BeforeOperationArgs();
        plugIn.beforeExecuteOperationTransaction(beforeOperationArgs);
        if (beforeOperationArgs.isCancel()) {
            result.setCancel(true);
            return result;
        }
        plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(validBills));
        new HRBaseServiceHelper(entityKey).save(validBills);
        plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(validBills));
        result.getSuccessBills().addAll(Arrays.asList(validBills));
        return result;
    }
}
