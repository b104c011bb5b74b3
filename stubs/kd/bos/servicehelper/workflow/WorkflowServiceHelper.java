package kd.bos.servicehelper.workflow;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the host platform's workflow service: a plain stand-in with no process engine. It
 * keeps, in memory, the business keys (bill ids) of the processes that run.
 */
public class WorkflowServiceHelper {

    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();

    /**
     * The host's side: a process starts for the bill when it is submitted.
     */
    public static void start(String businessKey) {
        RUNNING.add(businessKey);
    }

    public static boolean inProcess(String businessKey) {
        return RUNNING.contains(businessKey);
    }

    /**
     * Abandons the bill's running process.
     */
    public static void abandonByBusinessKey(String businessKey) {
        if (!RUNNING.remove(businessKey)) {
            throw new IllegalStateException("no running process for bill " + businessKey);
        }
        LoggerFactory.getLogger(WorkflowServiceHelper.class).info("process of bill {} abandoned", businessKey);
    }
}
