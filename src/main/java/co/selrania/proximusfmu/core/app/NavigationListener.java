package co.selrania.proximusfmu.core.app;

/**
 * Callback for screen changes; the location must be an ApplicationController.NavigateLocation
 * constant.
 */
public interface NavigationListener {

    /**
     * Navigate to a destination screen.
     */
    void navigate(@ApplicationController.NavigateLocation int location);
}
