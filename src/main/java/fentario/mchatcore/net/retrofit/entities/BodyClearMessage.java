/*
 * Request body carrying an int type and an int uid, filled only through its nested Builder because
 * the constructor is private. Any field the builder never sets arrives as 0.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyClearMessage {
   private int type;
   private int uid;

   public int getType() {
      return this.type;
   }

   public int getUid() {
      return this.uid;
   }

   public void setType(int type) {
      this.type = type;
   }

   public void setUid(int uid) {
      this.uid = uid;
   }

   /**
    * Copies the builder's values at build time, so later builder calls do not alter a body that
    * was already built.
    */
   private BodyClearMessage(Builder builder) {
      this.setType(Builder.getType(builder));
      this.setUid(Builder.getUid(builder));
   }

   public static final class Builder {
      private int type;
      private int uid;

      static int getType(Builder builder) {
         return builder.type;
      }

      static int getUid(Builder builder) {
         return builder.uid;
      }

      public BodyClearMessage build() {
         return new BodyClearMessage(this);
      }

      public Builder type(int type) {
         this.type = type;
         return this;
      }

      public Builder uid(int uid) {
         this.uid = uid;
         return this;
      }
   }
}
