/*
 * Supplies the shared objects of the app to the Dagger graph. One OkHttpClient carries a
 * host-redirect interceptor and the cookie manager, and it is used by both the
 * ProximusConnectClient and the Retrofit ApiInterface. The ApiInterface client adds a header
 * interceptor on top of it. The constructor flag picks a real or mocked ApiInterface. A database
 * manager backs the two repositories, and ApiManager combines the API, the repositories and the
 * connect client. Two Gson instances are offered: a plain one and one qualified as "pretty".
 */
package co.selrania.proximusfmu.core.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.proximus.auth.ProximusConnectClient;
import co.selrania.android.proximus.auth.core.enums.Environment;
import co.selrania.android.proximus.auth.core.model.AppInfo;
import co.selrania.android.proximus.auth.utils.MiiHeaderInterceptor;
import co.selrania.android.proximus.auth.utils.cookies.ProximusCookieUtil;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.api.ApiInterface;
import co.selrania.proximusfmu.core.api.ApiInterfaceMock;
import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.database.entity.ApiResponse;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.mock.MockRetrofit;
import retrofit2.mock.NetworkBehavior;

@Module
public class FmuModule {

    /**
     * When this system property is set (e.g. http://127.0.0.1:8765), every request goes to its scheme,
     * host and port, keeping its path and query.
     */
    public static final String SERVER_PROPERTY = "proximus.server";

    /**
     * Retrofit resolves the relative paths of ApiInterface against this base, which is why it ends
     * with a slash.
     */
    private static final String API_BASE_URL = "https://m.portal.example/";
    /**
     * The file name and schema version given to BaseDatabaseManager along with the entity classes
     * it manages.
     */
    private static final String DATABASE_NAME = "proximusfmu.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Stored as the application context, so singletons that keep it for their whole lifetime do
     * not keep the Activity that built the module alive.
     */
    private final Context mContext;
    /**
     * When true, provideApiInterface returns an ApiInterfaceMock instead of the real Retrofit
     * service.
     */
    private final boolean mIsMock;

    public FmuModule(@NonNull Context context, boolean isMock) {
        mContext = context.getApplicationContext();
        mIsMock = isMock;
    }

    @Provides
    @Singleton
    public OkHttpClient provideProximusConnectOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String server = System.getProperty(SERVER_PROPERTY);
                // If the property is unset or empty, the request goes out unchanged. HttpUrl.get
                // throws IllegalArgumentException for a value it cannot parse, and that exception
                // surfaces from intercept.
                if (!TextUtils.isEmpty(server)) {
                    HttpUrl target = HttpUrl.get(server);
                    request = request.newBuilder().url(request.url().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build();
                }
                return chain.proceed(request);
            }
        });
        // The cookie manager is attached by the auth library before building. The resulting client
        // is the single shared instance that both provideProximusConnectClient and
        // provideApiInterface receive.
        return ProximusCookieUtil.setProximusCookieManager(mContext, builder).build();
    }

    @Provides
    @Singleton
    public ProximusConnectClient provideProximusConnectClient(OkHttpClient okHttpClient) {
        // The platform, identifier, both environment secrets and the redirect URI come from string
        // resources. The version comes from appVersion(), which may be empty.
        AppInfo appInfo = new AppInfo(
                mContext.getString(R.string.connect_app_platform),
                mContext.getString(R.string.connect_app_identifier),
                appVersion(),
                mContext.getString(R.string.connect_secret_prod),
                mContext.getString(R.string.connect_secret_uat),
                mContext.getString(R.string.connect_redirect_uri));
        // The environment is fixed to PROD here, whatever secrets AppInfo holds.
        return new ProximusConnectClient(mContext, appInfo, Environment.PROD, okHttpClient);
    }

    @Provides
    @Singleton
    public BaseDatabaseManager provideBaseDatabaseManager() {
        // ApiResponse and TimeSchedule are the entity classes registered with this database.
        return new BaseDatabaseManager(mContext, DATABASE_NAME, DATABASE_VERSION, ApiResponse.class, TimeSchedule.class);
    }

    @Provides
    @Singleton
    public TimeScheduleRepository provideTimeScheduleRepository(BaseDatabaseManager databaseManager) {
        return new TimeScheduleRepository(databaseManager);
    }

    @Provides
    @Singleton
    public ApiResponseRepository provideApiResponseRepository(BaseDatabaseManager databaseManager) {
        return new ApiResponseRepository(databaseManager);
    }

    @Provides
    @Singleton
    public ApiInterface provideApiInterface(OkHttpClient okHttpClient, ProximusConnectClient proximusConnectClient, Gson gson) {
        // okHttpClient.newBuilder() keeps the interceptors and cookie handling of the shared
        // client and adds MiiHeaderInterceptor only for API calls, so the shared client itself is
        // left unchanged.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .client(okHttpClient.newBuilder().addInterceptor(new MiiHeaderInterceptor(proximusConnectClient)).build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        if (!mIsMock) {
            return retrofit.create(ApiInterface.class);
        }
        // Zero delay, variance and failure percent make mock calls answer at once, without
        // simulated network failures.
        NetworkBehavior behavior = NetworkBehavior.create();
        behavior.setDelay(0, TimeUnit.MILLISECONDS);
        behavior.setVariancePercent(0);
        behavior.setFailurePercent(0);
        // The mock wraps a MockRetrofit delegate built on the same Retrofit, so converters and
        // call adapters stay the same as in the real path.
        return new ApiInterfaceMock(mContext, new MockRetrofit.Builder(retrofit).networkBehavior(behavior).build().create(ApiInterface.class));
    }

    @Provides
    @Singleton
    public ApiManager provideApiManager(ApiInterface apiInterface, ApiResponseRepository apiResponseRepository,
                                 TimeScheduleRepository timeScheduleRepository, ProximusConnectClient proximusConnectClient) {
        return new ApiManager(apiInterface, apiResponseRepository, timeScheduleRepository, proximusConnectClient);
    }

    @Provides
    @Singleton
    public Gson provideGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    @Named("pretty")
    public Gson providePrettyGson() {
        return new GsonBuilder().setPrettyPrinting().create();
    }

    private String appVersion() {
        try {
            // Returns an empty string if the package manager cannot find the app's own package.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
