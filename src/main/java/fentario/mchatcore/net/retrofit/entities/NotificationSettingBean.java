/*
 * One boolean flag; Lombok names its getter isEnabled and setter setEnabled.
 */
package fentario.mchatcore.net.retrofit.entities;

import lombok.Data;

@Data
public class NotificationSettingBean {
    private boolean enabled;
}
