package com.jalvitor.androiddevicestorage.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Determine the file access modifier.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BaseDeviceStorage$FileAccess$Mode {
}
