/*
 * Maps each dimension name to an int identifier in the 0x7f07 range, through public static fields
 * that are not final. Fields follow byte-wise name order and values rise with it, but there are
 * gaps, so identifiers cannot be derived from one another.
 */
package fentario.rings;

public final class R$dimen {
  public static int attachment_preview_radius=0x7f070052;
  public static int badge_radius=0x7f070053;
  public static int bottom_height=0x7f070054;
  /**
   * chat_height at 0x7f07005a is followed by the six chat_message_* fields at 0x7f07005b to
   * 0x7f070060, one identifier each with no gaps.
   */
  public static int chat_height=0x7f07005a;
  public static int chat_message_padding_bottom=0x7f07005b;
  public static int chat_message_padding_left=0x7f07005c;
  public static int chat_message_padding_right=0x7f07005d;
  public static int chat_message_padding_top=0x7f07005e;
  public static int chat_message_revised_padding_left=0x7f07005f;
  public static int chat_message_revised_padding_right=0x7f070060;
  public static int common_info_title_height=0x7f070063;
  public static int default_banner_dot_margin_bottom=0x7f07006c;
  public static int default_banner_dot_margin_left_right=0x7f07006d;
  public static int default_banner_dot_radius=0x7f07006e;
  public static int default_banner_dot_stroke_width=0x7f07006f;
  public static int dj_big_button_padding_left_right=0x7f0700af;
  public static int dj_big_button_padding_top_bottom=0x7f0700b0;
  public static int dj_item_height_middle=0x7f0700b1;
  public static int emoji_resize_width=0x7f0700b2;
  public static int explore_live_radius=0x7f0700d6;
  public static int fab_margin=0x7f0700d7;
  /**
   * font_large, font_middle, font_middle_1, font_middle_x and font_small run in name order, so
   * their values, 0x7f0700db to 0x7f0700df, say nothing about relative size.
   */
  public static int font_large=0x7f0700db;
  public static int font_middle=0x7f0700dc;
  public static int font_middle_1=0x7f0700dd;
  public static int font_middle_x=0x7f0700de;
  public static int font_small=0x7f0700df;
  public static int game_mode_top_info_margin_top=0x7f0700e0;
  public static int game_padding_top=0x7f0700e1;
  public static int guest_padding_top=0x7f0700e2;
  public static int home_large_banner=0x7f0700ea;
  public static int home_tab_immersion_height=0x7f0700eb;
  /**
   * The four left_* fields are consecutive, from 0x7f0700ef to 0x7f0700f2. The matching right_*
   * fields sit far away at 0x7f0703d5 to 0x7f0703d8, and each side is its own set of four fields.
   */
  public static int left_in_from_x=0x7f0700ef;
  public static int left_in_to_x=0x7f0700f0;
  public static int left_out_from_x=0x7f0700f1;
  public static int left_out_to_x=0x7f0700f2;
  public static int live_tab_action_bar_size=0x7f0700f3;
  public static int live_tab_content_gap_end=0x7f0700f4;
  public static int live_tab_content_gap_start=0x7f0700f5;
  public static int live_tab_other_section_gap=0x7f0700f6;
  public static int live_tab_section_header_bottom=0x7f0700f7;
  public static int loops_status_bar_height=0x7f0700f8;
  /**
   * The value jumps from loops_status_bar_height at 0x7f0700f8 to main_toolbar_margin_height at
   * 0x7f070277, and again to nav_container_height at 0x7f070362.
   */
  public static int main_toolbar_margin_height=0x7f070277;
  public static int nav_container_height=0x7f070362;
  public static int navigation_drawer_width=0x7f070363;
  public static int owner_profile_item_icon_dims=0x7f070373;
  public static int owner_profile_item_padding_start_dims=0x7f070374;
  public static int pickerview_textsize=0x7f070375;
  public static int pickerview_topbar_btn_textsize=0x7f070376;
  public static int pickerview_topbar_height=0x7f070377;
  public static int pickerview_topbar_padding=0x7f070378;
  public static int pickerview_topbar_title_textsize=0x7f070379;
  /**
   * profile_divider_padding_top_bottom__dims, with its double underscore, is a different name from
   * any single-underscore spelling, so callers must match it exactly.
   */
  public static int profile_divider_padding_top_bottom__dims=0x7f07037a;
  public static int profile_item_start=0x7f07037b;
  public static int record_icon_width=0x7f0703d3;
  public static int replay_conner=0x7f0703d4;
  public static int right_in_from_x=0x7f0703d5;
  public static int right_in_to_x=0x7f0703d6;
  public static int right_out_from_x=0x7f0703d7;
  public static int right_out_to_x=0x7f0703d8;
  public static int room_action_button_height=0x7f0703d9;
  public static int room_action_button_width=0x7f0703da;
  public static int sub_title_chat_font=0x7f0703e2;
  public static int title_font=0x7f0703e3;
  public static int toolbar_height=0x7f0703e4;
  public static int viewer_page_main_margin=0x7f070403;
  public static int watcher_page_top_gradient_bg_height=0x7f070404;
  /**
   * watcher_page_top_info_margin_top sorts last and holds the highest value, 0x7f070405.
   */
  public static int watcher_page_top_info_margin_top=0x7f070405;
}
