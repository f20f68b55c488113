/*
 * Makes Retrofit send a BodyRequestPhoto parameter as the raw bytes of the file at its path, with
 * media type application/octet-stream; every other parameter type is left to the other registered
 * factories.
 */
package fentario.mchatcore.net.retrofit;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import fentario.mchatcore.net.retrofit.entities.BodyRequestPhoto;
import fentario.mchatcore.util.MoLog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class UploadPhotoConvert extends Converter.Factory{
    public static UploadPhotoConvert create() {
        return new UploadPhotoConvert();
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Exact type match only; a subclass falls through to the base factory, which returns null.
        if (type == BodyRequestPhoto.class) {
            return new UploadPhotoConverterFactory();
        }
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    public final class UploadPhotoConverterFactory implements Converter<BodyRequestPhoto, RequestBody> {
        private final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream;charset=UTF-8");

        @Override
        public RequestBody convert(BodyRequestPhoto model) throws IOException {
            MoLog.w("UploadPhotoConvert","UploadPhotoConverterFactory convert....:"+model.getFilePath());
            File imgFile = new File(model.getFilePath());
            // The file is not read here; OkHttp streams it when the request is written, so a
            // missing or unreadable file fails at send time rather than during conversion.
            return RequestBody.create(MEDIA_TYPE, imgFile);
        }
    }


}
