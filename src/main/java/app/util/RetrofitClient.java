package app.util;

import c.g.f.c0.o;
import c.g.f.j_2;
import c.g.f.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import m.d0;
import m.e_2;
import m.g_2;
import m.h_2;
import m.i0.a.a_2;
import m.i_2;
import m.v;
import m.z;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class RetrofitClient {

    public static d0 retrofit = null;

    /**
     * The instance is built lazily on the first call, and later calls return that same instance.
     */
    public static d0 getRetrofit(){
        if(retrofit==null){
            z platform = z.c;
            List<h_2.a_2> converterFactories = new ArrayList<>();

            List<e_2.a_2> callAdapterFactories = new ArrayList<>();

            String baseUrl = "https://tracker.example/service/API/";

            Objects.requireNonNull(baseUrl, "baseUrl == null");
            HttpUrl baseHttpUrl = HttpUrl.get(baseUrl);
            Objects.requireNonNull(baseHttpUrl, "baseUrl == null");
            List<String> pathSegments = baseHttpUrl.pathSegments();
            // The base URL must end in a slash. HttpUrl reports that slash as an empty last
            // segment, so ".../service/API/" yields [service, API, ""].
            if(!"".equals(pathSegments.get(pathSegments.size() - 1))){
                throw new IllegalArgumentException("baseUrl must end in /: " + baseHttpUrl);
            }

            j_2 gson = new j_2(o.g, c.g.f.c_2.IDENTITY, Collections.emptyMap(),
                    false, false, false,  true, false,
                    false, false,  x.DEFAULT, null, 2,2,
                    Collections.emptyList(), Collections.emptyList(), Collections.emptyList());

            converterFactories.add((h_2.a_2) Objects.requireNonNull(new a_2(gson), "factory == null"));

            if (baseHttpUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }

            OkHttpClient client = new OkHttpClient();

            Executor executor = platform.a();

            List<e_2.a_2> adapterFactories;
            List<h_2.a_2> converterFactories4;

            // Make a defensive copy of the adapters and add the default Call adapter.
            List<e_2.a_2> callAdapterFactories1 = new ArrayList<>(callAdapterFactories);
            if (platform == null) {
                throw null;
            }
            i_2 executorFactory = new i_2(executor);
            // callAdapterFactories starts empty, so these platform defaults are its only entries.
            // g_2.a is added ahead of the executor factory only when platform.a is set.
            List<e_2.a_2> defaultCallAdapterFactories = platform.a ? Arrays.asList(g_2.a, executorFactory)
                    : Collections.singletonList(executorFactory);
            callAdapterFactories1.addAll(defaultCallAdapterFactories);

            adapterFactories = callAdapterFactories1;

            // The capacity is 1 + n + (0 or 1): m.c_2 first, then the gson factory, then v.a when
            // platform.a is set.
            List<h_2.a_2> converterFactories1 = new ArrayList<>(1 + converterFactories.size() +
                    (platform.a ? 1 : 0));
            converterFactories1.add(new m.c_2());

            converterFactories1.addAll(converterFactories);

            converterFactories1.addAll(platform.a ? Collections.singletonList(v.a) : Collections.emptyList());

            converterFactories4 = converterFactories1;

            // Both lists are wrapped unmodifiable, so the built instance cannot be changed through
            // them.
            retrofit = new d0(client, baseHttpUrl,
                    Collections.unmodifiableList(converterFactories4),
                    Collections.unmodifiableList(adapterFactories), executor, false);
        }
        return retrofit;
    }
}
