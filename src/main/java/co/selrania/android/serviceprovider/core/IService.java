package co.selrania.android.serviceprovider.core;

/**
 * Common interface of the services that the ServiceProvider registers and hands out.
 */
public interface IService {
}
