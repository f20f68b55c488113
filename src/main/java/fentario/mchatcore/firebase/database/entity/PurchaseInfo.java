/*
 * Maps one row of the ORMLite purchase_info table: a generated id, the raw billing JSON, the
 * package id and its tier. Callers store a purchase with the three-argument constructor. They read
 * it back through getPurchase, which parses the JSON again on each call, and getPkg, which
 * rebuilds a MemberShipPackage carrying only the id and tier.
 */
package fentario.mchatcore.firebase.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fentario.mchatcore.logic.inapppurchase.IAPProxy;

@DatabaseTable(tableName = "purchase_info")
public class PurchaseInfo {
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "purchase_info")
    private String json;

    @DatabaseField(columnName = "packageId")
    private String pkgId;

    @DatabaseField(columnName = "tier")
    private int tier;

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    public PurchaseInfo() {}

    public PurchaseInfo(String json, String pkgId, int tier) {
        this.json = json;
        this.pkgId = pkgId;
        this.tier = tier;

    }

    public int getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public MemberShipPackage getPkg() {
        MemberShipPackage pkg = new MemberShipPackage();
        pkg.setPackageId(pkgId);
        pkg.setTier(tier);
        return pkg;
    }

    public String getPkgId() {
        return pkgId;
    }

    public IAPProxy.BillingInfo getPurchase() {
        return IAPProxy.BillingInfo.fromJSON(json);
    }

    public int getTier() {
        return tier;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }
}
