/*
 * Maps each profile field tag to a fixed byte and back. getByteValue gives a constant's byte when
 * a field is written, and parseByte turns a byte that was read back into its constant, falling
 * back to TAG_UN_KNOW when no constant matches.
 */
package fentario.mchatcore.net.retrofit.entities;

/**
 * Tags of the profile blob fields written by UserBean and OwnerProfileBeen. The byte values are
 * the stored format, so they must not change.
 */
public enum UserDbTag {
    TAG_UN_KNOW(0),
    TAG_DB_SUID(1),
    TAG_DB_VIP(2),
    TAG_DB_HOST_TITLE(3),
    TAG_DB_LOOPER_TITLE(4),
    TAG_DB_FRIENDSCOUNT(5),
    TAG_DB_TALENT(6),
    TAG_DB_ELITE_START_TIME(7),
    TAG_DB_COIN(8),
    TAG_DB_DIAMONDS(9),
    TAG_DB_EMAIL(10),
    TAG_DB_CASH_OUT_ACCUNT(11),
    TAG_DB_BIRTHDAY(12),
    TAG_DB_INCOME(13),
    TAG_DB_PRIVILEGE(14),
    TAG_DB_PHONE(15),
    TAG_DB_EXP(16);

    private final byte byteValue;

    UserDbTag(int value) {
        // Every declared value lies in 0..16, so this narrowing cast keeps each one unchanged.
        byteValue = (byte) value;
    }

    public byte getByteValue() {
        return byteValue;
    }

    /**
     * Scans values() in order. For example, byte 16 returns TAG_DB_EXP, while 17 matches nothing
     * and also yields TAG_UN_KNOW.
     */
    public static UserDbTag parseByte(byte value) {
        for (UserDbTag tag : values()) {
            if (tag.byteValue == value) {
                return tag;
            }
        }
        return TAG_UN_KNOW;
    }
}
