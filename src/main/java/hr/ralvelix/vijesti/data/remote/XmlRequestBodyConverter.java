/*
 * Serializes a value to XML with XStream and wraps the bytes as an application/xml request body.
 */
package hr.ralvelix.vijesti.data.remote;

import com.thoughtworks.xstream.XStream;

import java.io.OutputStreamWriter;
import java.io.Writer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import retrofit2.Converter;

@SuppressWarnings({"NullableProblems", "DefaultFileTemplate"})
public final class XmlRequestBodyConverter<T> implements Converter<T, RequestBody> {

   private static final MediaType MEDIA_TYPE = MediaType.parse("application/xml; charset=UTF-8");

   private final XStream xStream;

   XmlRequestBodyConverter(XStream xStream) {
      this.xStream = xStream;
   }

   @Override
   public final RequestBody convert(T value) {
      return toRequestBody(value);
   }

    private RequestBody toRequestBody(T value)  {
        Buffer buffer = new Buffer();
        try {
            // The writer encodes in UTF-8 to match the charset named in MEDIA_TYPE.
            Writer writer = new OutputStreamWriter(buffer.outputStream(), "UTF-8");
            xStream.toXML(value, writer);
            // OutputStreamWriter buffers characters, so without flush the buffer could be short or
            // empty when it is read.
            writer.flush();
        } catch (Exception e) {
            // This convert declares no checked exception, so encoding or XStream failures are
            // rethrown unchecked and fail the call.
            throw new RuntimeException(e);
        }
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
