package kd.bos.entity.plugin;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Stand-in for the host platform: the fields that an operation loads.
 */
public class PreparePropertysEventArgs {

    private List<String> fieldKeys = Lists.newArrayList();

    public List<String> getFieldKeys() {
        return fieldKeys;
    }

    public void setFieldKeys(List<String> fieldKeys) {
        this.fieldKeys = fieldKeys;
    }
}
