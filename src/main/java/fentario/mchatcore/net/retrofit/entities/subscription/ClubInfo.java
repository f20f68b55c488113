/*
 * Holds one club record that ORMLite maps to the "ClubInfo" table and that can also be serialized.
 * Annotated fields are stored as columns. description, ownerAvatar and ranking have no annotation,
 * so they are not stored and come back empty or zero from a database read. Two getters derive
 * their results instead of returning a field. getAvatar falls back to the owner's picture, and
 * isOwn compares the owner with the current user id from Configs.
 */
package fentario.mchatcore.net.retrofit.entities.subscription;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import fentario.mchatcore.Configs;

@DatabaseTable(tableName = "ClubInfo")
public class ClubInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated row key, separate from the club id stored in the clubId column; ORMLite fills it
     * on insert.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int keyid;
    @DatabaseField(columnName = "clubId")
    private int id;
    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "ownerId")
    private int ownerId;
    @DatabaseField(columnName = "ownerName")
    private String ownerName;
    @DatabaseField(columnName = "avatar")
    private String avatar;
    @DatabaseField(columnName = "category")
    private String category;
    @DatabaseField(columnName = "createTime")
    private long createTime;
    @DatabaseField(columnName = "avail")
    private boolean avail = true;
    @DatabaseField(columnName = "own")
    private boolean own;
    @DatabaseField(columnName = "memberCount")
    private int memberCount;
    /**
     * Stored under the column name "astDate", so raw queries on this value must use that name.
     */
    @DatabaseField(columnName = "astDate")
    private long lastDate;
    /**
     * Not annotated, so these three fields are not stored; a row read back has null description
     * and ownerAvatar and ranking 0.
     */
    private String description;

    private String ownerAvatar;

    private int ranking;
    public String getAvatar() {
        // An empty or null avatar falls back to ownerAvatar. Because ownerAvatar is not stored, a
        // row read from the database with no avatar returns null here unless setOwnerAvatar was
        // called first.
        return TextUtils.isEmpty(avatar)? ownerAvatar : avatar;
    }

    public String getCategory() {
        return category;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }


    public int getId() {
        return id;
    }

    public int getKeyid() {
        return keyid;
    }

    public long getLastDate() {
        return lastDate;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getRanking() {
        return ranking;
    }

    public boolean isAvail() {
        return avail;
    }

    public boolean isOwn() {
        // Ignores the stored own flag and compares ownerId with the current user id on each call,
        // so the answer follows whichever user is logged in.
        return ownerId == Configs.GetUserId();
    }

    public void setAvail(boolean avail) {
        this.avail = avail;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyid(int keyid) {
        this.keyid = keyid;
    }

    public void setLastDate(long lastDate) {
        this.lastDate = lastDate;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the stored own column only; isOwn does not read it.
     */
    public void setOwn(boolean own) {
        this.own = own;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    /**
     * Sets own to true when the owner is the current user but never sets it back to false, so a
     * stored true survives a later change of owner.
     */
    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;

        if(ownerId == Configs.GetUserId()){
            setOwn(true);
        }
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

}
