/*
 * Request body listing message ids together with an int type and a user id, assembled by the
 * nested Builder.
 */
package fentario.mchatcore.net.retrofit.entities;

import java.util.List;

public class BodyDeleteMessage {
   private List<Long> msg_ids;
   private int type;
   private int uid;

   public List<Long> getMsg_ids() {
      return this.msg_ids;
   }

   public int getType() {
      return this.type;
   }

   public int getUid() {
      return this.uid;
   }

   public void setMsg_ids(List<Long> msg_ids) {
      this.msg_ids = msg_ids;
   }

   public void setType(int type) {
      this.type = type;
   }

   public void setUid(int uid) {
      this.uid = uid;
   }

   /**
    * The list is handed over by reference, so the body, the builder and the caller share one List.
    * Changes the caller makes after build() show up in the body.
    */
   private BodyDeleteMessage(Builder builder) {
      this.setType(Builder.getType(builder));
      this.setUid(Builder.getUid(builder));
      this.setMsg_ids(Builder.getMsg_ids(builder));
   }

   public static final class Builder {
      private List<Long> msg_ids;
      private int type;
      private int uid;

      static List getMsg_ids(Builder builder) {
         return builder.msg_ids;
      }

      static int getType(Builder builder) {
         return builder.type;
      }

      static int getUid(Builder builder) {
         return builder.uid;
      }

      public BodyDeleteMessage build() {
         return new BodyDeleteMessage(this);
      }

      /**
       * A null or empty list is stored without complaint, and nothing here checks for duplicate
       * ids.
       */
      public Builder msg_ids(List<Long> msg_ids) {
         this.msg_ids = msg_ids;
         return this;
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
