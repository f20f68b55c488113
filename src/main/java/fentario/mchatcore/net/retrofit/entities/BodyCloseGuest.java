/*
 * Request body naming a host, a session and a user. The nested Builder collects the three values,
 * and the private constructor copies them field by field into a new instance. No @SerializedName
 * is present, so Gson, which then falls back to field names, would emit the keys host_id,
 * session_id and user_id.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyCloseGuest {
   private int host_id;
   private String session_id;
   private int user_id;

   public int getHost_id() {
      return this.host_id;
   }

   public String getSession_id() {
      return this.session_id;
   }

   public int getUser_id() {
      return this.user_id;
   }

   public void setHost_id(int host_id) {
      this.host_id = host_id;
   }

   public void setSession_id(String session_id) {
      this.session_id = session_id;
   }

   public void setUser_id(int user_id) {
      this.user_id = user_id;
   }

   /**
    * Reads through the builder's static accessors. session_id stays null and the ids stay 0 for
    * any builder method the caller skipped.
    */
   private BodyCloseGuest(Builder builder) {
      this.setHost_id(Builder.getHost_id(builder));
      this.setSession_id(Builder.getSession_id(builder));
      this.setUser_id(Builder.getUser_id(builder));
   }

   public static final class Builder {
      private int host_id;
      private String session_id;
      private int user_id;

      static int getHost_id(Builder builder) {
         return builder.host_id;
      }

      static String getSession_id(Builder builder) {
         return builder.session_id;
      }

      static int getUser_id(Builder builder) {
         return builder.user_id;
      }

      public BodyCloseGuest build() {
         return new BodyCloseGuest(this);
      }

      public Builder host_id(int host_id) {
         this.host_id = host_id;
         return this;
      }

      /**
       * Stores the reference as given; null is accepted, and nothing checks for an empty id.
       */
      public Builder session_id(String session_id) {
         this.session_id = session_id;
         return this;
      }

      public Builder user_id(int user_id) {
         this.user_id = user_id;
         return this;
      }
   }
}
