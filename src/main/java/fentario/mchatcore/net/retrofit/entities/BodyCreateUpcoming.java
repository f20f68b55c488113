/*
 * Request body describing a scheduled item: a cover URL, a start and end time, a host, tags and a
 * title. Callers chain setters on the nested Builder, then build() hands the builder to the
 * private constructor, which copies all six values. The @SerializedName annotations make Gson
 * write the camelCase fields under snake_case keys, while tags and title keep their field names.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

public class BodyCreateUpcoming {
   /**
    * Gson writes this as cover_url. Renaming the Java field leaves the key unchanged, but editing
    * the annotation string changes it.
    */
   @SerializedName("cover_url")
   private String coverUrl;
   /**
    * startTime and endTime are plain longs with no unit enforced here, and nothing checks that
    * endTime comes after startTime. An unset time is 0.
    */
   @SerializedName("end_time")
   private long endTime;
   @SerializedName("host_id")
   private long hostId;
   @SerializedName("start_time")
   private long startTime;
   private String tags;
   private String title;

   public String getCoverUrl() {
      return this.coverUrl;
   }

   public long getEndTime() {
      return this.endTime;
   }

   public long getHostId() {
      return this.hostId;
   }

   public long getStartTime() {
      return this.startTime;
   }

   public String getTags() {
      return this.tags;
   }

   public String getTitle() {
      return this.title;
   }

   public void setCoverUrl(String coverUrl) {
      this.coverUrl = coverUrl;
   }

   public void setEndTime(long endTime) {
      this.endTime = endTime;
   }

   public void setHostId(long hostId) {
      this.hostId = hostId;
   }

   public void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   public void setTags(String tags) {
      this.tags = tags;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   /**
    * Copies every builder field through the public setters. The fields are strings and longs, so
    * one builder can build several independent bodies with the same values.
    */
   private BodyCreateUpcoming(Builder builder) {
      this.setCoverUrl(Builder.getCoverUrl(builder));
      this.setEndTime(Builder.getEndTime(builder));
      this.setHostId(Builder.getHostId(builder));
      this.setStartTime(Builder.getStartTime(builder));
      this.setTags(Builder.getTags(builder));
      this.setTitle(Builder.getTitle(builder));
   }

   /**
    * Mirrors the outer fields one to one. The package-private static getters let the outer
    * constructor read them without exposing them publicly.
    */
   public static final class Builder {
      private String coverUrl;
      private long endTime;
      private long hostId;
      private long startTime;
      private String tags;
      private String title;

      static String getCoverUrl(Builder builder) {
         return builder.coverUrl;
      }

      static long getEndTime(Builder builder) {
         return builder.endTime;
      }

      static long getHostId(Builder builder) {
         return builder.hostId;
      }

      static long getStartTime(Builder builder) {
         return builder.startTime;
      }

      static String getTags(Builder builder) {
         return builder.tags;
      }

      static String getTitle(Builder builder) {
         return builder.title;
      }

      public BodyCreateUpcoming build() {
         return new BodyCreateUpcoming(this);
      }

      public Builder coverUrl(String coverUrl) {
         this.coverUrl = coverUrl;
         return this;
      }

      public Builder endTime(long endTime) {
         this.endTime = endTime;
         return this;
      }

      public Builder hostId(long hostId) {
         this.hostId = hostId;
         return this;
      }

      public Builder startTime(long startTime) {
         this.startTime = startTime;
         return this;
      }

      public Builder tags(String tags) {
         this.tags = tags;
         return this;
      }

      public Builder title(String title) {
         this.title = title;
         return this;
      }
   }
}
