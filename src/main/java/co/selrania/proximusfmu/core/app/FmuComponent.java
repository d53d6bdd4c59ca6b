/*
 * A Dagger component that builds its object graph from FmuModule and, because it is @Singleton,
 * keeps one instance of each @Singleton provision for as long as the component instance lives.
 * Each inject overload fills the @Inject fields of the object passed to it from that graph.
 * Callers must share one component instance and call inject before reading the injected fields.
 */
package co.selrania.proximusfmu.core.app;

import co.selrania.proximusfmu.core.api.ApiInterfaceMock;
import co.selrania.proximusfmu.core.view.CoreActivity;
import co.selrania.proximusfmu.core.view.CoreFragment;
import co.selrania.proximusfmu.debug.view.DebugFragment;
import co.selrania.proximusfmu.home.view.HomeFragment;
import co.selrania.proximusfmu.main.view.MainActivity;
import co.selrania.proximusfmu.scheduler.view.ScheduleAdapter;
import co.selrania.proximusfmu.scheduler.view.SchedulerFragment;
import co.selrania.proximusfmu.schedulerdetail.view.ScheduleDetailActivity;
import co.selrania.proximusfmu.settings.view.SettingsFragment;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = FmuModule.class)
public interface FmuComponent {

    void inject(ScheduleDetailActivity activity);

    void inject(SchedulerFragment fragment);

    void inject(HomeFragment fragment);

    void inject(SettingsFragment fragment);

    void inject(ScheduleAdapter adapter);

    void inject(ApiInterfaceMock apiInterfaceMock);

    void inject(CoreActivity activity);

    void inject(CoreFragment fragment);

    void inject(DebugFragment fragment);

    void inject(MainActivity activity);

    void inject(ApplicationController applicationController);
}
