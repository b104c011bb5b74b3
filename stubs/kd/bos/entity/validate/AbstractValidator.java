package kd.bos.entity.validate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

/**
 * Stand-in for the host platform: the base of an operation's validators. An error and a fatal
 * error both keep the bill from the operation.
 */
public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;

    protected String entityKey;

    protected ValidateContext validateContext;

    private OperateOption option;

    /**
     * The host's side: hands the validator the bills of the operation before validate.
     */
    public void initialize(String entityKey, OperateOption option, ExtendedDataEntity[] dataEntities, ValidateContext validateContext) {
        this.entityKey = entityKey;
        this.option = option;
        this.dataEntities = dataEntities;
        this.validateContext = validateContext;
    }

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public OperateOption getOption() {
        return option;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        validateContext.addMessage(dataEntity, message);
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        validateContext.addMessage(dataEntity, message);
    }
}
