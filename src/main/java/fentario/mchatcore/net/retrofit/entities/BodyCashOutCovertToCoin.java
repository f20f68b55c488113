/*
 * Holds a uid and a rateId, both int. Instances come only from the nested Builder, through
 * newBuilder() for an empty one or newBuilder(copy) to start from the values of an existing
 * object.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyCashOutCovertToCoin {

	private int rateId;
	private int uid;

	public int getRateId() {
		return rateId;
	}

	public int getUid() {
		return uid;
	}

	public void setRateId(int rateId) {
		this.rateId = rateId;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

  /**
   * An unset builder field arrives here as 0 and is stored as it stands.
   */
  private BodyCashOutCovertToCoin(Builder builder) {
    setUid(builder.uid);
    setRateId(builder.rateId);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static Builder newBuilder(BodyCashOutCovertToCoin copy) {
    Builder builder = new Builder();
    builder.uid = copy.uid;
    builder.rateId = copy.rateId;
    return builder;
  }

  /**
   * No constructor is declared, so new Builder() is also public here.
   */
  public static final class Builder {
    private int rateId;
    private int uid;

    public Builder rateId(int rateId) {
      this.rateId = rateId;
      return this;
    }

    public Builder uid(int uid) {
      this.uid = uid;
      return this;
    }

    public BodyCashOutCovertToCoin build() {
      return new BodyCashOutCovertToCoin(this);
    }
  }
}
