/*
 * Lombok data bean wrapping a single token string with a generated getter and setter.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class TokenBean {
    private String token;
}
