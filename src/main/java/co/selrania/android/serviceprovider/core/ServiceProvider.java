/*
 * Keeps a static registry that hands out one shared service instance per key, where a key is a
 * service class or a class plus a name. Each key maps either to a ready instance or to an
 * implementation class, and registering one kind removes the other for that key. On lookup, a
 * ready instance is returned as is. Otherwise the mapped class, or the requested class itself, is
 * built, stored as the key's instance, and returned on later calls. Interfaces are built as
 * proxies whose handler returns null for every call.
 */
package co.selrania.android.serviceprovider.core;

import android.util.Log;
import android.util.Pair;

import co.selrania.android.serviceprovider.core.logging.LoggingService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ServiceProvider {

    private static final String TAG = "ServiceProvider";
    /**
     * Unnamed keys map to ready instances here and to implementation classes in sLazyServices.
     * Named keys use the two Pair-keyed maps in the same way, kept apart from the unnamed ones.
     */
    private static HashMap<Class<? extends IService>, IService> sServices = new HashMap<>();
    private static HashMap<Class<? extends IService>, Class<? extends IService>> sLazyServices = new HashMap<>();
    private static HashMap<Pair<Class<? extends IService>, String>, IService> sNamedServices = new HashMap<>();
    private static HashMap<Pair<Class<? extends IService>, String>, Class<? extends IService>> sNamedLazyServices = new HashMap<>();

    public static void register(Class<? extends IService> clazz, IService instance) {
        sServices.put(clazz, instance);
        sLazyServices.remove(clazz);
    }

    /**
     * Dropping any stored instance makes the next get build a fresh object from lazyClass instead
     * of returning the old one.
     */
    public static void register(Class<? extends IService> clazz, Class<? extends IService> lazyClass) {
        sLazyServices.put(clazz, lazyClass);
        sServices.remove(clazz);
    }

    public static void register(Class<? extends IService> clazz, String name, IService instance) {
        Pair<Class<? extends IService>, String> pair = new Pair<>(clazz, name);
        sNamedServices.put(pair, instance);
        sNamedLazyServices.remove(pair);
    }

    public static void register(Class<? extends IService> clazz, String name, Class<? extends IService> lazyClass) {
        Pair<Class<? extends IService>, String> pair = new Pair<>(clazz, name);
        sNamedLazyServices.put(pair, lazyClass);
        sNamedServices.remove(pair);
    }

    /**
     * For example, after register(AnalyticsService.class, ListAnalyticsService.class), the first
     * get(AnalyticsService.class) builds a ListAnalyticsService. It stores that object as the
     * instance, which also removes the class mapping, so the second call returns the same object.
     */
    public static  <T extends IService> T get(Class<T> clazz) {
        T instance;
        if (sServices.containsKey(clazz)) {
            instance = (T) sServices.get(clazz);
        } else {
            Class<? extends IService> requestedClass;
            if (sLazyServices.containsKey(clazz)) {
                requestedClass = sLazyServices.get(clazz);
            } else {
                requestedClass = clazz;
            }
            // With no mapping at all, the requested class itself is built, so an interface with
            // nothing registered gets a proxy.
            instance = buildInstance(requestedClass);
            register(clazz, instance);
        }
        return instance;
    }

    /**
     * Pairs compare both class and name, so the same class under two names yields two separate
     * instances, independent of the unnamed one.
     */
    public static  <T extends IService> T get(Class<T> clazz, String name) {
        T instance;
        Pair<Class<? extends IService>, String> pair = new Pair<>(clazz, name);

        if (sNamedServices.containsKey(pair)) {
            instance = (T) sNamedServices.get(pair);
        } else {
            Class<? extends IService> lazyClass;
            if (sNamedLazyServices.containsKey(pair)) {
                lazyClass = sNamedLazyServices.get(pair);
            } else {
                lazyClass = clazz;
            }
            instance = buildInstance(lazyClass);
            register(clazz, name, instance);
        }
        return instance;
    }

    /**
     * Concrete classes are built through newInstance, which needs an accessible no-argument
     * constructor. If construction throws, the failure is logged and the method returns null.
     */
    private static <T extends IService>T buildInstance(Class<? extends IService> clazz) {
        T instance = null;

        if (clazz.isInterface()) {
            // Interfaces without an implementation get a no-op proxy
            instance = (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] { clazz },       new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    return null;
                }
            });
        } else {
            try {
                instance = (T) clazz.newInstance();
            } catch (InstantiationException e) {
                // Logging is skipped when LoggingService itself failed to build, so the provider
                // is not asked for LoggingService while it is still building that class.
                if (!clazz.equals(LoggingService.class)) {
                    ServiceProvider.get(LoggingService.class).log(Log.VERBOSE, TAG, "Couldn't instantiate " + clazz.getSimpleName());
                }
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                if (!clazz.equals(LoggingService.class)) {
                    ServiceProvider.get(LoggingService.class).log(Log.VERBOSE, TAG, "Couldn't instantiate " + clazz.getSimpleName());
                }
                e.printStackTrace();
            }
        }
        return instance;
    }

}
