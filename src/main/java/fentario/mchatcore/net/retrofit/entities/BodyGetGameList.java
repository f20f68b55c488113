/*
 * Carries a host ID, an order type and a session ID for a game list request, assembled through the
 * nested Builder. Each Builder method stores one value and returns the same Builder, so calls
 * chain in any order before build() copies the values into a new instance.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyGetGameList {
    private int host_id;
    private int order_type;
    private String session_id;

    public int getHost_id() {
        return host_id;
    }

    public int getOrder_type() {
        return order_type;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setHost_id(int host_id) {
        this.host_id = host_id;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    /**
     * Only reachable through Builder.build(). An order_type never set on the Builder stays 0, and
     * session_id stays null.
     */
    private BodyGetGameList(Builder builder) {
        setHost_id(builder.host_id);
        setSession_id(builder.session_id);
        setOrder_type(builder.order_type);
    }

    public static final class Builder {
        private int host_id;
        private int order_type;
        private String session_id;

        public Builder() {
        }


        public Builder host_id(int val) {
            host_id = val;
            return this;
        }

        public Builder order_type(int val) {
            order_type = val;
            return this;
        }

        public Builder session_id(String val) {
            session_id = val;
            return this;
        }

        public BodyGetGameList build() {
            return new BodyGetGameList(this);
        }
    }
}
