/*
 * Builds one shared Retrofit instance for the back end, created on the first getClient call and
 * reused afterwards. Its OkHttp client adds HTTP Basic credentials from BuildConfig to every
 * request, and Gson turns JSON bodies into the response models.
 */
package hu.evtetix.elsosegely.api;

import hu.evtetix.elsosegely.BuildConfig;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Null until the first getClient call fills it.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Authorization", Credentials.basic(BuildConfig.apiUsername, BuildConfig.apiPassword))
                            .build()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.apiBaseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
