/*
 * Declares the Retrofit endpoints that read and write the fleet planning resource, each returning
 * an RxJava Observable.
 */
package co.selrania.proximusfmu.core.api;

import co.selrania.proximusfmu.core.database.entity.ApiResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiInterface {

    @Headers({"Accept: application/vnd.pxs.fleetplanning.v1+json"})
    @GET("rest/call-forward/fleetPlanning")
    Observable<ApiResponse> getFleetPlanning();

    /**
     * The write goes out as POST, with the same versioned media type for the body and the reply;
     * the body type is Void, so only the status is used.
     */
    @Headers({"Accept: application/vnd.pxs.fleetplanning.v1+json", "Content-Type: application/vnd.pxs.fleetplanning.v1+json"})
    @POST("rest/call-forward/fleetPlanning")
    Observable<Response<Void>> putFleetPlanning(@Body final ApiResponse body);
}
