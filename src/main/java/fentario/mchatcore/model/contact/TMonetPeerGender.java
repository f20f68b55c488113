/*
 * Gender enum with one constant whose getIntValue returns the numeric code 0.
 */
package fentario.mchatcore.model.contact;

public enum TMonetPeerGender {
    EGENDER_UNKNOWN(0);

    private final int intValue;

    TMonetPeerGender(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
