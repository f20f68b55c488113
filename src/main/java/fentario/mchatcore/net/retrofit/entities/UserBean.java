/*
 * Holds one user's profile for the app: ORMLite persists part of it to the "UserInfo" table, while
 * the rest is filled from the network and kept only in memory or Java serialization.
 * Privilege-based getters scan the serialized privilege list for the first entry of a given type,
 * and three effect getters switch to a lookup by svipRight when that value is non-zero. A small
 * block of extra fields (suid, vip, titles, friendsCount, talent, elite start time) travels
 * separately as TLV bytes: serialize writes it and parseTLVField reads it back, so the two must
 * keep the same tag set. toContentValues and parseCursor give a second, plain SQLite mapping under
 * their own column names, and the Builder copies a fixed subset of fields into a new instance.
 */
package fentario.mchatcore.net.retrofit.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import fentario.mchatcore.firebase.database.entity.GuestAudioFrameBean;
import fentario.mchatcore.firebase.database.entity.GuestVideoFrameBean;
import fentario.mchatcore.firebase.database.entity.TopFansWallBean;
import fentario.mchatcore.net.retrofit.entities.lobah.OnlineInfo;
import fentario.mchatcore.net.retrofit.entities.subscription.ClubInfo;
import fentario.mchatcore.util.Util;
import fentario.mchatcore.util.tlv.BytesWriter;
import fentario.mchatcore.util.tlv.ITLVEntry;
import fentario.mchatcore.util.tlv.SimpleTLVEntry;

@DatabaseTable(tableName = "UserInfo")
public class UserBean implements IBlobAreaItem, Serializable {
    /**
     * Role codes compared against the role field; isPartner, isRoleElite and isOfficialUser each
     * test role for exactly one of these values.
     */
    public static final int ROLE_NORMAL = 0;
    public static final int ROLE_PARTNER = 1;
    public static final int ROLE_ADMINISTRATOR = 2;
    public static final int ROLE_VERIFY = 3;
    public static final int ROLE_ELITE = 4;
    // 官方帐号
    public static final int ROLE_OFFICIAL = 98;

    /**
     * Java serialization checks this value when reading a stored UserBean, so older serialized
     * copies no longer load if it changes.
     */
    private static final long serialVersionUID = 4L;

