/*
 * Lombok data bean carrying one photo string, with a generated getter and setter.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class UploadPhotoBean {
    private String photo;
}
