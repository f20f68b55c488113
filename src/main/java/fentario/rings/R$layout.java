/*
 * Maps each layout resource name to the integer ID that Android layout inflation and
 * setContentView accept. There are no methods, so every use is a plain read of a static field. All
 * values share the high bits 0x7f0d and differ only in the low 16-bit entry number. The fields are
 * static and not final, so they form one process-wide table that any code may read or overwrite,
 * and nothing here orders or checks those accesses.
 */
package fentario.rings;

/**
 * Declared final so it cannot be subclassed; every member is static, so callers name fields
 * through the class and never need an instance.
 */
public final class R$layout {
  /**
   * Worked split: 0x7f0d001c breaks into package byte 0x7f, type byte 0x0d and entry 0x001c, which
   * is 28; every field in this class shares the first two parts.
   */
  public static int activity_bottom_bar_test = 0x7f0d001c;

  public static int activity_chat = 0x7f0d001d;

  public static int activity_edit_profile_lobah = 0x7f0d001e;

  /**
   * These fields are not constant expressions, so a switch cannot use them as case labels; code
   * that dispatches on a layout ID such as this 0x7f0d001f has to compare with if/else instead.
   */
  public static int activity_main = 0x7f0d001f;

  public static int activity_main_drawer = 0x7f0d0020;

  public static int activity_profile_view = 0x7f0d0021;

  /**
   * Every value here lies between 0x7f0d0000 and 0x7f0dffff, so it is a positive int and never
   * equals 0, the value Android treats as no resource; a zero layout argument therefore cannot
   * come from this table.
   */
  public static int activity_simple_webview = 0x7f0d0022;

  public static int activity_swipe_auto_video = 0x7f0d0023;

  public static int activity_web_game = 0x7f0d0024;

  public static int activity_webview_bottom_popup = 0x7f0d0025;

  public static int activity_webview_wrapper = 0x7f0d0026;

  /**
   * Entry numbers are not contiguous: the field above ends at 0x26 and this one is 0x28, so adding
   * one to an ID does not give the next field's value.
   */
  public static int blank_view = 0x7f0d0028;

  public static int blank_view_game_live_list = 0x7f0d0029;

  public static int blank_view_home = 0x7f0d002a;

  public static int blank_view_live_tab_1 = 0x7f0d002b;

  public static int blank_view_live_tab_2 = 0x7f0d002c;

  public static int blank_view_simple_text = 0x7f0d002d;

  public static int blank_view_with_empty_bg = 0x7f0d002e;

  public static int bottom_dialog = 0x7f0d002f;

  /**
   * Another skip: bottom_dialog is entry 0x2f (47) and this is 0x32 (50), leaving two numbers with
   * no field in this class.
   */
  public static int common_toast_layout = 0x7f0d0032;

  public static int date_picker = 0x7f0d0036;

  public static int date_time_picker = 0x7f0d0037;

  public static int default_no_data_view = 0x7f0d0038;

  /**
   * From default_no_data_view at 0x38 the entries jump to 0x48, a gap of 16, so a field's position
   * in the list cannot be turned into its ID.
   */
  public static int dialog_assign_host = 0x7f0d0048;

  public static int dialog_bonus_popup = 0x7f0d0049;

  public static int dialog_coins = 0x7f0d004a;

  public static int dialog_common = 0x7f0d004b;

  public static int dialog_common_webview = 0x7f0d004c;

  public static int dialog_date_pick = 0x7f0d004d;

  public static int dialog_energy_content_continue_play = 0x7f0d004e;

  public static int dialog_energy_content_energy_offer = 0x7f0d004f;

  public static int dialog_energy_content_not_enough_coins = 0x7f0d0050;

  public static int dialog_energy_content_watch_ad = 0x7f0d0051;

  public static int dialog_energy_count_down = 0x7f0d0052;

  public static int dialog_game_info = 0x7f0d0053;

  public static int dialog_game_invite = 0x7f0d0054;

  public static int dialog_game_task = 0x7f0d0055;

  public static int dialog_gift_panel = 0x7f0d0056;

  public static int dialog_half_screen = 0x7f0d0057;

  public static int dialog_home_go_live = 0x7f0d0058;