    /**
     * Primary key of the ORMLite table; toContentValues and parseCursor carry the same value under
     * the column name "user_id".
     */
    @DatabaseField(columnName = "id", id = true)
    private int id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "level")
    private int level;

    private int gameLevel;
    private int showGameLevel;  // 是否显示游戏等级
    private int friendState;
    @DatabaseField(columnName = "profile_url")
    private String profile_url;

    @DatabaseField(columnName = "verified")
    private boolean verified;

    @DatabaseField(columnName = "broadcast_count")
    private int broadcast_count;

    @DatabaseField(columnName = "fans_count")
    private int fans_count;

    @DatabaseField(columnName = "following_count")
    private int following_count;

    @DatabaseField(columnName = "friendsCount")
    private int friendsCount; // 朋友数量

    @DatabaseField(columnName = "following")
    private boolean following;

    @DatabaseField(columnName = "tagline")
    private String tagline;

    @DatabaseField(columnName = "gender")
    private int gender;

    @DatabaseField(columnName = "role")
    private int role;

    //UID
    @DatabaseField(columnName = "suid")
    private String suid;

    @DatabaseField(columnName = "vip")
    private int vip;

    //主持人称号 0=普通用户
    @DatabaseField(columnName = "host_title")
    private int host_title;
    //fo loop 0=普通用戶
    @DatabaseField(columnName = "looper_title")
    private int looper_title;

    @DatabaseField(columnName = "talent")
    private String talent;

    @DatabaseField(columnName = "elite_start_time")
    private long elite_start_time;

    @DatabaseField(columnName = "remark")
    private String remark;

    @DatabaseField(columnName = "birthday")
    private long birthday;

    /**
     * Stored as one serialized blob, so any change to Privilege's fields or its serialVersionUID
     * affects reading rows already saved.
     */
    @DatabaseField(columnName = "privileges", dataType = DataType.SERIALIZABLE)
    private ArrayList<Privilege> privileges;

    /**
     * Also a serialized blob; Guardian fixes its serialVersionUID at 4L so stored rows stay
     * readable while the class is unchanged.
     */
    @DatabaseField(columnName = "guardian", dataType = DataType.SERIALIZABLE)
    private Guardian guardian;

    /**
     * userName and userId are separate from name and id; setName filters the name but setUserName
     * stores its value as given, and neither the Builder nor the TLV or cursor mappings carry
     * these two.
     */
    private String userName;
    private int userId;
    private int king;
    private int incognito;  // 隐身权限  是否打开隐身
    private String avatar;
    private OnlineInfo onlineInfo;
    private boolean hiddenPrivilege;
    //颜色等级
    private String levelBadgeUrl;

    private boolean tribe;

    // 礼物牆
    private BadgesProfile badges;

    private List<String> honorBadges;

    //上麦特效
    private String micEffect;
    private String guestEffect;
    private String photoWallFrame;
    //上麦勋章
    private String levelEffect;

    private String labelImage;//注册用户的标签文本
    private int onlineFlag;

    /**
     * While this is 0, the mic, guest and photo-wall effect getters return their own fields; any
     * other value switches them to a lookup keyed by it.
     */
    private int svipRight = 0;
    private boolean showBeautyFunc;  // 美颜按钮
    private boolean allowSVIPGame;  // 允许做svip
    private boolean allowHostChestbox;  // 允许做宝箱主播
    private boolean allowBringGoods;//是否允许直播带货

    //白名单手机号
    private PhoneInfo thirdPartyInfo;
    //当前国家码
    private String countryCode;

    private boolean online;

    public UserBean() {}

    /**
     * Looks at the first avatar privilege only and reports whether its value is positive; with no
     * list or no match it returns false, the same answer as a value of 0.
     */
    public boolean avatarPrivilege() {
        if (privileges != null) {
            for (Privilege each : privileges) {
                if (each != null && Privilege.getPrivilegeType(each) == Privilege.PRIVILEGE_AVATAR) {
                    return Privilege.getPrivilegeValue(each) > 0;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as avatarPrivilege for the border type: the first border entry decides, and a
     * value of 0 or below counts as no privilege.
     */
    public boolean borderPrivilege() {
        if (privileges != null) {
            for (Privilege each : privileges) {
                if (each != null && Privilege.getPrivilegeType(each) == Privilege.PRIVILEGE_BORDER) {
                    return Privilege.getPrivilegeValue(each) > 0;
                }
            }
        }
        return false;
    }

    public List<String> getAchievement() {
        return honorBadges;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the raw value of the first avatar-background entry, skipping null entries; 0 means
     * either no list, no match, or a stored value of 0.
     */
    public int getAvatarBackgroundPrivilege() {
        if (privileges != null) {
            for (Privilege each : privileges) {
                if (each != null && Privilege.getPrivilegeType(each) == Privilege.PRIVILEGE_AVATAR_BACKGROUND) {
                    return Privilege.getPrivilegeValue(each);
                }
            }
        }
        return 0;
    }

    /**
     * Value form of avatarPrivilege: the first avatar entry's value, or 0 when none is present.
     */
    public int getAvatarPrivilege() {
        if (privileges != null) {
            for (Privilege each : privileges) {
                if (each != null && Privilege.getPrivilegeType(each) == Privilege.PRIVILEGE_AVATAR) {
                    return Privilege.getPrivilegeValue(each);
                }
            }
        }
        return 0;
    }

    public BadgesProfile getBadges() {
        return badges;
    }

    public long getBirthday() {
        return birthday;
    }

    /**
     * Value of the first border entry, or 0; borderPrivilege is the boolean view of this same
     * lookup.
     */
    public int getBorderPrivilegeValue() {
        if (privileges != null) {
            for (Privilege each : privileges) {
                if (each != null && Privilege.getPrivilegeType(each) == Privilege.PRIVILEGE_BORDER) {
                    return Privilege.getPrivilegeValue(each);
                }
            }
        }
        return 0;
    }

    public int getBroadcast_count() {
        return broadcast_count;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getEliteStartTime() {
        return elite_start_time;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public int getFriendState() {
        return friendState;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public int getGender() {
        return gender;
    }

    public Guardian getGuardian() {
        return guardian;
    }

    /**
     * When svipRight is non-zero the stored guestEffect is ignored and the URL comes from
     * GuestVideoFrameBean; any exception from that lookup is printed and turned into "" rather
     * than falling back to guestEffect.
     */
    public String getGuestEffect() {
        if (getSvipRight() != 0) {
            try {
                return GuestVideoFrameBean.getImgUrlBy(getSvipRight());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return guestEffect;
    }

    public int getHostTitle() {
        return host_title;
    }

    public int getId() {
        return id;
    }

    public int getIncognito() {
        return incognito;
    }

    public String getLabelImage() {
        return labelImage;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelBadgeUrl() {
        return levelBadgeUrl;
    }

    public String getLevelEffect() {
        return levelEffect;
    }

    /**
     * Value of the first live-background entry, or 0 when the list is null or holds no such entry.
     */
    public int getLiverBackgroundPrivilege() {
        if (privileges != null) {
            for (Privilege each : privileges) {
                if (each != null && Privilege.getPrivilegeType(each) == Privilege.PRIVILEGE_LIVE_BACKGROUND) {
                    return Privilege.getPrivilegeValue(each);
                }
            }
        }
        return 0;
    }

    public int getLooperTitle() {
        return looper_title;
    }

    /**
     * Reads the member count of only the first club in the premium profile's own clubs; every step
     * of that chain is null-checked and an empty list gives 0, so callers never get an exception
     * here.
     */
    public int getMemberCount() {
        if (premium != null && premium.getPremiumProfile() != null
                && premium.getPremiumProfile().getMyClubs() != null
                && premium.getPremiumProfile().getMyClubs().size() > 0) {
            return premium.getPremiumProfile().getMyClubs().get(0).getMemberCount();
        }
        return 0;
    }

    /**
     * Same switch as getGuestEffect but looks up GuestAudioFrameBean; a failing lookup gives ""
     * while svipRight 0 gives the stored micEffect, which may be null.
     */
    public String getMicEffect() {
        if (getSvipRight() != 0) {
            try {
                return GuestAudioFrameBean.getImgUrlBy(getSvipRight());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return micEffect;
    }

    public String getName() {
        return name;
    }

    /**
     * getNameToDisplay passes the stored name through cureBidiText for showing, while
     * getNameToProcess strips bidi text with removeBidiText; setName has already applied
     * removeBidiText once on the way in.
     */
    public String getNameToDisplay() {
        return Util.cureBidiText(name);
    }

    public String getNameToProcess() {
        return Util.removeBidiText(name);
    }

    public int getOnlineFlag() {
        return onlineFlag;
    }

    public OnlineInfo getOnlineInfo() {
        return onlineInfo;
    }

    /**
     * Same pattern as the other effect getters, using TopFansWallBean and falling back to the
     * photoWallFrame field only when svipRight is 0.
     */
    public String getPhotoWallFrame() {
        if (getSvipRight() != 0) {
            try {
                return TopFansWallBean.getImgUrlBy(getSvipRight());
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return photoWallFrame;
    }

    public Premium getPremium() {
        return premium;
    }

    public ArrayList<Privilege> getPrivileges() {
        return privileges;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public String getRemark() {
        return remark;
    }

    public int getRole() {
        return role;
    }

    /**
     * Shortcut for the two-argument form with "..." as the suffix; see that method for what
     * happens when the name is shorter than maxSize.
     */
    public String getShorterNameToDisplay(int maxSize) {
        return getShorterNameToDisplay(maxSize, "...");
    }

    public int getShowGameLevel() {
        return showGameLevel;
    }

    public String getSuid() {
        return suid;
    }

    public int getSvipRight() {
        return svipRight;
    }

    public String getTagline() {
        return tagline;
    }

    public String getTalent() {
        return talent;
    }

    public PhoneInfo getThirdPartyInfo() {
        return thirdPartyInfo;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getVip() {
        return vip;
    }

    public boolean hasMedalEffect() {
        return !TextUtils.isEmpty(levelEffect);
    }

    /**
     * True from level 10 upward, e.g. level 9 gives false and level 10 gives true.
     */
    public boolean hasReplayPrivalige() {
        return level >= 10;
    }

    /**
     * True when either the host title or the looper title is above 0; both at 0 means no special
     * title.
     */
    public boolean hasSpecialTitle() {
        return getHostTitle() > 0 || getLooperTitle() > 0;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the same 19 persisted-style fields the private constructor reads back, so
     * newBuilder(base).build() yields a copy of those fields only; userId, premium, privileges,
     * effects and every other in-memory field start out empty in the copy.
     */
    public static Builder newBuilder(UserBean base) {
        Builder builder = new Builder();
        Builder.setId(builder, base.id);
        Builder.setName(builder, base.name);
        Builder.setLevel(builder, base.level);
        Builder.setProfileUrl(builder, base.profile_url);
        Builder.setVerified(builder, base.verified);
        Builder.setBroadcastCount(builder, base.broadcast_count);
        Builder.setFansCount(builder, base.fans_count);
        Builder.setFollowingCount(builder, base.following_count);
        Builder.setFriendsCount(builder, base.friendsCount);
        Builder.setFollowing(builder, base.following);
        Builder.setTagline(builder, base.tagline);
        Builder.setGender(builder, base.gender);
        Builder.setRole(builder, base.role);
        Builder.setSuid(builder, base.suid);
        Builder.setVip(builder, base.vip);
        Builder.setHostTitle(builder, base.host_title);
        Builder.setLooperTitle(builder, base.looper_title);
        Builder.setTalent(builder, base.talent);
        Builder.setEliteStartTime(builder, base.elite_start_time);
        return builder;
    }

    public boolean isAllowBringGoods() {
        return allowBringGoods;
    }

    public boolean isAllowHostChestbox() {
        return allowHostChestbox;
    }

    public boolean isAllowSVIPGame() {
        return allowSVIPGame;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isHiddenPrivilege() {
        return hiddenPrivilege;
    }

    public int isKing() {
        return king;
    }

    /**
     * Presence test: any entry of the blue-verify type makes this true, whatever its value, unlike
     * the value-based checks above.
     */
    public boolean isKolVerify() {
        if (privileges != null) {
            for (Privilege each : privileges) {
                if (each != null && Privilege.getPrivilegeType(each) == Privilege.PRIVILEGE_BLUE_VERIFY) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isOfficialUser() {
        return role == ROLE_OFFICIAL;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Only 1 counts as switched on; 0 and any other value read as off.
     */
    public boolean isOpenIcognitoPrivilege() {
        return incognito == 1;//1打开隐身 0关闭隐身
    }

    public boolean isPartner() {
        return role == ROLE_PARTNER;
    }

    public boolean isRoleElite() {
        return role == ROLE_ELITE;
    }

    /**
     * Decided by the privileges list (green-verify type present, value ignored), not by the role
     * field or ROLE_VERIFY.
     */
    public boolean isRoleVerify() {
        if (privileges != null) {
            for (Privilege each : privileges) {
                if (each != null && Privilege.getPrivilegeType(each) == Privilege.PRIVILEGE_GREEN_VERIFY) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isShowBeautyFunc() {
        return showBeautyFunc;
    }

    public boolean isTribe() {
        return tribe;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Reads back one TLV entry written by serialize; the tag byte picks the field and value is
     * decoded as UTF-8, int or long to match how serialize encoded it.
     */
    @Override
    public void parseTLVField(byte tag, byte[] value) {
        // Adding a field to the TLV block needs a new case here and a matching entry in serialize,
        // or the value is written but never restored.
        switch (UserDbTag.parseByte(tag)) {
            case TAG_DB_SUID:
                suid = Util.fromUTF8(value);
                break;
            case TAG_DB_VIP:
                vip = Util.toInt(value);
                break;
            case TAG_DB_HOST_TITLE:
                host_title = Util.toInt(value);
                break;
            case TAG_DB_LOOPER_TITLE:
                looper_title = Util.toInt(value);
                break;
            case TAG_DB_FRIENDSCOUNT:
                friendsCount = Util.toInt(value);
                break;
            case TAG_DB_TALENT:
                talent = Util.fromUTF8(value);
                break;
            case TAG_DB_ELITE_START_TIME:
                elite_start_time = Util.toLong(value);
                break;
            // Tags this class does not handle are ignored, so a blob carrying extra entries still
            // loads the fields it knows.
            default:
                break;
        }
    }

    /**
     * Packs the seven extra fields into one TLV group in the order suid, vip, host title, looper
     * title, friends count, talent, elite start time; parseTLVField restores them.
     */
    @Override
    public byte[] serialize() {
        byte[] resultBytes = null;
        BytesWriter bytesWriter = new BytesWriter();
        ArrayList<ITLVEntry> datas = new ArrayList<ITLVEntry>();
        // A null suid is written as an empty string, so after a round trip it comes back as ""
        // rather than null.
        datas.add(new SimpleTLVEntry(UserDbTag.TAG_DB_SUID.getByteValue(), Util.toBytes(suid == null ? "" : suid)));
        datas.add(new SimpleTLVEntry(UserDbTag.TAG_DB_VIP.getByteValue(), Util.toBytes(vip)));
        datas.add(new SimpleTLVEntry(UserDbTag.TAG_DB_HOST_TITLE.getByteValue(), Util.toBytes(host_title)));
        datas.add(new SimpleTLVEntry(UserDbTag.TAG_DB_LOOPER_TITLE.getByteValue(), Util.toBytes(looper_title)));
        datas.add(new SimpleTLVEntry(UserDbTag.TAG_DB_FRIENDSCOUNT.getByteValue(), Util.toBytes(friendsCount)));
        datas.add(new SimpleTLVEntry(UserDbTag.TAG_DB_TALENT.getByteValue(), Util.toBytes(talent)));
        datas.add(new SimpleTLVEntry(UserDbTag.TAG_DB_ELITE_START_TIME.getByteValue(), Util.toBytes(elite_start_time)));
        try {
            // The byte array is taken before finish() is called; if writing throws IOException the
            // trace is printed and the method returns null, so callers must accept a null result.
            Util.writeTLVShortGroup(bytesWriter, datas);
            resultBytes = bytesWriter.toByteArray();
            bytesWriter.finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultBytes;
    }

    public void setAllowBringGoods(boolean allowBringGoods) {
        this.allowBringGoods = allowBringGoods;
    }

    public void setAllowHostChestbox(boolean allowHostChestbox) {
        this.allowHostChestbox = allowHostChestbox;
    }

    public void setAllowSVIPGame(boolean allowSVIPGame) {
        this.allowSVIPGame = allowSVIPGame;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBadges(BadgesProfile badges) {
        this.badges = badges;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setBroadcast_count(int broadcast_count) {
        this.broadcast_count = broadcast_count;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEliteStartTime(long elite_start_time) {
        this.elite_start_time = elite_start_time;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public void setFriendState(int friendState) {
        this.friendState = friendState;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGuardian(Guardian guardian) {
        this.guardian = guardian;
    }

    public void setHiddenPrivilege(boolean hiddenPrivilege) {
        this.hiddenPrivilege = hiddenPrivilege;
    }

    public void setHostTitle(int host_title) {
        this.host_title = host_title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIncognito(int incognito) {
        this.incognito = incognito;
    }

    public void setLabelImage(String labelImage) {
        this.labelImage = labelImage;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelBadgeUrl(String levelBadgeUrl) {
        this.levelBadgeUrl = levelBadgeUrl;
    }

    public void setLooperTitle(int looper_title) {
        this.looper_title = looper_title;
    }

    /**
     * Every path that sets the name, including parseCursor and the Builder constructor, goes
     * through here, so the stored name never keeps the bidi text that removeBidiText strips.
     */
    public void setName(String name) {
        //过滤非法字符
        this.name = Util.removeBidiText(name);
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOnlineFlag(int onlineFlag) {
        this.onlineFlag = onlineFlag;
    }

    public void setOnlineInfo(OnlineInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }

    public void setPremium(Premium premium) {
        this.premium = premium;
    }

    public void setPrivileges(ArrayList<Privilege> privileges) {
        this.privileges = privileges;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setShowBeautyFunc(boolean showBeautyFunc) {
        this.showBeautyFunc = showBeautyFunc;
    }

    public void setShowGameLevel(int showGameLevel) {
        this.showGameLevel = showGameLevel;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setTalent(String talent) {
        this.talent = talent;
    }

    public void setThirdPartyInfo(PhoneInfo thirdPartyInfo) {
        this.thirdPartyInfo = thirdPartyInfo;
    }

    public void setTribe(boolean tribe) {
        this.tribe = tribe;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Returns whether the first title-type entry has a positive value, and false when the list is
     * null or has no such entry.
     */
    public boolean titlePrivilege() {
        if (privileges != null) {
            for (Privilege each : privileges) {
                if (Privilege.getPrivilegeType(each) == Privilege.PRIVILEGE_TITLE) {
                    return Privilege.getPrivilegeValue(each) > 0;
                }
            }
        }
        return false;
    }

    /**
     * Builds a row for a plain SQLite table whose columns differ from the ORMLite ones: the id
     * goes under "user_id" and the two booleans are stored as 1 or 0.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Only these twelve values are written; parseCursor reads back exactly the same set of
        // column names.
        values.put("user_id", id);
        values.put("name", Util.removeBidiText(name));
        values.put("level", level);
        values.put("role", role);
        values.put("profile_url", profile_url);
        values.put("verified", verified ? 1 : 0);
        values.put("gender", gender);
        values.put("tagline", tagline);
        values.put("broadcast_count", broadcast_count);
        values.put("fans_count", fans_count);
        values.put("following_count", following_count);
        values.put("following", following ? 1 : 0);
        return values;
    }

    /**
     * Expects a cursor already moved to a row that has every column listed in toContentValues; a
     * missing column makes getColumnIndex return -1 and the getter fail.
     */
    public static UserBean parseCursor(Cursor cursor) {
        UserBean userBean = new UserBean();
        userBean.setId(cursor.getInt(cursor.getColumnIndex("user_id")));
        userBean.setName(cursor.getString(cursor.getColumnIndex("name")));
        userBean.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        userBean.setRole(cursor.getInt(cursor.getColumnIndex("role")));
        userBean.setProfile_url(cursor.getString(cursor.getColumnIndex("profile_url")));
        // Only a stored 1 means true; 0 and any other number become false, matching how
        // toContentValues writes it.
        if (cursor.getInt(cursor.getColumnIndex("verified")) == 1) {
            userBean.setVerified(true);
        } else {
            userBean.setVerified(false);
        }
        userBean.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
        userBean.setTagline(cursor.getString(cursor.getColumnIndex("tagline")));
        userBean.setBroadcast_count(cursor.getInt(cursor.getColumnIndex("broadcast_count")));
        userBean.setFans_count(cursor.getInt(cursor.getColumnIndex("fans_count")));
        userBean.setFollowing_count(cursor.getInt(cursor.getColumnIndex("following_count")));
        if (cursor.getInt(cursor.getColumnIndex("following")) == 1) {
            userBean.setFollowing(true);
        } else {
            userBean.setFollowing(false);
        }
        return userBean;
    }

    /**
     * Fluent builder for a new UserBean; its private constructor means instances come only from
     * newBuilder, and the static accessor pairs let newBuilder(base) and the private UserBean
     * constructor move values without going through the fluent methods.
     */
    public static final class Builder {
        private int id;
        private boolean email_verify;
        private int level;
        private long exp;
        private String name;
        private String profile_url;
        private boolean verified;

        private int broadcast_count;
        private int fans_count;

        private int following_count;
        private int friendsCount;
        private boolean following;
        private String tagline;

        private int gender;
        private int role;

        private String suid;

        private int vip;

        private int host_title;
        private int looper_title;

        private String talent;
        private long elite_start_time;

        /**
         * Private so that a Builder is created only through UserBean.newBuilder.
         */
        private Builder() {}

        static void setHostTitle(Builder builder, int host_title) {
            builder.host_title = host_title;
        }

        static void setId(Builder builder, int id) {
            builder.id = id;
        }

        static void setLevel(Builder builder, int level) {
            builder.level = level;
        }

        static void setLooperTitle(Builder builder, int looper_title) {
            builder.looper_title = looper_title;
        }

        static void setName(Builder builder, String name) {
            builder.name = name;
        }

        static void setProfileUrl(Builder builder, String profile_url) {
            builder.profile_url = profile_url;
        }

        static void setRole(Builder builder, int role) {
            builder.role = role;
        }

        static void setSuid(Builder builder, String suid) {
            builder.suid = suid;
        }

        static void setTagline(Builder builder, String tagline) {
            builder.tagline = tagline;
        }

        static void setTalent(Builder builder, String talent) {
            builder.talent = talent;
        }

        static void setVerified(Builder builder, boolean verified) {
            builder.verified = verified;
        }

        static void setVip(Builder builder, int vip) {
            builder.vip = vip;
        }

        /**
         * Static helpers from here on read or write one field of a given builder; they serve
         * newBuilder(base) and the UserBean(Builder) constructor.
         */
        static int getBroadcastCount(Builder instance) {
            return instance.broadcast_count;
        }

        static void setBroadcastCount(Builder instance, int count) {
            instance.broadcast_count = count;
        }

        public Builder broadcast_count(int count) {
            this.broadcast_count = count;
            return this;
        }

        static void setEliteStartTime(Builder instance, long elite_start_time) {
            instance.elite_start_time = elite_start_time;
        }

        static long getEliteStartTime(Builder instance) {
            return instance.elite_start_time;
        }

        /**
         * Takes an int and widens it to the long field, e.g. 1700 becomes 1700L.
         */
        public Builder elite_start_time(int sec) {
            this.elite_start_time = sec;
            return this;
        }

        static int getFansCount(Builder instance) {
            return instance.fans_count;
        }

        static void setFansCount(Builder instance, int count) {
            instance.fans_count = count;
        }

        public Builder fans_count(int count) {
            this.fans_count = count;
            return this;
        }

        static void setFollowing(Builder instance, boolean following) {
            instance.following = following;
        }

        static boolean isFollowing(Builder instance) {
            return instance.following;
        }

        public Builder following(boolean is) {
            this.following = is;
            return this;
        }

        static int getFollowingCount(Builder i) {
            return i.following_count;
        }

        public Builder following_count(int count) {
            this.following_count = count;
            return this;
        }

        static void setFollowingCount(Builder i, int count) {
            i.following_count = count;
        }

        static int getFriendsCount(Builder i) {
            return i.friendsCount;
        }

        static void setFriendsCount(Builder i, int count) {
            i.friendsCount = count;
        }

        static int getGender(Builder i) {
            return i.gender;
        }

        static void setGender(Builder i, int gender) {
            i.gender = gender;
        }

        static int getHostTitle(Builder i) {
            return i.host_title;
        }

        static int getId(Builder i) {
            return i.id;
        }

        static int getLevel(Builder i) {
            return i.level;
        }

        static int getLooperTitle(Builder i) {
            return i.looper_title;
        }

        static String getName(Builder i) {
            return i.name;
        }

        static String getProfileUrl(Builder i) {
            return i.profile_url;
        }

        static int getRole(Builder i) {
            return i.role;
        }

        static String getSuid(Builder i) {
            return i.suid;
        }

        static int getVip(Builder i) {
            return i.vip;
        }

        static String getTagline(Builder i) {
            return i.tagline;
        }

        static String getTalent(Builder i) {
            return i.talent;
        }

        static boolean isVerified(Builder i) {
            return i.verified;
        }

        public Builder email_verify(boolean email_verify) {
            this.email_verify = email_verify;
            return this;
        }

        public Builder exp(long exp) {
            this.exp = exp;
            return this;
        }

        public Builder friendsCount(int friendsCount) {
            this.friendsCount = friendsCount;
            return this;
        }

        public Builder gender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder hostTitle(int host_title) {
            this.host_title = host_title;
            return this;
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder level(int level) {
            this.level = level;
            return this;
        }

        public Builder looperTitle(int looper_title) {
            this.looper_title = looper_title;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder profile_url(String url) {
            this.profile_url = url;
            return this;
        }

        public Builder role(int role) {
            this.role = role;
            return this;
        }

        public Builder suid(String suid) {
            this.suid = suid;
            return this;
        }

        public Builder tagline(String tag) {
            this.tagline = tag;
            return this;
        }

        public Builder talent(String talent) {
            this.talent = talent;
            return this;
        }

        public Builder verified(boolean verified) {
            this.verified = verified;
            return this;
        }

        public Builder vip(int vip) {
            this.vip = vip;
            return this;
        }

        /**
         * Each call makes a new UserBean from the current builder values, so one builder can
         * produce several independent instances.
         */
        public UserBean build() {
            return new UserBean(this);
        }
    }

    /**
     * Cuts the name after len code points, not chars, so a character outside the BMP is never
     * split: "Alexander" with len 4 and "..." gives "Alex...".
     */
    public String getShorterNameToDisplay(int len, String ext) {
        try {
            StringBuilder sb = new StringBuilder();
            // offsetByCodePoints throws when the name has fewer than len code points, and a null
            // name throws too; both cases fall to the catch below.
            sb.append(name.substring(0, name.offsetByCodePoints(0, len)));
            sb.append((Util.isNullOrEmpty(ext)) ? "" : ext);
            String result = sb.toString();
            return Util.cureBidiText(result);
        } catch (Exception e) {
        }
        // Fallback for short or null names: the whole name is returned without the suffix, e.g.
        // "Bob" with len 4 gives "Bob", not "Bob...".
        return Util.cureBidiText(name);
    }

    /**
     * Creates a UserBean holding only the minimal fields copied from the builder.
     */
    private UserBean(Builder builder) {

        // Goes through the public setters, so setName filters the builder's name the same way as
        // any other assignment.
        setId(Builder.getId(builder));
        setName(Builder.getName(builder));
        setLevel(Builder.getLevel(builder));
        setProfile_url(Builder.getProfileUrl(builder));
        setVerified(Builder.isVerified(builder));

        setBroadcast_count(Builder.getBroadcastCount(builder));
        setFans_count(Builder.getFansCount(builder));

        setFollowing_count(Builder.getFollowingCount(builder));
        setFriendsCount(Builder.getFriendsCount(builder));
        setFollowing(Builder.isFollowing(builder));
        setTagline(Builder.getTagline(builder));

        setGender(Builder.getGender(builder));
        setRole(Builder.getRole(builder));
        setSuid(Builder.getSuid(builder));
        setVip(Builder.getVip(builder));

        setHostTitle(Builder.getHostTitle(builder));
        setLooperTitle(Builder.getLooperTitle(builder));
        setTalent(Builder.getTalent(builder));
        setEliteStartTime(Builder.getEliteStartTime(builder));
    }

    /**
     * Not an ORMLite column; it is filled only through setPremium and read by getMemberCount.
     */
    private Premium premium;

    /**
     * Wraps the premium profile together with a user id; getMemberCount reaches the clubs through
     * this object.
     */
    public static class Premium implements Serializable {
        private PremiumProfile premiumProfile;
        private int userId;

        public PremiumProfile getPremiumProfile() {
            return premiumProfile;
        }

        public int getUserId() {
            return userId;
        }

        public void setPremiumProfile(PremiumProfile premiumProfile) {
            this.premiumProfile = premiumProfile;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    /**
     * Premium subscription data: expiry, tier, availability and two club lists, where
     * getMemberCount uses only the first entry of myClubs.
     */
    public static class PremiumProfile implements Serializable {
        private long expiryTime;
        private int id;
        private boolean isAvail;
        private List<ClubInfo> myClubs;
        private List<ClubInfo> myJoinedClubs;
        private int tier;
        private int userId;

        public long getExpiryTime() {
            return expiryTime;
        }

        public int getId() {
            return id;
        }

        public List<ClubInfo> getMyClubs() {
            return myClubs;
        }

        public List<ClubInfo> getMyJoinedClubs() {
            return myJoinedClubs;
        }

        public int getTier() {
            return tier;
        }

        public int getUserId() {
            return userId;
        }

        public boolean isAvail() {
            return isAvail;
        }

        public void setAvail(boolean isAvail) {
            this.isAvail = isAvail;
        }

        public void setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMyClubs(List<ClubInfo> myClubs) {
            this.myClubs = myClubs;
        }

        public void setMyJoinedClubs(List<ClubInfo> myJoinedClubs) {
            this.myJoinedClubs = myJoinedClubs;
        }

        public void setTier(int tier) {
            this.tier = tier;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "PremiumProfile{"
                    + "expiryTime=" + expiryTime
                    + ", id=" + id
                    + ", isAvail=" + isAvail
                    + ", myClubs=" + myClubs
                    + ", myJoinedClubs=" + myJoinedClubs
                    + ", tier=" + tier
                    + ", userId=" + userId
                    + '}';
        }
    }

    /**
     * One (type, value) pair from the user's privilege list; UserBean's lookup methods match on
     * type and read value through the static accessors.
     */
    public static class Privilege implements Serializable {
        public static final int PRIVILEGE_AVATAR = 12;
        /**
         * 直播间分享背景
         */
        public static final int PRIVILEGE_AVATAR_BACKGROUND = 14;
        /**
         * These private type codes are visible inside UserBean, where the verify, border and title
         * checks use them.
         */
        private static final int PRIVILEGE_BLUE_VERIFY = 15;
        private static final int PRIVILEGE_BORDER = 10;

        public static final int PRIVILEGE_GIFT = 100;
        private static final int PRIVILEGE_GREEN_VERIFY = 13;
        /**
         * 直播间背景
         */
        public static final int PRIVILEGE_LIVE_BACKGROUND = 16;
        private static final int PRIVILEGE_TITLE = 11;
        private static final long serialVersionUID = 4L;
        private int type;
        private int value;

        public Privilege(int type, int value) {
            this.type = type;
            this.value = value;
        }

        /**
         * Static accessors used by UserBean's scans; they throw on a null argument, which is why
         * most callers skip null entries first.
         */
        static int getPrivilegeType(Privilege privilege) {
            return privilege.type;
        }

        static int getPrivilegeValue(Privilege privilege) {
            return privilege.value;
        }

        public int getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Guardian details stored with the user as a serialized blob; its serialVersionUID is fixed at
     * 4L like the outer class.
     */
    public static class Guardian implements Serializable {
        private static final long serialVersionUID = 4L;
        private int incognito;
        private String name;
        private String profile_url;
        private String resource;
        private int user_id;


        public int getIncognito() {
            return incognito;
        }

        /**
         * Same pair as on UserBean: cureBidiText for showing, removeBidiText for processing,
         * applied to a name already filtered by setName.
         */
        public String getNameToDisplay() {
            return Util.cureBidiText(name);
        }

        public String getNameToProcess() {
            return Util.removeBidiText(name);
        }

        public String getProfile_url() {
            return profile_url;
        }

        public String getResource() {
            return resource;
        }

        public int getUser_id() {
            return user_id;
        }

        public boolean isOpenIcognitoPrivilege() {
            return incognito == 1;
        }

        public void setIncognito(int incognito) {
            this.incognito = incognito;
        }

        /**
         * Filters the name on input so a stored guardian name never keeps the bidi text
         * removeBidiText strips.
         */
        public void setName(String name) {
            //过滤非法字符
            this.name = Util.removeBidiText(name);
        }

        public void setProfile_url(String url) {
            this.profile_url = url;
        }

        public void setResource(String value) {
            this.resource = value;
        }

        public void setUser_id(int value) {
            this.user_id = value;
        }

    }


    @Data
    @lombok.Builder
    public static class PhoneInfo implements Serializable {
        String phone;
    }
}
