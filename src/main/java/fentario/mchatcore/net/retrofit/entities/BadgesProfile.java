/*
 * Gson-mapped, serializable model of a user's badges: the outer object holds the used badges and a
 * total count. Each UserBadge classifies itself by comparing its integer type, status, id and lock
 * fields against the constants it declares. Lombok @Data supplies accessors, equals, hashCode and
 * toString for both classes.
 */
package fentario.mchatcore.net.retrofit.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class BadgesProfile implements Serializable {

    private static final long serialVersionUID = 7713678232404287008L;

    ArrayList<UserBadge> used_badges;

    int total_badges;

    @Data
    public static class UserBadge implements Serializable {

        private static final long serialVersionUID = -6168413600123318996L;

        int id;

        String name;
        @SerializedName("name_ar")
        String nameAr;
        int status;
        int type;

        private int lockStatusType;

        //SpecialIdDigits
        @SerializedName("maxDigits")
        private int specialIdMaxDigits;

        @SerializedName("minDigits")
        private int specialIdMinDigits;

        //SpecialId
        @SerializedName("points")
        private int specialIdPoints;

        int badgeGiftDiscount;

        private int svipMaintainTimes;

        public static final int LOCK_STATUS = 0;
        public static final int INACTIVE_STATUS = 1;
        public static final int ACTIVE_STATUS = 2;

        public static final int BADGE_VIP_TYPE = 1;
        public static final int BADGE_BROADCASTER_TYPE = 2;
        public static final int BADGE_BCM = 3;
        public static final int BADGE_TRIBE = 4;
        public static final int BADGE_HIGH_LEVEL = 5;
        public static final int BADGE_KINGS = 6;

        public boolean isTribe() {
            return type == BADGE_TRIBE && status == ACTIVE_STATUS;
        }

        public boolean isBCM() {
            return type == BADGE_BCM && status == ACTIVE_STATUS;
        }

        public boolean isHighLevel() {
            return type == BADGE_HIGH_LEVEL && status == ACTIVE_STATUS;
        }

        /**
         * Unlike the BCM and tribe checks below, this requires status to be exactly
         * INACTIVE_STATUS, so a locked (status 0) high-level badge counts as neither active nor
         * inactive.
         */
        public boolean isHighLevelInactive() {
            return type == BADGE_HIGH_LEVEL && status == INACTIVE_STATUS;
        }

        /**
         * Any status other than ACTIVE_STATUS matches, so badges with LOCK_STATUS and with
         * INACTIVE_STATUS both return true here.
         */
        public boolean isBcmInactive() {
            return type == BADGE_BCM && status != ACTIVE_STATUS;
        }

        public boolean isTribeInactive() {
            return type == BADGE_TRIBE && status != ACTIVE_STATUS;
        }
        //type 1 is vip
        //type 2 broadcaster
        //type 3 bcm

        public boolean isHostBadge(){
            // Decided by id alone, ignoring type: only ids 6, 7 and 8 qualify.
            return id > 5 && id < 9;
        }

        /**
         * Dirty lock only lock status
         */
        public boolean isDirtyLockStatus(){
            // Both status and lockStatusType must equal 0, so a locked badge with any other
            // lockStatusType returns false.
            return status == LOCK_STATUS && lockStatusType == LOCK_STATUS;
        }

        /**
         * vip badge with id from 3 to 5
         */
        public  boolean isVipFirstThreeLevel(){
            // The range is inclusive, so ids 3, 4 and 5 qualify when type is 1, while id 3 with
            // any other type does not.
            return type == BadgesProfile.UserBadge.BADGE_VIP_TYPE && id >= 3 && id <= 5;
        }
    }

}
