/*
 * Request body naming an item by a string event id and an int host id. Gson writes the fields
 * under event_id and host_id.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyDeleteUpcoming {
   @SerializedName("event_id")
   private String eventId;
   /**
    * An int here, while BodyCreateUpcoming stores hostId as a long, so a host id above
    * Integer.MAX_VALUE cannot be expressed in this body.
    */
   @SerializedName("host_id")
   private int hostId;

   public String getEventId() {
      return this.eventId;
   }

   public int getHostId() {
      return this.hostId;
   }

   public void setEventId(String eventId) {
      this.eventId = eventId;
   }

   public void setHostId(int hostId) {
      this.hostId = hostId;
   }

   /**
    * Builder values that were never set reach the body as null and 0.
    */
   private BodyDeleteUpcoming(Builder builder) {
      this.setEventId(Builder.getEventId(builder));
      this.setHostId(Builder.getHostId(builder));
   }

   public static final class Builder {
      private String eventId;
      private int hostId;

      static String getEventId(Builder builder) {
         return builder.eventId;
      }

      static int getHostId(Builder builder) {
         return builder.hostId;
      }

      public BodyDeleteUpcoming build() {
         return new BodyDeleteUpcoming(this);
      }

      public Builder eventId(String eventId) {
         this.eventId = eventId;
         return this;
      }

      public Builder hostId(int hostId) {
         this.hostId = hostId;
         return this;
      }
   }
}
