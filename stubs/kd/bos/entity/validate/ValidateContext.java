package kd.bos.entity.validate;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

/**
 * Stand-in for the host platform: what the validators of one operation report, per bill.
 */
public class ValidateContext {

    private final Map<ExtendedDataEntity, List<String>> messages = Maps.newLinkedHashMap();

    private String validatePrefix;

    /**
     * Names the page field that the next messages are about. A run has no page, so the prefix
     * is only kept.
     */
    public void setValidatePrefix(String validatePrefix) {
        this.validatePrefix = validatePrefix;
    }

    void addMessage(ExtendedDataEntity dataEntity, String message) {
        messages.computeIfAbsent(dataEntity, key -> Lists.newArrayList()).add(message);
    }

    public List<String> getMessages(ExtendedDataEntity dataEntity) {
        return messages.getOrDefault(dataEntity, Lists.newArrayList());
    }
}
