/*
 * Maps each color name to an int identifier in the 0x7f06 range, with one public static, non-final
 * field per name. Fields appear in byte-wise name order, with uppercase before lowercase and
 * digits before letters. Values rise with that order and leave gaps where identifiers are skipped.
 * Names that spell out hex digits or percentages do not carry those numbers as values; every field
 * holds only its identifier.
 */
package fentario.rings;

public final class R$color {
  /**
   * Black, Red and White are distinct from the lowercase red and white further down, because Java
   * names are case sensitive. For example, Red is 0x7f060003 while red is 0x7f060435.
   */
  public static int Black=0x7f060000;
  public static int BorderSilver=0x7f060001;
  public static int DesColor=0x7f060002;
  public static int Red=0x7f060003;
  public static int White=0x7f060004;
  /**
   * The step from White at 0x7f060004 to bf00 at 0x7f06002b is the first gap, so code must not
   * assume consecutive numbers across the class.
   */
  public static int bf00=0x7f06002b;
  public static int bg1=0x7f06002c;
  public static int bg_actionbar=0x7f06002d;
  public static int bg_chat=0x7f06002e;
  public static int bg_focused=0x7f06002f;
  public static int bid_text_color=0x7f060030;
  /**
   * The ten black_*_alpha fields take consecutive values from 0x7f060031 to 0x7f06003a, one per
   * name in sort order. The percentage in the name is not an offset: black_16_alpha is 0x7f060032
   * and black_20_alpha is 0x7f060033.
   */
  public static int black_10_alpha=0x7f060031;
  public static int black_16_alpha=0x7f060032;
  public static int black_20_alpha=0x7f060033;
  public static int black_30_alpha=0x7f060034;
  public static int black_40_alpha=0x7f060035;
  public static int black_50_alpha=0x7f060036;
  public static int black_60_alpha=0x7f060037;
  public static int black_70_alpha=0x7f060038;
  public static int black_80_alpha=0x7f060039;
  public static int black_90_alpha=0x7f06003a;
  public static int blue=0x7f06003b;
  public static int blue_link=0x7f06003c;
  public static int blue_link2=0x7f06003d;
  public static int bottom_radio_color=0x7f06003e;
  /**
   * button_four_color at 0x7f060049 comes before button_one_color at 0x7f06004c because 'f' sorts
   * before 'o'. The word in the name does not fix the value.
   */
  public static int button_four_color=0x7f060049;
  public static int button_one_color=0x7f06004c;
  public static int c1=0x7f06004d;
  public static int c_c3_e2_e=0x7f06004e;
  public static int cl1=0x7f060055;
  public static int cl2=0x7f060056;
  public static int club_yellow=0x7f060057;
  /**
   * color1, color10 and color2 follow string order, not numeric order, so color10 (0x7f060059)
   * lies between color1 (0x7f060058) and color2 (0x7f06005a). The same holds for color3 before
   * color33 and color9 before color90.
   */
  public static int color1=0x7f060058;
  public static int color10=0x7f060059;
  public static int color2=0x7f06005a;
  public static int color3=0x7f06005b;
  public static int color33=0x7f06005c;
  public static int color4=0x7f06005d;
  public static int color5=0x7f06005e;
  public static int color6=0x7f06005f;
  public static int color7=0x7f060060;
  public static int color8=0x7f060061;
  public static int color9=0x7f060062;
  public static int color90=0x7f060063;
  public static int colorAccent=0x7f060064;
  public static int colorPrimary=0x7f060065;
  public static int colorPrimaryDark=0x7f060066;
  /**
   * The color_ fields named by hex digits hold identifiers, not the digits; color_00BE6D is
   * 0x7f060067. Uppercase hex names sort before lowercase ones, so color_FF5151 at 0x7f06008a
   * comes before color_ab at 0x7f06008b.
   */
  public static int color_00BE6D=0x7f060067;
  public static int color_00EE88=0x7f060068;
  public static int color_02A974=0x7f060069;
  public static int color_066C51=0x7f06006a;
  public static int color_0D000000=0x7f06006b;
  public static int color_10000000=0x7f06006c;
  public static int color_14000000=0x7f06006d;
  public static int color_1A000000=0x7f06006e;
  public static int color_21FFFFFF=0x7f06006f;
  public static int color_24000000=0x7f060070;
  public static int color_33000000=0x7f060071;
  public static int color_3D000000=0x7f060072;
  public static int color_47=0x7f060073;
  public static int color_4D000000=0x7f060074;
  public static int color_515151=0x7f060075;
  public static int color_52000000=0x7f060076;
  public static int color_57000000=0x7f060077;
  public static int color_63000000=0x7f060078;
  public static int color_7A000000=0x7f060079;
  public static int color_80000000=0x7f06007a;
  public static int color_8000EE88=0x7f06007b;
  public static int color_83CBAC=0x7f06007c;
  public static int color_858585=0x7f06007d;
  public static int color_9e9e9e=0x7f06007e;
  public static int color_AEAEAE=0x7f06007f;
  public static int color_B2F9DB=0x7f060080;
  public static int color_D0FFEB=0x7f060081;
  public static int color_E0000000=0x7f060082;
  public static int color_E6E6E6=0x7f060083;
  public static int color_E9EDED=0x7f060084;
  public static int color_EAEEEE=0x7f060085;
  public static int color_EEF4F4=0x7f060086;
  public static int color_FAFAFA=0x7f060087;
  public static int color_FF1F57=0x7f060088;
  public static int color_FF2222=0x7f060089;
  public static int color_FF5151=0x7f06008a;
  public static int color_ab=0x7f06008b;
  public static int color_agent_bubble=0x7f06008c;
  public static int color_background_gray=0x7f06008d;
  public static int color_btn_radio=0x7f06008e;
  public static int color_cc=0x7f06008f;
  /**
   * After color_divider at 0x7f060090 the next value is 0x7f060092, so a single skipped identifier
   * sits inside this run as well.
   */
  public static int color_divider=0x7f060090;
  public static int color_e0c69c=0x7f060092;
  public static int color_e1e4ec=0x7f060093;
  public static int color_eeeeee=0x7f060094;
  public static int color_f5=0x7f060095;
  public static int color_f6=0x7f060096;
  public static int color_gift_count=0x7f060097;
  public static int color_live_tabs_indicator_selected=0x7f060099;
  public static int color_preference_finish_btn=0x7f06009a;
  public static int color_room_setting_item=0x7f06009b;
  public static int color_sign_text=0x7f06009c;
  public static int color_snackbar_connection=0x7f06009d;
  public static int color_splash=0x7f06009e;
  /**
   * color_transparent, transparent, half_transparent and no_color are four separate fields with
   * four values: 0x7f06009f, 0x7f060466, 0x7f060119 and 0x7f0603c4. Names that sound alike do not
   * share an identifier.
   */
  public static int color_transparent=0x7f06009f;
  public static int color_user_guide_bubble=0x7f0600a0;
  public static int color_visitor_bubble=0x7f0600a1;
  public static int comming_soon_game_name_color=0x7f0600a2;
  public static int common_background=0x7f0600a3;
  public static int current_club=0x7f0600af;
  public static int d_f_d_f_d_f=0x7f0600b0;
  public static int dark_grey=0x7f0600b1;
  public static int darker_black=0x7f0600b2;
  /**
   * The three default_banner_dot_* colors are consecutive, from 0x7f0600b3 to 0x7f0600b5, while
   * default_color_of_discover_banner jumps to 0x7f0600b9.
   */
  public static int default_banner_dot_fill_color=0x7f0600b3;
  public static int default_banner_dot_page_color=0x7f0600b4;
  public static int default_banner_dot_stroke_color=0x7f0600b5;
  public static int default_color_of_discover_banner=0x7f0600b9;
  public static int default_underline_indicator_selected_color=0x7f0600bf;
  public static int djCodGray=0x7f0600ea;
  /**
   * Names ending in selector sit among plain color names in the same sequence, with the same int
   * type and the same 0x7f06 range.
   */
  public static int dj_big_button_text_selector=0x7f0600eb;
  public static int dj_page_bg_color=0x7f0600ec;
  public static int dj_photo_select_color=0x7f0600ed;
  public static int dl1=0x7f0600ee;
  /**
   * The eight dsb_* fields run without gaps from 0x7f0600ef to 0x7f0600f6, one per name. Each
   * _list name is a separate field from its non-list partner.
   */
  public static int dsb_disabled_color=0x7f0600ef;
  public static int dsb_progress_color=0x7f0600f0;
  public static int dsb_progress_color_list=0x7f0600f1;
  public static int dsb_ripple_color_focused=0x7f0600f2;
  public static int dsb_ripple_color_list=0x7f0600f3;
  public static int dsb_ripple_color_pressed=0x7f0600f4;
  public static int dsb_track_color=0x7f0600f5;
  public static int dsb_track_color_list=0x7f0600f6;
  public static int edit_input_bg_hint_focus=0x7f0600f7;
  public static int ef_ef_ef=0x7f0600f8;
  public static int eighty_alpha_black=0x7f0600f9;
  public static int f5_c_e84=0x7f060104;
  public static int f7_f7_f7=0x7f060105;
  public static int ffffff=0x7f060106;
  public static int following_gray=0x7f060107;
  public static int g1=0x7f06010a;
  public static int gender_text_color=0x7f06010b;
  public static int gift_tab_color=0x7f06010c;
  public static int gray_green=0x7f06010d;
  public static int green=0x7f06010e;
  public static int green_bg=0x7f06010f;
  public static int green_dc=0x7f060110;
  public static int green_light=0x7f060111;
  public static int green_light_10=0x7f060112;
  public static int green_light_unselect=0x7f060113;
  public static int green_text=0x7f060114;
  public static int grey=0x7f060115;
  public static int half_alpha_black=0x7f060116;
  public static int half_profile_divider_color=0x7f060117;
  public static int half_profile_font_color=0x7f060118;
  public static int half_transparent=0x7f060119;
  public static int half_white=0x7f06011a;
  /**
   * hex_ff55dd88 holds 0x7f06011b, not the digits in its name.
   */
  public static int hex_ff55dd88=0x7f06011b;
  public static int home_content_scrim=0x7f06011e;
  public static int home_tag_unselect_color=0x7f06011f;
  public static int ic1=0x7f060120;
  public static int item_pk_setting_color=0x7f060121;
  public static int leaderboard_detail_tab_text_selector=0x7f060122;
  public static int leaderboard_selected=0x7f060123;
  public static int light_white=0x7f060124;
  public static int line_color_gray=0x7f060125;
  public static int m1=0x7f060126;
  public static int m2=0x7f060127;
  /**
   * Values jump from m2 at 0x7f060127 to main_blue at 0x7f0602d8, the largest gap in the class.
   * They jump again from main_text_color at 0x7f0602e4 to menu_item_color at 0x7f060389.
   */
  public static int main_blue=0x7f0602d8;
  public static int main_color=0x7f0602d9;
  public static int main_color_c5c5c5=0x7f0602da;
  public static int main_content=0x7f0602db;
  public static int main_dark=0x7f0602dc;
  public static int main_deep_grey=0x7f0602dd;
  public static int main_gray=0x7f0602de;
  public static int main_gray_bg=0x7f0602df;
  public static int main_green=0x7f0602e0;
  public static int main_light_dark=0x7f0602e1;
  public static int main_light_white_grey=0x7f0602e2;
  public static int main_pink=0x7f0602e3;
  public static int main_text_color=0x7f0602e4;
  public static int menu_item_color=0x7f060389;
  public static int nav_item_text_color=0x7f0603c1;
  public static int next_green=0x7f0603c2;
  public static int next_half_green=0x7f0603c3;
  public static int no_color=0x7f0603c4;
  public static int photo_lock_bg=0x7f0603c8;
  /**
   * The nine pickerview_* colors fill 0x7f0603c9 to 0x7f0603d1 with no gaps, in byte-wise order of
   * their suffixes. bgColor_default comes before bg_topbar because 'C' sorts before '_'.
   */
  public static int pickerview_bgColor_default=0x7f0603c9;
  public static int pickerview_bgColor_overlay=0x7f0603ca;
  public static int pickerview_bg_topbar=0x7f0603cb;
  public static int pickerview_timebtn_nor=0x7f0603cc;
  public static int pickerview_timebtn_pre=0x7f0603cd;
  public static int pickerview_topbar_title=0x7f0603ce;
  public static int pickerview_wheelview_textcolor_center=0x7f0603cf;
  public static int pickerview_wheelview_textcolor_divider=0x7f0603d0;
  public static int pickerview_wheelview_textcolor_out=0x7f0603d1;
  public static int placeholder_bg=0x7f0603f4;
  public static int preference_color_select=0x7f0603f5;
  public static int price_color=0x7f0603f6;
  public static int primary_list=0x7f0603f9;
  public static int private_msg_target_time_color=0x7f060400;
  public static int profile_line=0x7f060401;
  public static int purple_light=0x7f060402;
  public static int rank_tab_text_color_selector=0x7f060403;
  public static int rank_time_step_scrolled_text_color_selector=0x7f060404;
  public static int rank_time_step_text_color_selecror=0x7f060405;
  public static int rate_coins_color=0x7f060406;
  public static int red=0x7f060435;
  public static int replay_delete_color=0x7f060436;
  public static int select_pk_btn_unable_color=0x7f06043d;
  public static int selector_email_text_color=0x7f06043e;
  public static int selector_spin_text_color=0x7f06043f;
  public static int sp_tab_indicator_back_normal=0x7f060440;
  public static int suid_color=0x7f060441;
  /**
   * t10 (0x7f060449) sorts between t1 and t2, matching the string order used across the class.
   */
  public static int t1=0x7f060448;
  public static int t10=0x7f060449;
  public static int t2=0x7f06044a;
  public static int t3=0x7f06044b;
  public static int t4=0x7f06044c;
  public static int t5=0x7f06044d;
  public static int t6=0x7f06044e;
  public static int t7=0x7f06044f;
  public static int t8=0x7f060450;
  public static int t9=0x7f060451;
  public static int tab_line_selected=0x7f060452;
  public static int tab_line_unselected=0x7f060453;
  public static int textColorPrimary=0x7f060454;
  public static int text_color_gray=0x7f060455;
  public static int text_dark=0x7f060456;
  public static int text_dark_gray=0x7f060457;
  public static int text_enable_selector=0x7f060458;
  public static int text_gallery_guide_hint_gray=0x7f060459;
  public static int text_hint=0x7f06045a;
  public static int text_primary=0x7f06045b;
  public static int text_secondary=0x7f06045c;
  public static int title_anim_bg=0x7f06045d;
  public static int title_yellow=0x7f06045e;
  public static int toast_trans_black=0x7f06045f;
  /**
   * The top_fan_bg_* trio is ordered copper, gold, silver by name, at 0x7f060462 to 0x7f060464.
   * The order of the values follows spelling, not any ranking.
   */
  public static int top_fan_bg_copper=0x7f060462;
  public static int top_fan_bg_gold=0x7f060463;
  public static int top_fan_bg_silver=0x7f060464;
  public static int top_rank_bg_default_color=0x7f060465;
  public static int transparent=0x7f060466;
  public static int tv_main_color_selector=0x7f060467;
  /**
   * viewer_dark_bg at 0x7f060483 is followed by webview_content at 0x7f06049b, which is another
   * gap.
   */
  public static int viewer_dark_bg=0x7f060483;
  public static int webview_content=0x7f06049b;
  /**
   * white, white_30 and white_40 are consecutive, from 0x7f06049c to 0x7f06049e, and stay separate
   * from White at 0x7f060004.
   */
  public static int white=0x7f06049c;
  public static int white_30=0x7f06049d;
  public static int white_40=0x7f06049e;
  public static int yellow=0x7f06049f;
  public static int yellow_privilege=0x7f0604a0;
  public static int yellow_text=0x7f0604a1;
  /**
   * zs_request_toolbar_progress_bar_background_color sorts last and holds the highest value,
   * 0x7f0604a2.
   */
  public static int zs_request_toolbar_progress_bar_background_color=0x7f0604a2;
}
