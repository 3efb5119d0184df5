package app.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static Retrofit retrofit = null;

    /**
     * The instance is built lazily on the first call, and later calls return that same instance.
     * The system property "nanogps.api" points it at another server.
     */
    public static Retrofit getRetrofit(){
        if(retrofit==null){
            String baseUrl = System.getProperty("nanogps.api", "https://tracker.example/service/API/");
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