  public static int dialog_input_pwd = 0x7f0d0059;

  public static int dialog_join_room = 0x7f0d005a;

  public static int dialog_landscape_home_go_live = 0x7f0d005b;

  public static int dialog_leave_room = 0x7f0d005c;

  public static int dialog_leave_room_watcher = 0x7f0d005d;

  public static int dialog_live_half_profile = 0x7f0d005e;

  public static int dialog_login = 0x7f0d005f;

  public static int dialog_open_game_detail = 0x7f0d0060;

  public static int dialog_out_of_energy = 0x7f0d0061;

  public static int dialog_reward_card = 0x7f0d0062;

  public static int dialog_reward_success = 0x7f0d0063;

  public static int dialog_room_invite = 0x7f0d0064;

  public static int dialog_room_participants = 0x7f0d0065;

  public static int dialog_room_setting = 0x7f0d0066;

  public static int dialog_rules = 0x7f0d0067;

  public static int dialog_select_avatar_init = 0x7f0d0068;

  public static int dialog_switch_game = 0x7f0d0069;

  public static int dialog_uploadimg_confirm = 0x7f0d006a;

  public static int dialog_user_action = 0x7f0d006b;

  public static int dialog_user_profile_card = 0x7f0d006c;

  /**
   * Entries rise from 0x6c to 0x78 here; across the whole class the values grow strictly in field
   * order, so comparing two IDs tells which name sorts first, but not how many fields lie between
   * them.
   */
  public static int float_apply_friend_success = 0x7f0d0078;

  public static int frag_account_not_login = 0x7f0d0079;

  public static int frag_explore_2 = 0x7f0d007a;

  public static int frag_gift_frame = 0x7f0d007b;

  public static int frag_gift_list = 0x7f0d007c;

  public static int frag_gift_panel_frame = 0x7f0d007d;

  public static int frag_home_2 = 0x7f0d007e;

  public static int frag_message_2 = 0x7f0d007f;

  public static int frag_owner_profile = 0x7f0d0080;

  public static int frag_search_items = 0x7f0d0081;

  public static int fragment_old_reward = 0x7f0d0082;

  public static int fragment_product_list = 0x7f0d0083;

  public static int fragment_task_page = 0x7f0d0084;

  public static int fragment_task_page_new = 0x7f0d0085;

  public static int fragment_task_page_old_user = 0x7f0d0086;

  public static int fragment_task_status4 = 0x7f0d0087;

  public static int fragment_task_status6 = 0x7f0d0088;

  /**
   * Entries 0x78 through 0x8b run without a gap across the float_, frag_, fragment_, game_, globe_
   * and horizon_ names.
   */
  public static int game_layout = 0x7f0d0089;

  public static int globe_toast_layout = 0x7f0d008a;

  public static int horizon_item_layout = 0x7f0d008b;

  public static int item_assign_host = 0x7f0d008e;

  public static int item_avatar = 0x7f0d008f;

  public static int item_block_user = 0x7f0d0090;

  public static int item_choose_album = 0x7f0d0091;

  public static int item_choose_album_rtl = 0x7f0d0092;

  public static int item_choose_photo = 0x7f0d0093;

  public static int item_choose_photo_bottom_empty = 0x7f0d0094;

  public static int item_coin_card = 0x7f0d0095;

  public static int item_empty = 0x7f0d0096;

  public static int item_explore_banner = 0x7f0d0097;

  public static int item_explore_top_game = 0x7f0d0098;

  public static int item_explore_top_game_ar = 0x7f0d0099;

  public static int item_explore_top_host = 0x7f0d009a;

  public static int item_friend = 0x7f0d009b;

  public static int item_friend_empty = 0x7f0d009c;

  public static int item_friend_request = 0x7f0d009d;

  public static int item_friend_section_header = 0x7f0d009e;

  public static int item_friend_suggestion = 0x7f0d009f;

  public static int item_game_detail_game = 0x7f0d00a0;

  public static int item_game_preference = 0x7f0d00a1;

  public static int item_gift = 0x7f0d00a2;

  public static int item_gift_panel = 0x7f0d00a3;

  public static int item_gift_target = 0x7f0d00a4;

