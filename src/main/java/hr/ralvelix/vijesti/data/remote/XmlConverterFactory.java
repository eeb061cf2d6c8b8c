/*
 * Plugs XStream into Retrofit, handing out XML converters for response bodies and request bodies.
 * All of them share the one XStream instance given at construction.
 */
package hr.ralvelix.vijesti.data.remote;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.thoughtworks.xstream.XStream;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

@SuppressWarnings({"NullableProblems", "DefaultFileTemplate"})
public final class XmlConverterFactory extends Converter.Factory {

   private final XStream xStream;

   XmlConverterFactory(XStream xStream) {
      this.xStream = xStream;
   }

   @Override
   public final Converter<ResponseBody, ?> responseBodyConverter(
        Type type, Annotation[] annotations, Retrofit retrofit) {
      // Parameterized types such as List<RssFeedItem> are not Class instances, and returning null
      // lets Retrofit try the next registered factory.
      if (!(type instanceof Class)) {
         return null;
      }
      Class<?> c = (Class<?>) type;
      return new XmlResponseBodyConverter<>(c, xStream);
   }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        if (!(type instanceof Class)) {
            return null;
        }
        // The declared type is not passed on, because XStream writes the value's own runtime
        // class.
        return new XmlRequestBodyConverter<>(xStream);
    }
}
