/*
 * Request body carrying a user id, a session id, a host id, an optional Integer resource, an int
 * from value and a room id. The fields are public and can be filled directly, through the
 * six-argument constructor, or through the BodyEnterBroadcastBuilder returned by builder(). Gson
 * writes uid as userId and hid as hostId, while from and roomId keep their field names.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyEnterBroadcast {
   @SerializedName("enterResource")
   public Integer enterResource;
   public int from;
   @SerializedName("hostId")
   public int hid;
   public String roomId;
   @SerializedName("sessionId")
   public String sessionId;
   @SerializedName("userId")
   public int uid;

   /**
    * Parameters run uid, sessionId, hid, enterResource, from, roomId. Three of them are ints, so
    * swapping arguments still compiles but stores values in the wrong fields.
    */
   public BodyEnterBroadcast(int uid, String sessionId, int hid, Integer enterResource, int from, String roomId) {
      this.uid = uid;
      this.sessionId = sessionId;
      this.hid = hid;
      this.enterResource = enterResource;
      this.from = from;
      this.roomId = roomId;
   }

   public static BodyEnterBroadcastBuilder builder() {
      return new BodyEnterBroadcastBuilder();
   }

   /**
    * Leaves every field at its default: null for the strings and enterResource, 0 for the ints.
    */
   public BodyEnterBroadcast() {
   }

   public static class BodyEnterBroadcastBuilder {
      private Integer enterResource;
      private int from;
      private int hid;
      private String roomId;
      private String sessionId;
      private int uid;

      /**
       * Package-private, so code outside this package must go through builder().
       */
      BodyEnterBroadcastBuilder() {
      }

      public BodyEnterBroadcast build() {
         return new BodyEnterBroadcast(this.uid, this.sessionId, this.hid, this.enterResource, this.from, this.roomId);
      }

      public BodyEnterBroadcastBuilder enterResource(Integer enterResource) {
         this.enterResource = enterResource;
         return this;
      }

      public BodyEnterBroadcastBuilder from(int from) {
         this.from = from;
         return this;
      }

      public BodyEnterBroadcastBuilder hid(int hid) {
         this.hid = hid;
         return this;
      }

      public BodyEnterBroadcastBuilder roomId(String roomId) {
         this.roomId = roomId;
         return this;
      }

      public BodyEnterBroadcastBuilder sessionId(String sessionId) {
         this.sessionId = sessionId;
         return this;
      }

      @Override
      public String toString() {
         StringBuilder text = new StringBuilder();
         text.append("BodyEnterBroadcast.BodyEnterBroadcastBuilder(uid=");
         text.append(this.uid);
         text.append(", sessionId=");
         text.append(this.sessionId);
         text.append(", hid=");
         text.append(this.hid);
         text.append(", enterResource=");
         text.append(this.enterResource);
         text.append(", from=");
         text.append(this.from);
         text.append(", roomId=");
         text.append(this.roomId);
         text.append(")");
         return text.toString();
      }

      public BodyEnterBroadcastBuilder uid(int uid) {
         this.uid = uid;
         return this;
      }
   }
}
