/*
 * Holds a single enabled flag with no getter or setter. The flag is set through the Builder, or
 * copied from an existing object by newBuilder(BodyNotificationSetting).
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyNotificationSetting {
    private boolean enabled;

    public static Builder newBuilder() {
        return new Builder();
    }

    private BodyNotificationSetting(Builder builder) {
        this.enabled = builder.enabled;
    }

    public static final class Builder {
        private boolean enabled;

        private Builder() {
        }

        public BodyNotificationSetting build() {
            return new BodyNotificationSetting(this);
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }

    /**
     * Leaves enabled at false. This public constructor is the only way for Java code to create an
     * instance without a builder.
     */
    public BodyNotificationSetting() {
    }

    public static Builder newBuilder(BodyNotificationSetting bodyNotificationSetting) {
        Builder builder = new Builder();
        builder.enabled = bodyNotificationSetting.enabled;
        return builder;
    }
}
