package app.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class RetrofitClient {

    public static Retrofit retrofit = null;

    /**
     * The instance is built lazily on the first call, and later calls return that same instance.
     * The system property "nanogps.api" points it at another server.
     */
    public static Retrofit getRetrofit(){
        if(retrofit==null){
            String baseUrl = System.getProperty("nanogps.api", "https://tracker.example/service/API/");

            Objects.requireNonNull(baseUrl, "baseUrl == null");
            HttpUrl baseHttpUrl = HttpUrl.get(baseUrl);
            Objects.requireNonNull(baseHttpUrl, "baseUrl == null");
            List<String> pathSegments = baseHttpUrl.pathSegments();
            // The base URL must end in a slash. HttpUrl reports that slash as an empty last
            // segment, so ".../service/API/" yields [service, API, ""].
            if(!"".equals(pathSegments.get(pathSegments.size() - 1))){
                throw new IllegalArgumentException("baseUrl must end in /: " + baseHttpUrl);
            }

            if (baseHttpUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }

            OkHttpClient client = new OkHttpClient();

            // Replies are delivered on the main thread.
            Executor executor = new Handler(Looper.getMainLooper())::post;

            retrofit = new Retrofit.Builder().baseUrl(baseHttpUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .callbackExecutor(executor).build();
        }
        return retrofit;
    }
}
