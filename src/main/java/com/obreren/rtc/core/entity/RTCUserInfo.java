/*
 * Holds a user's id, nickname, avatar and gender as public fields, with equality and hashing over
 * all four.
 */
package com.obreren.rtc.core.entity;

import androidx.annotation.Nullable;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 用戶信息
 */
public class RTCUserInfo {

    public RTCUserInfo(@NotNull String userId, @NotNull String name, String avatar) {
        this(userId, name);
        this.avatar = avatar;
    }

    /**
     * Chains to the three-argument constructor, which chains to the two-argument one; constructors
     * without a gender leave it at 0 and those without an avatar leave it null.
     */
    public RTCUserInfo(@NotNull String userId, @NotNull String nickname, String avatar, int gender) {
        this(userId, nickname, avatar);
        this.gender = gender;
    }

    public RTCUserInfo(@NotNull String userId, @NotNull String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 昵称
     */
    public String nickname;

    /**
     * 头像
     */
    public String avatar;

    /**
     * 性别
     */
    public int gender = 0;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null)
            return false;

        if (obj instanceof RTCUserInfo) {
            RTCUserInfo info = (RTCUserInfo) obj;
            return Objects.equals(info.userId, this.userId)
                    && Objects.equals(info.nickname, this.nickname)
                    && Objects.equals(info.avatar, this.avatar)
                    && Integer.valueOf(info.gender).equals(this.gender);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Example: with a null avatar and gender 1 the result is userId.hashCode() plus
        // nickname.hashCode() plus 0 plus 31; equal objects share all four inputs, so their hashes
        // match.
        return Objects.hashCode(userId) + Objects.hashCode(nickname) + Objects.hashCode(avatar) + gender * 31;
    }
}
