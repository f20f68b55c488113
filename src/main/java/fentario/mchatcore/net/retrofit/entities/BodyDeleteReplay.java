/*
 * Request body carrying a list of replay ids and a user id, assembled by the nested Builder and
 * copied into the body by its private constructor.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.util.List;

public class BodyDeleteReplay {
   private List<Long> replay_ids;
   private int uid;

   public List<Long> getReplay_ids() {
      return this.replay_ids;
   }

   public int getUid() {
      return this.uid;
   }

   public void setReplay_ids(List<Long> replay_ids) {
      this.replay_ids = replay_ids;
   }

   public void setUid(int uid) {
      this.uid = uid;
   }

   /**
    * Sets uid first, then the list; the two setters are independent, so the order has no effect.
    * The list reference is kept, not copied, so later edits by the caller reach the built body.
    */
   private BodyDeleteReplay(Builder builder) {
      this.setUid(Builder.getUid(builder));
      this.setReplay_ids(Builder.getReplay_ids(builder));
   }

   public static final class Builder {
      private List<Long> replay_ids;
      private int uid;

      static List getReplay_ids(Builder builder) {
         return builder.replay_ids;
      }

      static int getUid(Builder builder) {
         return builder.uid;
      }

      public BodyDeleteReplay build() {
         return new BodyDeleteReplay(this);
      }

      public Builder replay_ids(List<Long> replay_ids) {
         this.replay_ids = replay_ids;
         return this;
      }

      public Builder uid(int uid) {
         this.uid = uid;
         return this;
      }
   }
}
