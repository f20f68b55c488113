package fentario.mchatcore.net.websocket.opactivity;

public class GifPic {
}
