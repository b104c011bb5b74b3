package kd.bos.servicehelper;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Stand-in for the host platform's service dispatch: a plain stand-in for the services of other
 * apps. It serves the HR common service's (hrcs) activity-scheme check alone, which answers
 * success; any other call fails.
 */
public class DispatchServiceHelper {

    @SuppressWarnings("unchecked")
    public static <T> T invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        if ("hrcs".equals(appId) && "IHRCSActivityService".equals(serviceName)
                && "getActivitySchemeMapFromWorkflow".equals(methodName)) {
            Map<String, Object> result = Maps.newHashMap();
            result.put("success", Boolean.TRUE);
            return (T) result;
        }
        throw new UnsupportedOperationException(appId + "." + serviceName + "." + methodName + " is not served");
    }
}
