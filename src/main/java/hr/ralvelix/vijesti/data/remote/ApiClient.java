package hr.ralvelix.vijesti.data.remote;

import retrofit2.BuiltInConverters;
import retrofit2.Retrofit;
import retrofit2.Utils;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Builds the Retrofit instance, choosing the response converter by environment.
 */
@SuppressWarnings("WeakerAccess")
public final class ApiClient {

    // 0 for XmlParser, anything else for GsonConverterFactory
    public static int environment;
    /**
     * A value of 1 selects the Gson converter in buildRetrofit.
     */
    public static int defaultEnvironment = 1;

    @SuppressWarnings({"unused", "unchecked"})
    public static Retrofit buildRetrofit(int environment) {

        XStream xStream = new XStream(new DomDriver());
        xStream.autodetectAnnotations(true);
        // Elements without a matching field are skipped instead of failing the whole parse.
        xStream.ignoreUnknownElements();
        // Deny every type first, then allow only null, primitives, String, collections and the
        // model package. XStream rejects any other class named in a feed.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.allowTypes(new Class[]{String.class});
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypesByWildcard(new String[]{"hr.ralvelix.vijesti.data.models.**"});

        Retrofit.Builder builder = new Retrofit.Builder();
        Utils.checkNotNull("https://news.example/", "baseUrl == null");
        HttpUrl baseUrl = HttpUrl.get("https://news.example/");
        Utils.checkNotNull(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.pathSegments();
        // Relative paths resolve against the base URL, so it must end in '/'. A base ending in
        // .../api would drop the api segment when resolving a relative path.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: ".concat(String.valueOf(baseUrl)));
        }
        builder.c_4 = baseUrl;
        // Environment 0 picks the XML converter. Any other value, including the default 1, uses
        // Gson.
        switch (environment) {
            case 0:
                builder.addConverterFactory(new XmlConverterFactory(xStream));
                break;
            default:
                Gson gson = new Gson();
                builder.addConverterFactory(new GsonConverterFactory(gson));
                break;
        }

        if (builder.c_4 == null) {
            throw new IllegalStateException("Base URL required.");
        }
        Call.Factory configuredFactory = builder.b;
        // Without a configured factory, each buildRetrofit call creates its own OkHttpClient.
        Call.Factory callFactory = configuredFactory == null ? new OkHttpClient() : configuredFactory;
        Executor callbackExecutor = builder.f;
        if (callbackExecutor == null) {
            callbackExecutor = builder.a.b();
        }
        List callAdapterFactories = new ArrayList<>(builder.e);
        callAdapterFactories.addAll(builder.a.a(callbackExecutor));
        // Built-in converters go first, then the user's, then the platform defaults.
        List converterFactories = new ArrayList<>(builder.d.size() + 1 + builder.a.d());
        converterFactories.add(new BuiltInConverters());
        converterFactories.addAll(builder.d);
        converterFactories.addAll(builder.a.c());
        // Both lists are wrapped unmodifiable, so no factory can be added after the instance is
        // built.
        return new Retrofit(callFactory, builder.c_4, Collections.unmodifiableList(converterFactories),
                Collections.unmodifiableList(callAdapterFactories), callbackExecutor, builder.g);
    }
}
