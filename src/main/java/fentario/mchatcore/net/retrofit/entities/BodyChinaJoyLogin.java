/*
 * Holds one user agent string in a public field that Gson writes under the key user_agent. Objects
 * come only from the nested Builder, whose constructor is private, so newBuilder() and
 * newBuilder(copy) are the only entry points.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyChinaJoyLogin {
	@SerializedName("user_agent")
	public String userAgent;

  /**
   * Assigns the field directly, because the class declares no setter.
   */
  private BodyChinaJoyLogin(Builder builder) {
    userAgent = builder.userAgent;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static Builder newBuilder(BodyChinaJoyLogin copy) {
    Builder builder = new Builder();
    builder.userAgent = copy.userAgent;
    return builder;
  }

  public static final class Builder {
    private String userAgent;

    private Builder() {
    }

    public Builder userAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
    }

    public BodyChinaJoyLogin build() {
      return new BodyChinaJoyLogin(this);
    }
  }
}
