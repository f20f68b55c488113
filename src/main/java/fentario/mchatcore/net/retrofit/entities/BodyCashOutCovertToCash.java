/*
 * Holds a uid, a diamonds count and an accountType code. The private constructor copies all three
 * from the nested Builder through the setters. newBuilder(copy) starts a builder with an existing
 * object's values, so one field can be changed and a new object built without touching the
 * original.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyCashOutCovertToCash {
  private int accountType;
  private int diamonds;
  private int uid;

  public int getAccountType() {
    return accountType;
  }

  public int getDiamonds() {
    return diamonds;
  }

  public int getUid() {
    return uid;
  }

  public void setAccountType(int accountType) {
    this.accountType = accountType;
  }

  public void setDiamonds(int diamonds) {
    this.diamonds = diamonds;
  }

  public void setUid(int uid) {
    this.uid = uid;
  }

  /**
   * Builder fields that were never set arrive as 0, since all three are int; the constructor
   * passes them on without checking.
   */
  private BodyCashOutCovertToCash(Builder builder) {
    setUid(builder.uid);
    setDiamonds(builder.diamonds);
    setAccountType(builder.accountType);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static Builder newBuilder(BodyCashOutCovertToCash copy) {
    Builder builder = new Builder();
    builder.uid = copy.uid;
    builder.diamonds = copy.diamonds;
    builder.accountType = copy.accountType;
    return builder;
  }


  /**
   * With no declared constructor, this builder's implicit public constructor also allows new
   * Builder() alongside newBuilder().
   */
  public static final class Builder {
    private int accountType;
    private int diamonds;
    private int uid;

    public Builder accountType(int accountType) {
      this.accountType = accountType;
      return this;
    }

    public Builder diamonds(int diamonds) {
      this.diamonds = diamonds;
      return this;
    }

    public Builder uid(int uid) {
      this.uid = uid;
      return this;
    }

    public BodyCashOutCovertToCash build() {
      return new BodyCashOutCovertToCash(this);
    }
  }
}
