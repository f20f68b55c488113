/*
 * Request body pairing a long media id with an int user id. Besides the empty Builder,
 * newBuilder(existing) seeds a builder from an existing body. A caller can then change one field
 * and build a new body while the original stays as it was.
 */
package fentario.mchatcore.net.retrofit.entities;

public class BodyDeleteBroadcast {
   private long media_id;
   private int uid;

   public static BodyDeleteBroadcast.Builder newBuilder() {
      return new BodyDeleteBroadcast.Builder();
   }

   public long getMedia_id() {
      return this.media_id;
   }

   public int getUid() {
      return this.uid;
   }

   public void setMedia_id(long media_id) {
      this.media_id = media_id;
   }

   public void setUid(int uid) {
      this.uid = uid;
   }

   private BodyDeleteBroadcast(BodyDeleteBroadcast.Builder builder) {
      this.setMedia_id(BodyDeleteBroadcast.Builder.getMedia_id(builder));
      this.setUid(BodyDeleteBroadcast.Builder.getUid(builder));
   }

   /**
    * Reads the private fields directly and writes them through the builder's static setters.
    * Passing null throws NullPointerException at the first field access.
    */
   public static BodyDeleteBroadcast.Builder newBuilder(BodyDeleteBroadcast broadcast) {
      BodyDeleteBroadcast.Builder builder = new BodyDeleteBroadcast.Builder();
      BodyDeleteBroadcast.Builder.setMedia_id(builder, broadcast.media_id);
      BodyDeleteBroadcast.Builder.setUid(builder, broadcast.uid);
      return builder;
   }

   public static final class Builder {
      private long media_id;
      private int uid;

      static long getMedia_id(BodyDeleteBroadcast.Builder builder) {
         return builder.media_id;
      }

      static int getUid(BodyDeleteBroadcast.Builder builder) {
         return builder.uid;
      }

      /**
       * Static and package-private, so only code in this package, such as newBuilder above, can
       * set values without the fluent methods.
       */
      static void setMedia_id(BodyDeleteBroadcast.Builder builder, long media_id) {
         builder.media_id = media_id;
      }

      static void setUid(BodyDeleteBroadcast.Builder builder, int uid) {
         builder.uid = uid;
      }

      public BodyDeleteBroadcast build() {
         return new BodyDeleteBroadcast(this);
      }

      public BodyDeleteBroadcast.Builder media_id(long media_id) {
         this.media_id = media_id;
         return this;
      }

      public BodyDeleteBroadcast.Builder uid(int uid) {
         this.uid = uid;
         return this;
      }
   }
}
