/*
 * Plain public-field carrier for a message callback request, with no logic or checks.
 */
package fentario.mchatcore.network.ws.bean;

public class MessageCallbackRequest {
    public String msgId;
    public Long clientTimestamp;
    public Integer userId;
    public Object extra;
}
