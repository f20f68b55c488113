/*
 * Holds three density variants of one image as url strings; Lombok's @Data adds accessors, equals,
 * hashCode and toString, and Serializable allows Java serialization.
 */
package fentario.mchatcore.firebase.database.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * One image in three density variants (hdpi, xhdpi, xxhdpi urls); ResourceUrlWraper picks one.
 */
@Data
public class AbstractResource implements Serializable {
    public String h;
    public String xh;
    public String xxh;
}
