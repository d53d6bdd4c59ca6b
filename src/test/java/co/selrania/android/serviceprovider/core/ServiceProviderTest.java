/*
 * Exercises ServiceProvider's global registry in one sequence. Registering an instance returns
 * that instance. Registering a class afterwards replaces it with one lazily created object that
 * every later get returns. A named registration is kept apart from the unnamed one, and get for a
 * never-registered interface still returns an object whose method gives null.
 */
package co.selrania.android.serviceprovider.core;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceProviderTest {

    public interface Greeter extends IService {
        String greet();
    }

    public static class Hello implements Greeter {
        public String greet() {
            return "hello";
        }
    }

    /**
     * Never registered, so get must return a fallback object rather than null.
     */
    public interface Unregistered extends IService {
        String name();
    }

    @Test
    public void registeredLazyNamedAndUnregisteredServices() {
        Hello instance = new Hello();
        ServiceProvider.register(Greeter.class, instance);
        assertSame(instance, ServiceProvider.get(Greeter.class));

        ServiceProvider.register(Greeter.class, Hello.class);
        Greeter lazy = ServiceProvider.get(Greeter.class);
        assertTrue(lazy instanceof Hello);
        assertNotSame(instance, lazy);
        assertSame(lazy, ServiceProvider.get(Greeter.class));

        Hello named = new Hello();
        ServiceProvider.register(Greeter.class, "named", named);
        assertSame(named, ServiceProvider.get(Greeter.class, "named"));
        assertSame(lazy, ServiceProvider.get(Greeter.class));

        assertNull(ServiceProvider.get(Unregistered.class).name());
    }
}
