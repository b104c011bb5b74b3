package kd.tdc.cadm;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.bos.entity.operate.OperationRunner;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * Stores bills in the stand-in's tables and runs operations on them through its operation runner.
 */
public abstract class OperationTestSupport {

    protected static final long CURRENT_USER = 1001L;

    @BeforeEach
    void newRun() {
        HRBaseServiceHelper.clearAll();
        MessageCenterServiceHelper.getSentMessages().clear();
        RequestContext.get().setCurrUserId(CURRENT_USER);
    }

    /**
     * A bill of the entity with the fields given as name, value pairs; not stored.
     */
    protected static DynamicObject bill(String entityName, Object... fields) {
        DynamicObject bill = new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
        for (int i = 0; i < fields.length; i += 2) {
            bill.set((String) fields[i], fields[i + 1]);
        }
        return bill;
    }

    /**
     * Stores the bill and returns the copy a page would hold.
     */
    protected static DynamicObject store(DynamicObject bill) {
        new HRBaseServiceHelper(bill.getDataEntityType().getName()).save(new DynamicObject[]{bill});
        return stored(bill);
    }

    protected static DynamicObject stored(DynamicObject bill) {
        return new HRBaseServiceHelper(bill.getDataEntityType().getName()).queryOne("*", bill.getPkValue());
    }

    /**
     * A referenced object (employee, position, user...) with its id as boid too.
     */
    protected static DynamicObject ref(long id, String name) {
        return bill("ref", "id", id, "boid", id, "name", name, "number", "N" + id);
    }

    protected static OperationResult run(HRDataBaseOp plugIn, OperateOption option, DynamicObject... bills) {
        return OperationRunner.run(plugIn, option, bills);
    }

    /**
     * Runs the validator as the host's operation for its bills adds it.
     */
    protected static OperationResult run(AbstractValidator validator, OperateOption option, DynamicObject... bills) {
        return run(new HRDataBaseOp() {
            @Override
            public void onAddValidators(AddValidatorsEventArgs e) {
                e.addValidator(validator);
            }
        }, option, bills);
    }

    protected static OperationResult run(AbstractValidator validator, DynamicObject... bills) {
        return run(validator, OperateOption.create(), bills);
    }

    protected static OperateOption option(String... nameValues) {
        OperateOption option = OperateOption.create();
        for (int i = 0; i < nameValues.length; i += 2) {
            option.setVariableValue(nameValues[i], nameValues[i + 1]);
        }
        return option;
    }
}
