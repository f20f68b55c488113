/*
 * Request body holding a content string, an email string and a user id, assembled by the nested
 * Builder. Gson writes userId as user_id, while content and email keep their names.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyFeedbackReport {
   private String content;
   private String email;
   @SerializedName("user_id")
   private int userId;

   public String getContent() {
      return this.content;
   }

   public String getEmail() {
      return this.email;
   }

   public int getUserId() {
      return this.userId;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   public void setUserId(int userId) {
      this.userId = userId;
   }

   /**
    * Copies userId, content and email from the builder. The strings are kept as given, so null or
    * empty content is not rejected here.
    */
   private BodyFeedbackReport(Builder builder) {
      this.setUserId(Builder.getUserId(builder));
      this.setContent(Builder.getContent(builder));
      this.setEmail(Builder.getEmail(builder));
   }

   public static final class Builder {
      private String content;
      private String email;
      private int userId;

      static String getContent(Builder builder) {
         return builder.content;
      }

      static String getEmail(Builder builder) {
         return builder.email;
      }

      static int getUserId(Builder builder) {
         return builder.userId;
      }

      public BodyFeedbackReport build() {
         return new BodyFeedbackReport(this);
      }

      public Builder content(String content) {
         this.content = content;
         return this;
      }

      /**
       * No format check is done on the email; any string, including null, passes through.
       */
      public Builder email(String email) {
         this.email = email;
         return this;
      }

      public Builder userId(int userId) {
         this.userId = userId;
         return this;
      }
   }
}
