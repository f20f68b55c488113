/*
 * Lombok data bean holding one integer position, which is zero until it is set.
 */
package fentario.mchatcore.net.retrofit.entities.lobah;

import lombok.Data;

@Data
public class MicQueueConnectResp {
    private int position;
}
