package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

/**
 * Stand-in for the host platform: the base of the HR validators, with no checks of its own.
 */
public class HRDataBaseValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
