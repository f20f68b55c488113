/*
 * Maps each animation name to an int identifier, with one public static field per name. All values
 * share the 0x7f01 high part and rise in byte-wise name order. The fields are not final, so Java
 * treats them as ordinary variables: callers read them at run time, and they cannot be used as
 * switch case labels, because case labels need constant expressions.
 */
package fentario.rings;

public final class R$anim {
  public static int anim_balloon_live_tab_bubble_enter=0x7f01000c;
  public static int anim_balloon_live_tab_bubble_exit=0x7f01000d;
  public static int anim_follow_btn=0x7f01000e;
  public static int anim_nav_item=0x7f01000f;
  public static int anim_new_host_reward_enter=0x7f010010;
  public static int anim_new_host_reward_exit=0x7f010011;
  public static int anim_popup_in=0x7f010012;
  public static int anim_popup_out=0x7f010013;
  public static int anim_rotate=0x7f010014;
  public static int anim_top_in=0x7f010015;
  public static int anim_top_out=0x7f010016;
  /**
   * Values are not contiguous. anim_top_out is 0x7f010016 and bottom_in is 0x7f010017, but
   * bottom_out at 0x7f010019 is followed by close at 0x7f010026, so no identifier can be computed
   * by adding an offset to another.
   */
  public static int bottom_in=0x7f010017;
  public static int bottom_in_smooth=0x7f010018;
  public static int bottom_out=0x7f010019;
  public static int close=0x7f010026;
  public static int dialog_enter=0x7f01002b;
  public static int dialog_exit=0x7f01002c;
  public static int dj_dialog_enter=0x7f01002d;
  public static int dj_dialog_exit=0x7f01002e;
  public static int dj_round_loading=0x7f01002f;
  public static int fade_in=0x7f010030;
  public static int fade_out=0x7f010031;
  /**
   * fadein and fade_in are separate fields with separate values, 0x7f010032 and 0x7f010030. The
   * underscore puts fade_in first because '_' sorts before 'i'.
   */
  public static int fadein=0x7f010032;
  public static int fadein_0_5_s=0x7f010033;
  public static int fadeout=0x7f010034;
  public static int fadeout_0_5_s=0x7f010035;
  public static int left_in=0x7f010037;
  public static int left_out=0x7f010038;
  public static int open=0x7f010048;
  public static int pop_out=0x7f010049;
  public static int push_bottom_in=0x7f01004a;
  public static int push_bottom_out=0x7f01004b;
  public static int push_left_in=0x7f01004c;
  public static int push_left_out=0x7f01004d;
  public static int push_right_in=0x7f01004e;
  public static int push_right_out=0x7f01004f;
  public static int push_top_in=0x7f010050;
  public static int rever_rotate_hide=0x7f01005d;
  public static int rever_rotate_show=0x7f01005e;
  public static int right_in=0x7f01005f;
  public static int right_out=0x7f010060;
  public static int rotate_hide=0x7f010061;
  public static int rotate_show=0x7f010062;
  public static int slide_in_bottom=0x7f010063;
  public static int slide_out_bottom=0x7f010064;
  public static int slide_out_top=0x7f010065;
  public static int top_in=0x7f010066;
  public static int top_in_quick=0x7f010067;
  public static int top_out=0x7f010068;
  public static int top_out_quick=0x7f010069;
  public static int vp_indicator_scale_with_alpha=0x7f01006c;
}
