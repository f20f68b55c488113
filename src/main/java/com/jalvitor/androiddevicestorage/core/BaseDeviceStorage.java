/*
 * Groups two marker annotations under nested interfaces; the abstract class holds no state or
 * methods. Because both use RetentionPolicy.SOURCE, neither annotation survives into compiled
 * classes or is visible at runtime.
 */
package com.jalvitor.androiddevicestorage.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base of the device storage tools; holds the annotation types their methods use.
 */
public abstract class BaseDeviceStorage {

    public interface FileAccess {
        /**
         * Determine the file access modifier.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface Mode {
        }
    }

    public interface Permission {
        /**
         * Define what an Android Device Storage request for.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface Request {
        }
    }
}
