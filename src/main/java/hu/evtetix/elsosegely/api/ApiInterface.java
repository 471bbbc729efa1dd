/*
 * Declares the Retrofit HTTP calls: read options and sync data, list files changed since a time,
 * download a file by URL and post a message; each returns a Call for the caller to run.
 */
package hu.evtetix.elsosegely.api;

import hu.evtetix.elsosegely.api.models.get.GetOptionsResponse;
import hu.evtetix.elsosegely.api.models.get.GetSyncDataResponse;
import hu.evtetix.elsosegely.api.models.get.GetSyncFilesResponse;
import hu.evtetix.elsosegely.modules.tovabbiak.models.Message;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiInterface {
    @GET("options")
    Call<List<GetOptionsResponse>> getOptions();

    @GET("sync_data")
    Call<GetSyncDataResponse> getSyncData();

    @GET("sync_files")
    Call<GetSyncFilesResponse> getSyncFiles(@Query("last_modify") long lastModify);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    @POST("send_message")
    Call<ResponseBody> postMessage(@Body Message message);

}
