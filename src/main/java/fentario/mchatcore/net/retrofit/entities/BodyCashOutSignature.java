/*
 * Holds a name for a uid. The private constructor takes both from the nested Builder through the
 * setters, and newBuilder(copy) pre-fills a builder with an existing object's two values so a
 * changed copy can be built.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyCashOutSignature {
    private String name;
    private int uid;

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * An unset name stays null and an unset uid stays 0, because the builder fields start at their
     * Java defaults and no check is made here.
     */
    private BodyCashOutSignature(Builder builder) {
        setUid(builder.uid);
        setName(builder.name);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(BodyCashOutSignature copy) {
        Builder builder = new Builder();
        builder.uid = copy.uid;
        builder.name = copy.name;
        return builder;
    }

    /**
     * With no declared constructor this builder is also publicly constructible with new Builder().
     */
    public static final class Builder {
        private String name;
        private int uid;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder uid(int uid) {
            this.uid = uid;
            return this;
        }

        public BodyCashOutSignature build() {
            return new BodyCashOutSignature(this);
        }
    }
}
