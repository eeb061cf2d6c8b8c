/*
 * Builds the Retrofit instance for the news server. An environment number picks the response
 * converter. 0 uses an XStream XML parser limited to null, primitives, String, collections and the
 * app's model classes, and any other number uses Gson. An optional system property reroutes every
 * request to another server.
 */
package hr.ralvelix.vijesti.data.remote;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.util.Collection;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

@SuppressWarnings("WeakerAccess")
public final class ApiClient {

    // 0 for XmlParser, anything else for GsonConverterFactory
    public static int environment;
    /**
     * environment starts at 0, the XML parser, until something assigns it. This field holds 1, the
     * Gson choice.
     */
    public static int defaultEnvironment = 1;

    @SuppressWarnings({"unused", "unchecked"})
    public static Retrofit buildRetrofit(int environment) {

        XStream xStream = new XStream(new DomDriver());
        xStream.autodetectAnnotations(true);
        // Elements with no matching field are skipped instead of failing the parse, so extra feed
        // tags are tolerated.
        xStream.ignoreUnknownElements();
        // Starts from no allowed types, so the allow calls below form the complete list of types
        // XStream will create.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.allowTypes(new Class[]{String.class});
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypesByWildcard(new String[]{"hr.ralvelix.vijesti.data.models.**"});

        Retrofit.Builder builder = new Retrofit.Builder();
        // Requests built with @Url and an absolute address ignore this base. Relative paths, such
        // as the notification endpoints, resolve against it.
        builder.baseUrl("https://news.example/");
        switch (environment) {
            case 0:
                builder.addConverterFactory(new XmlConverterFactory(xStream));
                break;
            default:
                Gson gson = new Gson();
                builder.addConverterFactory(GsonConverterFactory.create(gson));
                break;
        }

        // Without a configured factory, each buildRetrofit call creates its own OkHttpClient.
        // The system property vijesti.server, a base URL such as http://127.0.0.1:8080/, sends
        // every request to that server instead, keeping the path.
        final String server = System.getProperty("vijesti.server");
        if (server != null) {
            final HttpUrl target = HttpUrl.get(server);
            builder.client(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    HttpUrl url = chain.request().url().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                }
            }).build());
        }
        return builder.build();
    }
}
