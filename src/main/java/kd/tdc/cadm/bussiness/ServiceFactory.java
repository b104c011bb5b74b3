package kd.tdc.cadm.bussiness;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * 服务工厂：每个服务类只有一个共享实例
 */
public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = Maps.newConcurrentMap();

    /**
     * The services are plain classes with a public no-argument constructor; the first call
     * creates the instance and every later call gets the same one.
     */
    public static <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(SERVICES.computeIfAbsent(serviceClass, ServiceFactory::newInstance));
    }

    private static Object newInstance(Class<?> serviceClass) {
        try {
            return serviceClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create service " + serviceClass.getName(), e);
        }
    }
}
