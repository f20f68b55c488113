/*
 * Holds a profile made of a UserBean plus wallet, contact, birthday, experience, cash-account and
 * privilege data, filled from JSON by Gson or from a local database row. Persistence goes through
 * one byte blob: serialize writes this bean's own fields as a short-TLV group and appends
 * user.serialize(). parseCursor rebuilds the user from the row's columns, then replays the blob
 * through parseTLVField, which handles the profile tags itself and forwards every other tag to the
 * user. The display helpers fall back to the configured user id or fixed defaults while user is
 * null. Instances come from builder(), or from newBuilder(), which pre-fills a builder from an
 * existing profile.
 */
package fentario.mchatcore.net.retrofit.entities;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import fentario.mchatcore.Configs;
import fentario.mchatcore.database.onymous.DBTableUserInfo;
import fentario.mchatcore.util.Util;
import fentario.mchatcore.util.tlv.BytesReader;
import fentario.mchatcore.util.tlv.BytesWriter;
import fentario.mchatcore.util.tlv.ITLVEntry;
import fentario.mchatcore.util.tlv.SimpleTLVEntry;

@Getter
public class OwnerProfileBeen implements IBlobAreaItem, Serializable {

    @Setter
    public UserBean user;

    @Setter
    public int coins;

    @Setter
    private int diamonds;

    @Setter
    private String income;

    @Setter
    private String phone;

    @Setter
    private String email;

    /**
     * Gson reads this from the JSON key email_verify. serialize does not write it, so a profile
     * loaded through parseCursor has it false.
     */
    @Setter
    @SerializedName("email_verify")
    private boolean emailVerified;

    /**
     * 1 : 可以发邮件
     * 0 ：不能发或已经发过邮件
     */
    private int sendEmailFlag;
    @Setter
    private long birthday;
    @Setter
    private long exp;
    @Setter
    @SerializedName("cash_account")
    private CashAccountDetailBean cashAccountDetail;
    @Setter
    private PrivilegeBean privilege;
    /**
     * qrBubbleTime is not written to the blob either, so it is kept only in memory or carried
     * across by the builder.
     */
    @Setter
    private long qrBubbleTime;

    /**
     * Returns null when user is null. Otherwise it starts from the user's column values and adds
     * the combined blob under "blob", the column that parseCursor reads back.
     */
    public ContentValues toContentValues() {
        if (user == null){
            return null;
        }
        ContentValues contentValues = user.toContentValues();
        contentValues.put("blob",serialize());
        return contentValues;
    }

    /**
     * Maps true to 1 and false to 0. The builder can store any int, and isSendEmailFlag treats
     * everything except exactly 1 as false, so a stored 2 reads as false.
     */
    public void setSendEmailFlag(boolean flag) {
        sendEmailFlag = flag ? 1 : 0;
    }

    /**
     * Without a user, falls back to the configured user id as a decimal string; for example, id
     * 12345 becomes "12345". getNameToProcess below uses the same fallback.
     */
    public String getNameToDisplay() {
        if (getUser() != null) {
            return getUser().getNameToDisplay();
        } else {
            return "" + Configs.GetUserId();
        }
    }

    public String getNameToProcess() {
        if (getUser() != null) {
            return getUser().getNameToProcess();
        } else {
            return "" + Configs.GetUserId();
        }
    }

