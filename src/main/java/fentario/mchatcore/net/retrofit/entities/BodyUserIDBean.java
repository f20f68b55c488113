/*
 * A body with one uid, built with BodyUserIDBean.builder().uid(n).build() and read through getUid.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class BodyUserIDBean {
    private int uid;
}
