/*
 * Plain public-field carrier for a callback reply's result code, message and data.
 */
package fentario.mchatcore.network.ws.bean;

public class MessageCallbackResponse {
    public Integer resultCode;
    public String message;
    public String data;
}
