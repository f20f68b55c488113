/*
 * Request body holding two int ids, target_id and uid, which Gson writes under those field names
 * since no annotation renames them. Builders come from newBuilder() or newBuilder(existing); the
 * second copies both ids, so one body can serve as a template.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyFollow {
   private int target_id;
   private int uid;

   public static BodyFollow.Builder newBuilder() {
      return new BodyFollow.Builder();
   }

   public int getTarget_id() {
      return this.target_id;
   }

   public int getUid() {
      return this.uid;
   }

   public void setTarget_id(int target_id) {
      this.target_id = target_id;
   }

   public void setUid(int uid) {
      this.uid = uid;
   }

   /**
    * Nothing stops target_id from equalling uid; both values pass through unchecked.
    */
   private BodyFollow(BodyFollow.Builder builder) {
      this.setTarget_id(BodyFollow.Builder.getTarget_id(builder));
      this.setUid(BodyFollow.Builder.getUid(builder));
   }

   /**
    * Copies target_id and uid by value into a fresh builder; a null argument throws
    * NullPointerException.
    */
   public static BodyFollow.Builder newBuilder(BodyFollow follow) {
      BodyFollow.Builder builder = new BodyFollow.Builder();
      BodyFollow.Builder.setTarget_id(builder, follow.target_id);
      BodyFollow.Builder.setUid(builder, follow.uid);
      return builder;
   }

   public static final class Builder {
      private int target_id;
      private int uid;

      static int getTarget_id(BodyFollow.Builder builder) {
         return builder.target_id;
      }

      static int getUid(BodyFollow.Builder builder) {
         return builder.uid;
      }

      /**
       * Package-private static form used by newBuilder(existing); the fluent target_id method is
       * the public way to set it.
       */
      static void setTarget_id(BodyFollow.Builder builder, int target_id) {
         builder.target_id = target_id;
      }

      static void setUid(BodyFollow.Builder builder, int uid) {
         builder.uid = uid;
      }

      public BodyFollow build() {
         return new BodyFollow(this);
      }

      public BodyFollow.Builder target_id(int target_id) {
         this.target_id = target_id;
         return this;
      }

      public BodyFollow.Builder uid(int uid) {
         this.uid = uid;
         return this;
      }
   }
}
