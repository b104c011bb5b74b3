package kd.bos.entity.plugin;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

/**
 * Stand-in for the host platform: the validators of an operation, in the order they run.
 */
public class AddValidatorsEventArgs {

    private final List<AbstractValidator> validators = Lists.newArrayList();

    public void addValidator(AbstractValidator validator) {
        validators.add(validator);
    }

    public List<AbstractValidator> getValidators() {
        return validators;
    }
}
