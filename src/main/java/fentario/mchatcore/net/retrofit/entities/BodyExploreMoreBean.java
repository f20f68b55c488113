/*
 * Request body holding a keyword string, a page number, a type index and a user id. The nested
 * Builder gathers the four values, and build() passes it to the private constructor, which copies
 * each one through the public setters.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyExploreMoreBean {
   private String key_word;
   /**
    * Nothing here fixes whether pages count from 0 or 1. A builder that never calls page_no
    * produces 0.
    */
   private int page_no;
   private int type_index;
   private int uid;

   public String getKey_word() {
      return this.key_word;
   }

   public int getPage_no() {
      return this.page_no;
   }

   public int getType_index() {
      return this.type_index;
   }

   public int getUid() {
      return this.uid;
   }

   public void setKey_word(String key_word) {
      this.key_word = key_word;
   }

   public void setPage_no(int page_no) {
      this.page_no = page_no;
   }

   public void setType_index(int type_index) {
      this.type_index = type_index;
   }

   public void setUid(int uid) {
      this.uid = uid;
   }

   private BodyExploreMoreBean(Builder builder) {
      this.setKey_word(Builder.getKey_word(builder));
      this.setPage_no(Builder.getPage_no(builder));
      this.setType_index(Builder.getType_index(builder));
      this.setUid(Builder.getUid(builder));
   }

   public static final class Builder {
      private String key_word;
      private int page_no;
      private int type_index;
      private int uid;

      static String getKey_word(Builder builder) {
         return builder.key_word;
      }

      static int getPage_no(Builder builder) {
         return builder.page_no;
      }

      static int getType_index(Builder builder) {
         return builder.type_index;
      }

      static int getUid(Builder builder) {
         return builder.uid;
      }

      public BodyExploreMoreBean build() {
         return new BodyExploreMoreBean(this);
      }

      /**
       * A null keyword stays null, and an empty string is stored as given with no trimming.
       */
      public Builder key_word(String key_word) {
         this.key_word = key_word;
         return this;
      }

      public Builder page_no(int page_no) {
         this.page_no = page_no;
         return this;
      }

      /**
       * Stored as a plain int, with no check against any set of valid indexes.
       */
      public Builder type_index(int type_index) {
         this.type_index = type_index;
         return this;
      }

      public Builder uid(int uid) {
         this.uid = uid;
         return this;
      }
   }
}