  public static int item_gift_target_panel = 0x7f0d00a5;

  public static int item_go_live_game = 0x7f0d00a6;

  public static int item_go_live_game_search = 0x7f0d00a7;

  public static int item_guide = 0x7f0d00a8;

  public static int item_home_empty = 0x7f0d00a9;

  public static int item_home_friend = 0x7f0d00aa;

  public static int item_home_land_game = 0x7f0d00ab;

  public static int item_home_room = 0x7f0d00ac;

  public static int item_home_room_guest = 0x7f0d00ad;

  public static int item_join_room = 0x7f0d00ae;

  public static int item_land_swipe_game = 0x7f0d00af;

  public static int item_language_option = 0x7f0d00b0;

  /**
   * Assigning to any of these static fields at runtime changes the ID that every later inflation
   * call receives for that name, for the whole process, since the class holds a single copy.
   */
  public static int item_lobah_home_tab = 0x7f0d00b1;

  public static int item_notice = 0x7f0d00b2;

  public static int item_old_reward = 0x7f0d00b3;

  public static int item_old_task = 0x7f0d00b4;

  public static int item_other_profile = 0x7f0d00b5;

  public static int item_other_profile_game = 0x7f0d00b6;

  public static int item_participant = 0x7f0d00b7;

  public static int item_photo = 0x7f0d00b8;

  public static int item_photo_multi_list_view = 0x7f0d00b9;

  public static int item_photo_multi_view_page = 0x7f0d00ba;

  public static int item_product = 0x7f0d00bb;

  public static int item_recommend_game = 0x7f0d00bc;

  public static int item_recommend_home = 0x7f0d00bd;

  public static int item_room_invite = 0x7f0d00be;

  public static int item_room_mic_seat = 0x7f0d00bf;

  public static int item_room_panel_message = 0x7f0d00c0;

  public static int item_room_ranking_mic = 0x7f0d00c1;

  public static int item_room_ranking_panel = 0x7f0d00c2;

  public static int item_room_user = 0x7f0d00c3;

  public static int item_seach_room = 0x7f0d00c4;

  public static int item_search_game = 0x7f0d00c5;

  public static int item_search_people = 0x7f0d00c6;

  public static int item_search_top_people = 0x7f0d00c7;

  public static int item_search_top_title = 0x7f0d00c8;

  public static int item_search_user = 0x7f0d00c9;

  public static int item_select_count = 0x7f0d00ca;

  public static int item_select_game_column = 0x7f0d00cb;

  public static int item_swipe_game = 0x7f0d00cc;

  public static int item_task = 0x7f0d00cd;

  public static int item_top_coins = 0x7f0d00ce;

  public static int item_top_player = 0x7f0d00cf;

  public static int item_user_profile_game = 0x7f0d00d0;

  /**
   * The layout_ names cover 0xd1 through 0xf7 (209 to 247) with no gap, yet runs elsewhere are
   * broken, so code must not assume a prefix maps to a contiguous range.
   */
  public static int layout_about_us_new = 0x7f0d00d1;

  public static int layout_anim_gift = 0x7f0d00d2;

  public static int layout_anim_high_score = 0x7f0d00d3;

  public static int layout_anim_rank_first = 0x7f0d00d4;

  public static int layout_block_users = 0x7f0d00d5;

  public static int layout_coins = 0x7f0d00d6;

  public static int layout_coins_snackbar = 0x7f0d00d7;

  public static int layout_email_login = 0x7f0d00d8;

  public static int layout_energy_snackbar = 0x7f0d00d9;

  public static int layout_explore_top_player = 0x7f0d00da;

  public static int layout_game_loading = 0x7f0d00db;

  public static int layout_gamification_login = 0x7f0d00dc;

  public static int layout_global_search = 0x7f0d00dd;

  public static int layout_guide = 0x7f0d00de;

  public static int layout_home_head = 0x7f0d00df;

  public static int layout_home_notice = 0x7f0d00e0;

  public static int layout_inapp_notification = 0x7f0d00e1;

  public static int layout_init_hobby = 0x7f0d00e2;

  public static int layout_init_profile = 0x7f0d00e3;