    /**
     * Strips bidirectional text marks from name before comparing it with the user's processing
     * name. Any exception, including the one raised when user is null, yields false instead of
     * propagating.
     */
    public boolean isIdenticalName(String name) {
        try {
            return Util.removeBidiText(name).equals(getUser().getNameToProcess());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The defaults of 1 for gender and level, and an empty avatar URL, apply only while user is
     * null.
     */
    public int getGender() {
        if (getUser() != null) {
            return getUser().getGender();

        } else {
            return 1;
        }
    }


    public String getAvatar() {
        if (getUser() != null) {
            return getUser().getProfile_url();

        } else {
            return "";
        }
    }


    public int getLevel() {
        if (getUser() != null) {
            return getUser().getLevel();

        } else {
            return 1;
        }
    }

    /**
     * Requires a non-null user, because there is no fallback here.
     */
    public List<String> getAchievement() {
        return getUser().getAchievement();
    }

    public boolean isSendEmailFlag() {
        return sendEmailFlag == 1;
    }

    /**
     * Package-private all-fields constructor that the builder's build() calls.
     */
    OwnerProfileBeen(UserBean user, int coins, int diamonds, String income, String phone, String email, boolean emailVerified, int sendEmailFlag, long birthday, long exp, CashAccountDetailBean cashAccountDetail, PrivilegeBean privilege, long qrBubbleTime) {
        this.user = user;
        this.coins = coins;
        this.diamonds = diamonds;
        this.income = income;
        this.phone = phone;
        this.email = email;
        this.emailVerified = emailVerified;
        this.sendEmailFlag = sendEmailFlag;
        this.birthday = birthday;
        this.exp = exp;
        this.cashAccountDetail = cashAccountDetail;
        this.privilege = privilege;
        this.qrBubbleTime = qrBubbleTime;
    }

    /**
     * Fluent builder in which each setter stores its argument and returns the same builder. Fields
     * that are never set keep Java defaults (null, 0, false) in the built profile.
     */
    public static class OwnerProfileBeenBuilder {
        private UserBean user;
        private int coins;
        private int diamonds;
        private String income;
        private String phone;
        private String email;
        private boolean emailVerified;
        private int sendEmailFlag;
        private long birthday;
        private long exp;
        private CashAccountDetailBean cashAccountDetail;
        private PrivilegeBean privilege;
        private long qrBubbleTime;

        OwnerProfileBeenBuilder() {
        }

        public OwnerProfileBeenBuilder user(UserBean user) {
            this.user = user;
            return this;
        }

        public OwnerProfileBeenBuilder coins(int coins) {
            this.coins = coins;
            return this;
        }

        public OwnerProfileBeenBuilder diamonds(int diamonds) {
            this.diamonds = diamonds;
            return this;
        }

        public OwnerProfileBeenBuilder income(String income) {
            this.income = income;
            return this;
        }

        public OwnerProfileBeenBuilder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public OwnerProfileBeenBuilder email(String email) {
            this.email = email;
            return this;
        }

        public OwnerProfileBeenBuilder emailVerified(boolean emailVerified) {
            this.emailVerified = emailVerified;
            return this;
        }

        public OwnerProfileBeenBuilder sendEmailFlag(int sendEmailFlag) {
            this.sendEmailFlag = sendEmailFlag;
            return this;
        }

        public OwnerProfileBeenBuilder birthday(long birthday) {
            this.birthday = birthday;
            return this;
        }

        public OwnerProfileBeenBuilder exp(long exp) {
            this.exp = exp;
            return this;
        }

        public OwnerProfileBeenBuilder cashAccountDetail(CashAccountDetailBean cashAccountDetail) {
            this.cashAccountDetail = cashAccountDetail;
            return this;
        }

        public OwnerProfileBeenBuilder privilege(PrivilegeBean privilege) {
            this.privilege = privilege;
            return this;
        }

        public OwnerProfileBeenBuilder qrBubbleTime(long qrBubbleTime) {
            this.qrBubbleTime = qrBubbleTime;
            return this;
        }

        public OwnerProfileBeen build() {
            return new OwnerProfileBeen(user, coins, diamonds, income, phone, email, emailVerified, sendEmailFlag, birthday, exp, cashAccountDetail, privilege, qrBubbleTime);
        }
        @Override
        public String toString() {
            return "OwnerProfileBeen.OwnerProfileBeenBuilder(" +
                    "user=" + user +
                    ", coins=" + coins +
                    ", diamonds=" + diamonds +
                    ", income=" + income +
                    ", phone=" + phone +
                    ", email=" + email +
                    ", emailVerified=" + emailVerified +
                    ", sendEmailFlag=" + sendEmailFlag +
                    ", birthday=" + birthday +
                    ", exp=" + exp +
                    ", cashAccountDetail=" + cashAccountDetail +
                    ", privilege=" + privilege +
                    ", qrBubbleTime=" + qrBubbleTime + ")";
        }
    }

    public static OwnerProfileBeenBuilder builder() {
        return new OwnerProfileBeenBuilder();
    }

    /**
     * Pre-fills a builder from an existing profile. The user goes through
     * UserBean.newBuilder(...).build() rather than being passed along as-is, while
     * cashAccountDetail and privilege are handed over as the same object references and so are
     * shared with the source.
     */
    public static OwnerProfileBeenBuilder newBuilder(OwnerProfileBeen ownerProfileBeen) {
        UserBean copyUser = UserBean.newBuilder(ownerProfileBeen.user).build();
        return new OwnerProfileBeenBuilder()
                .user(copyUser)
                .coins(ownerProfileBeen.coins)
                .diamonds(ownerProfileBeen.diamonds)
                .income(ownerProfileBeen.income)
                .phone(ownerProfileBeen.phone)
                .email(ownerProfileBeen.email)
                .emailVerified(ownerProfileBeen.emailVerified)
                .sendEmailFlag(ownerProfileBeen.sendEmailFlag)
                .birthday(ownerProfileBeen.birthday)
                .exp(ownerProfileBeen.exp)
                .cashAccountDetail(ownerProfileBeen.cashAccountDetail)
                .privilege(ownerProfileBeen.privilege)
                .qrBubbleTime(ownerProfileBeen.qrBubbleTime);
    }

    /**
     * The Range suppression silences Android lint's warning that getColumnIndex may return -1 for
     * the "blob" column.
     */
    @SuppressLint("Range")
    public static OwnerProfileBeen parseCursor(Cursor cursor) {
        OwnerProfileBeen ownerProfileBeen = null;
        BytesReader reader = null;
        try{
            // The user's columns are decoded first, so that when the blob is replayed the default
            // branch of parseTLVField already has a user to forward tags to.
            ownerProfileBeen = OwnerProfileBeen.builder().user(UserBean.parseCursor(cursor)).build();
            reader = new BytesReader(cursor.getBlob(cursor.getColumnIndex("blob")));
            // The bean is handed to Util.parseTLVShort as the IBlobAreaItem that receives the
            // decoded entries. Profile tags land in the setters here, and other tags reach the
            // nested UserBean.
            Util.parseTLVShort(reader, ownerProfileBeen);
            return ownerProfileBeen;
        }catch (Exception e){
            e.printStackTrace();
            return ownerProfileBeen;
        }finally {
            // The reader is finished on every path. It stays null only when the failure happened
            // before it was created.
            if (reader != null){
                reader.finish();
            }
        }
    }

    /**
     * Ignores this instance's fields and loads the stored profile for the configured user id from
     * DBTableUserInfo.
     */
    public OwnerProfileBeen getCachedOwnerProfile() {
        return DBTableUserInfo.getIns().getOwnerProfileBeen(Configs.GetUserId());
    }

    @Override
    public void parseTLVField(byte tagByte, byte[] value) {
        // parseByte turns the raw byte into a UserDbTag. TAG_UN_KNOW entries are dropped, and any
        // tag without its own case here is forwarded to the user with the original byte.
        UserDbTag tag = UserDbTag.parseByte(tagByte);
        BytesReader reader = null;
        switch (tag){
            case TAG_DB_COIN:
                setCoins(Util.toInt(value));
                break;
            case TAG_DB_DIAMONDS:
                setDiamonds(Util.toInt(value));
                break;
            case TAG_DB_EMAIL:
                setEmail(Util.fromUTF8(value));
                break;
            case TAG_DB_CASH_OUT_ACCUNT:
                // A nested bean is parsed from its own TLV payload. A parse error is printed, and
                // the possibly partial bean is still set. The empty payload that serialize writes
                // for a null cashAccountDetail therefore reloads as a fresh CashAccountDetailBean,
                // not null.
                CashAccountDetailBean cashAccountDetailBean = new CashAccountDetailBean();
                try{
                    reader = new BytesReader(value);
                    Util.parseTLVShort(reader,cashAccountDetailBean);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if (reader != null){
                        reader.finish();
                    }
                }
                setCashAccountDetail(cashAccountDetailBean);
                break;
            case TAG_DB_BIRTHDAY:
                setBirthday(Util.toLong(value));
                break;
            case TAG_DB_INCOME:
                setIncome(Util.fromUTF8(value));
                break;
            case TAG_DB_PRIVILEGE:
                // Same pattern as the cash account: a null privilege, written as empty bytes,
                // reloads as a new PrivilegeBean.
                PrivilegeBean privilege = new PrivilegeBean();
                try {
                    reader = new BytesReader(value);
                    Util.parseTLVShort(reader, privilege);
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (reader != null){
                        reader.finish();
                    }
                }
                setPrivilege(privilege);
                break;
            case TAG_DB_PHONE:
                setPhone(Util.fromUTF8(value));
                break;
            case TAG_DB_EXP:
                setExp(Util.toLong(value));
                break;
            case TAG_UN_KNOW:
                break;
            default:
                // Relies on user being non-null, which parseCursor arranges by building the user
                // before the blob is replayed.
                getUser().parseTLVField(tagByte,value);
                break;
        }
    }

    /**
     * Writes nine profile entries as one short-TLV group, then appends the user's serialized
     * bytes. Null strings are stored as empty strings and null nested beans as empty byte arrays,
     * so after a reload they come back as "" and empty beans. emailVerified, sendEmailFlag and
     * qrBubbleTime are not written. It returns null if writing throws an IOException, and it needs
     * a non-null user.
     */
    @Override
    public byte[] serialize() {
        BytesWriter writer = new BytesWriter();
        List<ITLVEntry> entries = new ArrayList<>();
        entries.add(new SimpleTLVEntry(UserDbTag.TAG_DB_COIN.getByteValue(), Util.toBytes(coins)));
        entries.add(new SimpleTLVEntry(UserDbTag.TAG_DB_DIAMONDS.getByteValue(), Util.toBytes(diamonds)));
        entries.add(new SimpleTLVEntry(UserDbTag.TAG_DB_EMAIL.getByteValue(), Util.toBytes(email==null?"":email)));
        entries.add(new SimpleTLVEntry(UserDbTag.TAG_DB_CASH_OUT_ACCUNT.getByteValue(), cashAccountDetail==null?new byte[0]:cashAccountDetail.serialize()));
        entries.add(new SimpleTLVEntry(UserDbTag.TAG_DB_BIRTHDAY.getByteValue(), Util.toBytes(birthday)));
        entries.add(new SimpleTLVEntry(UserDbTag.TAG_DB_INCOME.getByteValue(), Util.toBytes(income==null?"":income)));
        entries.add(new SimpleTLVEntry(UserDbTag.TAG_DB_PRIVILEGE.getByteValue(), privilege==null?new byte[0]:privilege.serialize()));
        entries.add(new SimpleTLVEntry(UserDbTag.TAG_DB_PHONE.getByteValue(), Util.toBytes(phone==null?"":phone)));
        entries.add(new SimpleTLVEntry(UserDbTag.TAG_DB_EXP.getByteValue(), Util.toBytes(exp)));
        byte[] bytes = null;
        try {
            // The group comes first and the user bytes follow in the same stream, so one blob
            // column holds both and parseTLVField separates them again by tag.
            Util.writeTLVShortGroup(writer, entries);
            writer.write(user.serialize());
            bytes = writer.toByteArray();
            writer.finish();
        }catch (IOException e){
            e.printStackTrace();
        }
        return bytes;
    }

}
