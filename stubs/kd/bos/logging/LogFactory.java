package kd.bos.logging;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the host platform's log factory, handed on to slf4j.
 */
public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return new Log(LoggerFactory.getLogger(clazz));
    }
}
