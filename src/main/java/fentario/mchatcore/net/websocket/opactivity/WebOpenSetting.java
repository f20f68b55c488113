package fentario.mchatcore.net.websocket.opactivity;

public class WebOpenSetting {
}
