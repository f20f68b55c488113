/*
 * Groups many small message classes as static nested types, so each is reached as EBUser.Name and
 * its class alone tells a receiver what happened. Classes with no fields carry no data beyond
 * their type. The others copy their constructor arguments into public, non-final fields, and
 * nothing else reads or changes them here. Object fields such as lists, profiles and user records
 * hold the reference that was passed in, so the sender and every receiver share one object.
 */
package fentario.mchatcore.event;

import java.util.List;

import fentario.mchatcore.net.retrofit.entities.OwnerProfileBeen;
import fentario.mchatcore.net.retrofit.entities.PhotoBean;
import fentario.mchatcore.net.retrofit.entities.UserBean;

public class EBUser {


    public static class ExitRoomGame {

    }

    public static class EnterRoomGame {

    }

    public static class CheckExitGameFromInSwipe {

    }

    public static class CheckExitGameFromOutSwipe {

    }

    public static class MyGameUpdated {

    }

    /**
     * Carries one flag, set once by the constructor, telling the receiver whether the dimmed
     * background should be shown or hidden.
     */
    public static class ShowNudgeDimBackground {
        public boolean show;

        public ShowNudgeDimBackground(boolean show) {
            this.show = show;
        }
    }

    public static class showNewUserFlow {
        public boolean show;

        public showNewUserFlow(boolean show) {
            this.show = show;
        }
    }

    public static class AchievementChange {

    }

    public static class ProfileInterestChange {

    }

    /**
     * Holds a bare interest count, not the interests themselves, so a receiver that needs the list
     * must get it elsewhere.
     */
    public static class UpdateUserInterests {
        public int count;

        public UpdateUserInterests(int count) {
            this.count = count;
        }
    }

    /**
     * The constructor stores the caller's list as is, with no copy, so changes made later by the
     * sender show through to every holder of this object.
     */
    public static class  EditProfilePhotosSuccess{
        public List<PhotoBean> photoBeanList;
        public EditProfilePhotosSuccess(List<PhotoBean> photoBeanList){
            this.photoBeanList = photoBeanList;
        }
    }

    public static class UpdatePhotos {
    }

    /**
     * The guardian user record is stored as given and may be null if the sender passes null, since
     * the constructor does no check.
     */
    public static class GuardianBidSuccess {
        public UserBean guardian;
        public GuardianBidSuccess(UserBean guardian){
            this.guardian = guardian;
        }
    }

    public static class ModeratorStateChangeFromViewerDialog {
    }

    public static class  BlockedStateChangeFromViewerDialog{

    }
    public static class BlockedUserCountChange{
        public int count;
        public BlockedUserCountChange(int count){
            this.count = count;
        }
    }

    /**
     * Pairs the token string with isFirst so one class can describe both the first token received
     * and later refreshes.
     */
    public static class TokenUpdated {
        public String token;
        public boolean isFirst;

        public TokenUpdated(String token, boolean isFirst){
            this.token = token;
            this.isFirst = isFirst;
        }
    }

    public static class Logout {
        public String msg;
        public Logout(String msg){
            this.msg = msg;
        }
    }

    public static class ShowLevelUp {
        public int level;

        public ShowLevelUp(int level) {
            this.level = level;
        }
    }

    /**
     * Names the affected user by id and gives the new state, so one class covers both follow and
     * unfollow; for example (42, false) reports that user 42 is no longer followed.
     */
    public static class FollowStatusChange {
        public int userId;
        public boolean isFollowing;

        public FollowStatusChange(int userId, boolean isFollowing) {
            this.userId = userId;
            this.isFollowing = isFollowing;
        }
    }

    /**
     * The three count classes below each carry an absolute count rather than a change, so a
     * receiver can replace its shown value directly.
     */
    public static class FriendCountChange {
        public int friendCount;

        public FriendCountChange(int friendCount) {
            this.friendCount = friendCount;
        }
    }

    public static class FollowingCountChange {
        public int followingCount;

        public FollowingCountChange(int followingCount) {
            this.followingCount = followingCount;
        }
    }

    public static class FollowerCountChange {
        public int followCount;
        public FollowerCountChange(int followCount) {
            this.followCount = followCount;
        }
    }

    public static class UpdateCashoutAccountSuccessEvent {
        public boolean isSuccess;
        public UpdateCashoutAccountSuccessEvent(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }

    public static class NeedUpdateProfileEvent {

    }

    public static class EmailUpdatedeEvent {

    }

    public static class BroadcastDeleteEvent{
        public boolean isSuccess;
        public BroadcastDeleteEvent(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
    public static class GotDefaulZoneEvent{
        public String zone;
        public GotDefaulZoneEvent(String zone){
            this.zone = zone;
        }
    }

    public static class ZoneUpdatedEvent{
        public String zone;
        public ZoneUpdatedEvent(String zone){
            this.zone = zone;
        }
    }

    public static class DiamondUpdateEvent{
        public int diamonds;
        public DiamondUpdateEvent(int diamonds){
            this.diamonds = diamonds;
        }
    }

    public static class CoinsUpdateEvent{
        public int coins;
        public CoinsUpdateEvent(int coins){
            this.coins = coins;
        }
    }

    /**
     * Holds a whole owner profile object, the same type that
     * FireBaseAnalyticsManager.setFirebaseAnalytics reads user data from.
     */
    public static class OwerProfileUpdateEvent{
        public OwnerProfileBeen been;
        public OwerProfileUpdateEvent(OwnerProfileBeen been){
            this.been = been;
        }
    }

    /**
     * The action is a bare int with no constants declared here, so its meaning is fixed by
     * whatever code sends and reads it.
     */
    public static class FriendActionEvent{
        public int action;
        public FriendActionEvent(int action){
            this.action = action;
        }
    }

    public static class CoreProfileInfoUpdateEvent{

    }

}
