package kd.bos.entity.operate;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform: what one operation gave, the messages of each bill and the
 * bills that went through.
 */
public class OperationResult {

    private final Map<DynamicObject, List<String>> messages = Maps.newLinkedHashMap();

    private final List<DynamicObject> successBills = Lists.newArrayList();

    private boolean cancel;

    void addMessages(DynamicObject bill, List<String> billMessages) {
        messages.put(bill, billMessages);
    }

    void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * @return the validators' messages on that bill, empty when it passed them
     */
    public List<String> getMessages(DynamicObject bill) {
        return messages.getOrDefault(bill, Lists.newArrayList());
    }

    /**
     * @return the bills that the operation saved
     */
    public List<DynamicObject> getSuccessBills() {
        return successBills;
    }

    /**
     * @return whether the plug-in cancelled the operation before its transaction
     */
    public boolean isCancel() {
        return cancel;
    }
}
