/*
 * Builds Retrofit request bodies for BodyPVLog parameters: the factory returns its converter only
 * for that exact type and leaves every other type to the base Converter.Factory. The converter
 * copies the entity's user, device, version, platform and country fields into a JSON object. It
 * then reads the file at the entity's log path line by line as UTF-8, parses each line into a
 * JSONObject, and stores the resulting array under "logs". The serialized object is sent as an
 * application/json body. Read and parse failures are printed and swallowed, so a body is still
 * produced, possibly without "logs" or even empty.
 */
package fentario.mchatcore.net.retrofit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import fentario.mchatcore.net.retrofit.entities.BodyPVLog;
import fentario.mchatcore.util.Util;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 上传日志自定义转换器
 */

public class UploadPVLogConvert extends Converter.Factory {
    /**
     * Returns a new factory; it keeps no state, so every instance behaves the same.
     */
    public static UploadPVLogConvert create() {
        return new UploadPVLogConvert();
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Exact class comparison: a subclass of BodyPVLog does not match and falls through to the
        // base factory, which returns null so Retrofit asks the next registered factory.
        if (type == BodyPVLog.class) {
            return new UploadPVLogConverterFactory();
        }
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    private final class UploadPVLogConverterFactory implements Converter<BodyPVLog, RequestBody> {
        /**
         * The declared UTF-8 charset is also the one RequestBody.create uses to encode the string.
         */
        private final MediaType MEDIA_TYPE = MediaType.parse("application/json;charset=UTF-8");
        UploadPVLogConverterFactory() {
        }

        @Override
        public RequestBody convert(BodyPVLog bodyPVLog) throws IOException {
            // Stays empty if any JSONObject.put below throws, in which case an empty string is
            // sent instead of JSON.
            String result ="";
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", bodyPVLog.getUserId());
                    jsonObject.put("userAgent", bodyPVLog.getUserAgent());
                    jsonObject.put("ts", bodyPVLog.getTs());
                    jsonObject.put("device_id", bodyPVLog.getDeviceId());
                    jsonObject.put("client_version", bodyPVLog.getClientVersion());
                    jsonObject.put("platform", bodyPVLog.getPlatform());
                    jsonObject.put("country", bodyPVLog.getCountry());
                    JSONArray jsonArray = new JSONArray();
                    FileInputStream fis = null;
                    InputStreamReader isr = null;
                    BufferedReader br = null;
                    try {
                        // A null log path makes new File throw NullPointerException; no catch here
                        // handles it, so it propagates through the outer rethrow.
                        fis = new FileInputStream(new File(bodyPVLog.getLogPath()));
                        isr = new InputStreamReader(fis, "UTF-8");
                        br = new BufferedReader(isr);
                        String eachLine;
                        // The loop ends when Util.isNullOrEmpty accepts the line read; readLine
                        // gives null at end of file, so an empty line in the middle would also end
                        // reading.
                        while (!Util.isNullOrEmpty(eachLine = br.readLine())) {
                            // Each line must be a complete JSON object. A malformed line, such as
                            // a partially written last line, is skipped.
                            try {
                                jsonArray.put(new JSONObject(eachLine));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached only after the whole file has been read; on an I/O error the
                        // "logs" key is left out but the other fields are still sent.
                        jsonObject.put("logs", jsonArray);

                    } catch (FileNotFoundException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing br also closes the readers it wraps; the separate closes below
                        // matter when construction stopped partway, for example after fis opened
                        // but the reader was not built.
                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (isr != null) {
                            try {
                                isr.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    result =jsonObject.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Throwable e){
                throw e;
            }

            return RequestBody.create(MEDIA_TYPE, result);
        }
    }
}
