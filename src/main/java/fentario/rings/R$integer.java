/*
 * Maps each integer resource name to an int identifier in the 0x7f0b range, as non-final public
 * static fields in byte-wise name order.
 */
package fentario.rings;

public final class R$integer {
  /** 
 Service ID Definition
     
     */
  public static int BrowserServiceID=0x7f0b0000;
  public static int ChatRoomServiceID=0x7f0b0001;
  public static int FiletransServiceID=0x7f0b0002;
  public static int FriendAirdropServiceID=0x7f0b0003;
  public static int GroupChatServiceID=0x7f0b0004;
  public static int IMServiceID=0x7f0b0005;
  /**
   * The numbers follow name sorting, not the Max and Min in the names. MaxSessionServiceID is
   * 0x7f0b0006 and MinSessionServiceID is 0x7f0b0009, so comparing the two fields gives no range.
   */
  public static int MaxSessionServiceID=0x7f0b0006;
  public static int MessAnimationInterval=0x7f0b0007;
  public static int MessComboAnimationInterval=0x7f0b0008;
  public static int MinSessionServiceID=0x7f0b0009;
  public static int MochatServiceID=0x7f0b000a;
  public static int MsgHubServiceID=0x7f0b000b;
  public static int NotifycationServiceID=0x7f0b000c;
  public static int RandomchatServiceID=0x7f0b000d;
  public static int SysInfoServiceID=0x7f0b000e;
  public static int SystemServiceID=0x7f0b000f;
  /**
   * V2SvcID at 0x7f0b0010 ends the uppercase names, and angle_rtl_180 follows at 0x7f0b0013 after
   * a gap.
   */
  public static int V2SvcID=0x7f0b0010;
  public static int angle_rtl_180=0x7f0b0013;
  public static int angle_rtl_180_op=0x7f0b0014;
  public static int chatBroadcastUpperLimit=0x7f0b0018;
  public static int default_underline_indicator_fade_delay=0x7f0b001e;
  public static int default_underline_indicator_fade_length=0x7f0b001f;
  public static int groupMemberUpperLimit=0x7f0b0025;
  public static int httpTimeoutInterval=0x7f0b0027;
  public static int living_anim_time_interval=0x7f0b0028;
  /**
   * maxNameLength and the fields after it start at 0x7f0b004e, well above
   * living_anim_time_interval at 0x7f0b0028.
   */
  public static int maxNameLength=0x7f0b004e;
  public static int maxStatusLength=0x7f0b004f;
  public static int maxUploadPhotoSize=0x7f0b0050;
  public static int max_send_img_file_size=0x7f0b0051;
  public static int max_send_img_quality=0x7f0b0052;
  public static int moduloOperator=0x7f0b0053;
  public static int send_img_width=0x7f0b0080;
  public static int sms_verify_code_length=0x7f0b0082;
  /**
   * writeReadApiInterval sorts last and holds the highest value, 0x7f0b0085.
   */
  public static int writeReadApiInterval=0x7f0b0085;
}
