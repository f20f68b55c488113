/*
 * Holds two lists of club settings, each read and replaced whole through its getter and setter.
 * Equality, hashing and text form are built from both lists, with null handled.
 */
package fentario.mchatcore.firebase.database.entity;

import java.util.List;

/**
 * The configuration class of Club information
 */
public class ClubConfigBean {
    private List<Object> club_category;
    private List<Object> member_level_resource;

    /**
     * equals calls canEqual on the other object, so a subclass that overrides this can refuse
     * equality in both directions.
     */
    protected boolean canEqual(Object obj) {
        return obj instanceof ClubConfigBean;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ClubConfigBean)) {
            return false;
        }
        ClubConfigBean clubConfigBean = (ClubConfigBean) obj;
        if (!clubConfigBean.canEqual(this)) {
            return false;
        }
        List club_category = getClub_category();
        List club_category2 = clubConfigBean.getClub_category();
        // Two null lists count as equal, but a null list and an empty list do not.
        if (club_category != null ? !club_category.equals(club_category2) : club_category2 != null) {
            return false;
        }
        List member_level_resource = getMember_level_resource();
        List member_level_resource2 = clubConfigBean.getMember_level_resource();
        if (member_level_resource != null ? !member_level_resource.equals(member_level_resource2) : member_level_resource2 != null) {
            return false;
        }
        return true;
    }

    public List<Object> getClub_category() {
        return this.club_category;
    }

    public List<Object> getMember_level_resource() {
        return this.member_level_resource;
    }

    public int hashCode() {
        List club_category = getClub_category();
        int i = 43;
        // A null list hashes as 43, and the 59 added here is the multiplier applied to a starting
        // value of 1. With both lists null the result is (43 + 59) * 59 + 43 = 6061.
        int hashCode = (club_category == null ? 43 : club_category.hashCode()) + 59;
        List member_level_resource = getMember_level_resource();
        int i2 = hashCode * 59;
        if (member_level_resource != null) {
            i = member_level_resource.hashCode();
        }
        return i2 + i;
    }

    public void setClub_category(List<Object> list) {
        this.club_category = list;
    }

    public void setMember_level_resource(List<Object> list) {
        this.member_level_resource = list;
    }

    public String toString() {
        return "ClubConfigBean(club_category=" + getClub_category() + ", member_level_resource=" + getMember_level_resource() + ")";
    }
}
