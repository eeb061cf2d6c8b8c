package hr.ralvelix.vijesti.data.remote;

import com.thoughtworks.xstream.XStream;

import okhttp3.ResponseBody;
import retrofit2.Converter;

@SuppressWarnings({"NullableProblems", "DefaultFileTemplate", "unchecked"})
public final class XmlResponseBodyConverter<T> implements Converter<ResponseBody, T> {

   private final Class<T> type;
   private final XStream xStream;

   XmlResponseBodyConverter(Class<T> type, XStream xStream) {
      this.type = type;
      this.xStream = xStream;
   }

   @Override
   public final T convert(ResponseBody value) {
      return fromResponseBody(value);
   }

   private T fromResponseBody(ResponseBody value) {
        try {
            // Annotations for the target type are registered before each parse, so its aliases
            // already apply to the first response. Converters share one XStream, so a parse holds
            // it against another thread's registration.
            synchronized (xStream) {
                xStream.processAnnotations(type);
                return  (T) xStream.fromXML(value.byteStream());
            }
         } finally {
            // The body is closed even when parsing throws.
            value.close();
         }
   }
}
