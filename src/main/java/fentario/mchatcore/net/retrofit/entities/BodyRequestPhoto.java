/*
 * Immutable holder of one file path, with a getter and all-args constructor from Lombok.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A local image file; UploadPhotoConvert sends its bytes as the request body.
 */
@Getter
@AllArgsConstructor
public class BodyRequestPhoto {
    private String filePath;
}
