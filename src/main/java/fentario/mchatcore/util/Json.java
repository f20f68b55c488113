/*
 * Abstract JSON mapping whose single instance is created when the class loads. Callers reach it
 * only through get(), so changing the implementation means changing just that field.
 */
package fentario.mchatcore.util;

/**
 * JSON mapping used across the app; get() returns the shared Gson-backed instance.
 */
public abstract class Json {

    private static final Json gInstance = new GsonImpl();

    public static Json get() {
        return gInstance;
    }

    public abstract String toJson(Object src);

    public abstract <T> T toObject(String json, Class<T> cls);
}
