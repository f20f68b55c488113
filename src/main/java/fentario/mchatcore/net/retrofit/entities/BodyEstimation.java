/*
 * Request body pairing a user id with a diamond count, both ints. newBuilder() gives a fresh
 * builder and newBuilder(existing) starts from a copy of a body. The private constructor then
 * reads the builder through its static getters.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyEstimation {
   private int diamonds;
   private int uid;

   public static BodyEstimation.Builder newBuilder() {
      return new BodyEstimation.Builder();
   }

   public int getDiamonds() {
      return this.diamonds;
   }

   public int getUid() {
      return this.uid;
   }

   public void setDiamonds(int diamonds) {
      this.diamonds = diamonds;
   }

   public void setUid(int uid) {
      this.uid = uid;
   }

   private BodyEstimation(BodyEstimation.Builder builder) {
      this.setUid(BodyEstimation.Builder.getUid(builder));
      this.setDiamonds(BodyEstimation.Builder.getDiamonds(builder));
   }

   /**
    * Copies uid and diamonds by value, so building from the returned builder never changes the
    * source body. A null source throws NullPointerException.
    */
   public static BodyEstimation.Builder newBuilder(BodyEstimation estimation) {
      BodyEstimation.Builder builder = new BodyEstimation.Builder();
      BodyEstimation.Builder.setUid(builder, estimation.uid);
      BodyEstimation.Builder.setDiamonds(builder, estimation.diamonds);
      return builder;
   }

   public static final class Builder {
      private int diamonds;
      private int uid;

      static int getDiamonds(BodyEstimation.Builder builder) {
         return builder.diamonds;
      }

      static int getUid(BodyEstimation.Builder builder) {
         return builder.uid;
      }

      static void setDiamonds(BodyEstimation.Builder builder, int diamonds) {
         builder.diamonds = diamonds;
      }

      static void setUid(BodyEstimation.Builder builder, int uid) {
         builder.uid = uid;
      }

      public BodyEstimation build() {
         return new BodyEstimation(this);
      }

      /**
       * No range check is made; 0 or a negative count is stored as given.
       */
      public BodyEstimation.Builder diamonds(int diamonds) {
         this.diamonds = diamonds;
         return this;
      }

      public BodyEstimation.Builder uid(int uid) {
         this.uid = uid;
         return this;
      }
   }
}
