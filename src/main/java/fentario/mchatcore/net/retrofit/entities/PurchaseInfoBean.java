/*
 * Holds a purchase data string and its signature. Instances come only from a Builder, either empty
 * from newBuilder() or pre-filled from an existing bean by newBuilder(copy).
 */
package fentario.mchatcore.net.retrofit.entities;

public class PurchaseInfoBean {
    private String data_signature;
    private String purchase_data;

    //region Builder.
    public static PurchaseInfoBean.Builder newBuilder() {
        return new PurchaseInfoBean.Builder();
    }

    public String getData_signature() {
        return this.data_signature;
    }

    public String getPurchase_data() {
        return this.purchase_data;
    }

    public void setData_signature(String str) {
        this.data_signature = str;
    }

    public void setPurchase_data(String str) {
        this.purchase_data = str;
    }

    /**
     * Private, so build is the only way to create an instance; the public setters can still change
     * a bean after it is built.
     */
    private PurchaseInfoBean(PurchaseInfoBean.Builder builder) {
        setData_signature(builder.data_signature);
        setPurchase_data(builder.purchase_data);
    }

    @SuppressWarnings({"CyclicClassDependency"})
    public static PurchaseInfoBean.Builder newBuilder(PurchaseInfoBean copy) {
        // Starts the builder with both strings from copy. Because strings are immutable, the copy
        // and the new bean never affect each other, and a null copy throws NullPointerException.
        PurchaseInfoBean.Builder builder = new PurchaseInfoBean.Builder();
        builder.data_signature(copy.data_signature);
        builder.purchase_data(copy.purchase_data);
        return builder;
    }

    /**
     * Both values stay null until set; each setter returns this so calls can be chained before
     * build.
     */
    public static final class Builder {
        private String data_signature;
        private String purchase_data;

        public Builder() {
        }

        public PurchaseInfoBean build() {
            return new PurchaseInfoBean(this);
        }

        public PurchaseInfoBean.Builder data_signature(String str) {
            this.data_signature = str;
            return this;
        }

        public PurchaseInfoBean.Builder purchase_data(String str) {
            this.purchase_data = str;
            return this;
        }
    }
}
