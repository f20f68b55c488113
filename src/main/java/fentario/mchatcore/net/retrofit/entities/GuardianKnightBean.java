/*
 * Holds one guardian record: the guardian user, the host being guarded, coin amounts, a start and
 * end time and several int flags read as booleans. The derived getters read display fields from
 * the two UserBean objects, with empty or zero defaults for the host when it is absent. equals and
 * hashCode cover every field, so two records match only when all primitives and both users are
 * equal.
 */
package fentario.mchatcore.net.retrofit.entities;

public class GuardianKnightBean {
    public static final int TYPE_CURRENT_GUARD = 0;
    public static final int TYPE_HISTORY_GUARD = 1;
    /**
     * Private and not read anywhere in this class; the public check on isHostHistory compares
     * against the literal 1 instead.
     */
    private static final int TYPE_HOST_HISTORY = 1;
    private int bidSelf;
    private int coins;
    private int coinsInterval;
    private long endTime;
    private UserBean guardian;
    private UserBean host;
    private int incognito;
    private int isHostHistory;
    private int nextCoins;
    private long startTime;
    private int typeId;

    /**
     * The flag arrives as an int, and only the value 1 counts as true; 0, 2 or any other value
     * gives false.
     */
    public boolean canBidSelf() {
        return this.bidSelf == 1;
    }

    protected boolean canEqual(Object other) {
        return other instanceof GuardianKnightBean;
    }

    /**
     * Matches TYPE_CURRENT_GUARD; a typeId of 1 (TYPE_HISTORY_GUARD) or any other value gives
     * false.
     */
    public boolean currentGuardian() {
        return this.typeId == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GuardianKnightBean)) {
            return false;
        }
        GuardianKnightBean other = (GuardianKnightBean) o;
        // Primitive fields are compared first so the UserBean equals calls run only when all of
        // them already match; canEqual lets a subclass refuse equality from its own side.
        if (!other.canEqual(this) || getCoins() != other.getCoins() || getNextCoins() != other.getNextCoins() || getCoinsInterval() != other.getCoinsInterval() || getStartTime() != other.getStartTime() || getEndTime() != other.getEndTime() || getTypeId() != other.getTypeId() || getIsHostHistory() != other.getIsHostHistory() || getBidSelf() != other.getBidSelf() || getIncognito() != other.getIncognito()) {
            return false;
        }
        UserBean this$guardian = getGuardian();
        UserBean other$guardian = other.getGuardian();
        // Null-safe comparison: two null guardians count as equal, while exactly one null makes
        // the records unequal.
        if (this$guardian != null ? !this$guardian.equals(other$guardian) : other$guardian != null) {
            return false;
        }
        UserBean this$host = getHost();
        UserBean other$host = other.getHost();
        if (this$host == null) {
            if (other$host == null) {
                return true;
            }
        } else if (this$host.equals(other$host)) {
            return true;
        }
        return false;
    }

    public int getBidSelf() {
        return this.bidSelf;
    }

    public int getCoins() {
        return this.coins;
    }

    public int getCoinsInterval() {
        return this.coinsInterval;
    }

    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Unlike the guardian getters below, these host getters fall back to "" or 0 when host is
     * null.
     */
    public String getGuardOfAvatar() {
        return this.host != null ? this.host.getProfile_url() : "";
    }

    public int getGuardOfId() {
        return this.host != null ? this.host.getId() : 0;
    }

    public String getGuardOfName() {
        return this.host != null ? this.host.getNameToDisplay() : "";
    }

    public UserBean getGuardian() {
        return this.guardian;
    }

    /**
     * Reads guardian without a null check, so callers need haveGuardian() to be true first.
     */
    public String getGuardianAvatar() {
        return this.guardian.getProfile_url();
    }

    public int getGuardianId() {
        return this.guardian != null ? this.guardian.getId() : 0;
    }

    public String getGuardianName() {
        return this.guardian.getNameToDisplay();
    }

    public UserBean getHost() {
        return this.host;
    }

    public int getIncognito() {
        return this.incognito;
    }

    public int getIsHostHistory() {
        return this.isHostHistory;
    }

    public int getNextCoins() {
        return this.nextCoins;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getTypeId() {
        return this.typeId;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with multiplier 59; with coins=1, nextCoins=0 and
        // coinsInterval=0 this gives ((1+59)*59)*59 = 208860.
        int result = (((((getCoins() + 59) * 59) + getNextCoins()) * 59) + getCoinsInterval());
        long $startTime = getStartTime();
        // Longs are reduced to an int by XOR-ing their high and low 32 bits; the trailing *59
        // prepares for adding endTime.
        result = ((result * 59) + ((int) ($startTime ^ ($startTime >>> 32)))) * 59;
        long $endTime = getEndTime();
        result = ((((((((result + ((int) ($endTime ^ ($endTime >>> 32)))) * 59) + getTypeId()) * 59) + getIsHostHistory()) * 59) + getBidSelf()) * 59) + getIncognito();
        UserBean $guardian = getGuardian();
        // A null user contributes the constant 43 rather than a hash, matching equals treating two
        // nulls as equal.
        result = (result * 59) + ($guardian == null ? 43 : $guardian.hashCode());
        UserBean $host = getHost();
        return (result * 59) + ($host == null ? 43 : $host.hashCode());
    }

    public boolean haveGuardian() {
        return this.guardian != null;
    }

    public boolean haveGuardianHistory() {
        return this.isHostHistory == 1;
    }

    public void setBidSelf(int bidSelf) {
        this.bidSelf = bidSelf;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCoinsInterval(int coinsInterval) {
        this.coinsInterval = coinsInterval;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGuardian(UserBean guardian) {
        this.guardian = guardian;
    }

    public void setHost(UserBean host) {
        this.host = host;
    }

    public void setIncognito(int incognito) {
        this.incognito = incognito;
    }

    public void setIsHostHistory(int isHostHistory) {
        this.isHostHistory = isHostHistory;
    }

    public void setNextCoins(int nextCoins) {
        this.nextCoins = nextCoins;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public String toString() {
        return "GuardianKnightBean(guardian=" + getGuardian() + ", host=" + getHost() + ", coins=" + getCoins() + ", nextCoins=" + getNextCoins() + ", coinsInterval=" + getCoinsInterval() + ", startTime=" + getStartTime() + ", endTime=" + getEndTime() + ", typeId=" + getTypeId() + ", isHostHistory=" + getIsHostHistory() + ", bidSelf=" + getBidSelf() + ", incognito=" + getIncognito() + ")";
    }
}