  public static int layout_landscape_lobah_login = 0x7f0d00e4;

  public static int layout_lang_setting = 0x7f0d00e5;

  public static int layout_lobah_login = 0x7f0d00e6;

  public static int layout_lobah_notification = 0x7f0d00e7;

  public static int layout_lobah_privacy = 0x7f0d00e8;

  public static int layout_lobah_setting_more = 0x7f0d00e9;

  public static int layout_my_friend = 0x7f0d00ea;

  public static int layout_my_friend_add = 0x7f0d00eb;

  public static int layout_my_friend_search = 0x7f0d00ec;

  public static int layout_my_game = 0x7f0d00ed;

  public static int layout_placeholder = 0x7f0d00ee;

  public static int layout_play_to_earn = 0x7f0d00ef;

  public static int layout_setting_lobah = 0x7f0d00f0;

  public static int layout_setting_security = 0x7f0d00f1;

  public static int layout_spin_new_user = 0x7f0d00f2;

  public static int layout_spin_old_user = 0x7f0d00f3;

  public static int layout_spin_popup = 0x7f0d00f4;

  public static int layout_spin_popup_new_user = 0x7f0d00f5;

  public static int layout_swipe_game = 0x7f0d00f6;

  public static int layout_user_ended_room = 0x7f0d00f7;

  public static int load_more_loading_layout = 0x7f0d00f8;

  public static int loading_bar_layout = 0x7f0d00f9;

  public static int loading_dark_bar_layout = 0x7f0d00fa;

  public static int loading_gray_ball_layout = 0x7f0d00fb;

  public static int loading_view = 0x7f0d00fc;

  /**
   * A large skip: loading_view is 0xfc (252) and this is 0x130 (304), 52 entries further on.
   */
  public static int multi_choose_bottom = 0x7f0d0130;

  public static int navigation_layout = 0x7f0d0131;

  /**
   * After navigation_layout at 0x131 the next entry is 0x142, 17 further on.
   */
  public static int op_dialog_layout = 0x7f0d0142;

  public static int pg_choose_album = 0x7f0d0145;

  public static int pg_choose_photo = 0x7f0d0146;

  public static int pg_media_proxy_photo_multi = 0x7f0d0147;

  public static int pg_photo_view = 0x7f0d0148;

  public static int pg_splash = 0x7f0d0149;

  public static int pop_live_setting = 0x7f0d014a;

  public static int popup_select_count = 0x7f0d014b;

  public static int profile_avatar = 0x7f0d014c;

  /**
   * Entries jump from 0x14c (332) to 0x1d9 (473), 141 apart, the widest gap in this class.
   */
  public static int retry_view = 0x7f0d01d9;

  public static int rings_web_view_widget = 0x7f0d01da;

  public static int rvp_fragment_container = 0x7f0d01db;

  public static int swipe_game_toast_layout = 0x7f0d01e2;

  public static int toolbar = 0x7f0d01e3;

  public static int view_countdown_timer = 0x7f0d01eb;

  /**
   * The field above is 0x1eb and this one is 0x1ed, skipping 0x1ec, so even neighbours in sort
   * order can differ by two.
   */
  public static int view_gift_anim = 0x7f0d01ed;

  public static int view_like_collect = 0x7f0d01ee;

  public static int view_load_more = 0x7f0d01ef;

  public static int view_no_more = 0x7f0d01f0;

  public static int view_room = 0x7f0d01f1;

  public static int view_room_panel_gift = 0x7f0d01f2;

  public static int view_room_panel_message = 0x7f0d01f3;

  public static int view_room_panel_mic_seat = 0x7f0d01f4;

  public static int view_room_panel_more = 0x7f0d01f5;

  public static int view_room_panel_participant = 0x7f0d01f6;

  public static int view_room_panel_ranking = 0x7f0d01f7;

  public static int view_snack_bar = 0x7f0d01f8;

  /**
   * Last and highest value in the class, entry 0x1f9 (505); every layout ID from this table lies
   * between 0x7f0d001c and 0x7f0d01f9, a range that can serve as a quick check on a stored layout
   * ID.
   */
  public static int view_verify_code = 0x7f0d01f9;
}
