/*
 * Request body holding only a user agent string, which Gson writes as user_agent. The Builder's
 * constructor is private, so builders come only from the two newBuilder methods: one starts empty
 * and one copies an existing body.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyEmailLogin {
   @SerializedName("user_agent")
   public String userAgent;

   public static BodyEmailLogin.Builder newBuilder() {
      return new BodyEmailLogin.Builder();
   }

   private BodyEmailLogin(BodyEmailLogin.Builder builder) {
      this.userAgent = BodyEmailLogin.Builder.getUserAgent(builder);
   }

   /**
    * Copies userAgent from the given body; a null argument throws NullPointerException.
    */
   public static BodyEmailLogin.Builder newBuilder(BodyEmailLogin login) {
      BodyEmailLogin.Builder builder = new BodyEmailLogin.Builder();
      BodyEmailLogin.Builder.setUserAgent(builder, login.userAgent);
      return builder;
   }

   public static final class Builder {
      private String userAgent;

      static String getUserAgent(BodyEmailLogin.Builder builder) {
         return builder.userAgent;
      }

      static void setUserAgent(BodyEmailLogin.Builder builder, String userAgent) {
         builder.userAgent = userAgent;
      }

      public BodyEmailLogin build() {
         return new BodyEmailLogin(this);
      }

      public BodyEmailLogin.Builder userAgent(String userAgent) {
         this.userAgent = userAgent;
         return this;
      }

      private Builder() {
      }
   }
}
