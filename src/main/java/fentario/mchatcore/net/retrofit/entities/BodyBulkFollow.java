/*
 * Carries one uid and a list of target ids, and @SerializedName fixes the list's JSON key as
 * target_ids for Gson. The constructor is private, so instances come only from the nested Builder,
 * reached through newBuilder() or through newBuilder(copy), which seeds a builder from an existing
 * object.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BodyBulkFollow {
  @SerializedName("target_ids")
  private List<Integer> targetIds;

  private int uid;

  public List<Integer> getTargetIds() {
    return targetIds;
  }

  public int getUid() {
    return uid;
  }

  public void setTargetIds(List<Integer> targetIds) {
    this.targetIds = targetIds;
  }

  public void setUid(int uid) {
    this.uid = uid;
  }

  private BodyBulkFollow(Builder builder) {
    setUid(builder.uid);
    setTargetIds(builder.targetIds);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static Builder newBuilder(BodyBulkFollow copy) {
    Builder builder = new Builder();
    builder.uid = copy.uid;
    // Only the list reference is copied, so the original and anything built from this builder
    // share one list, and a change to it shows in both.
    builder.targetIds = copy.targetIds;
    return builder;
  }


  public static final class Builder {
    private List<Integer> targetIds;
    private int uid;

    private Builder() {
    }

    public Builder targetIds(List<Integer> targetIds) {
      this.targetIds = targetIds;
      return this;
    }

    public Builder uid(int uid) {
      this.uid = uid;
      return this;
    }

    public BodyBulkFollow build() {
      return new BodyBulkFollow(this);
    }
  }
}
