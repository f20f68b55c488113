/*
 * Maps each style and theme name to the integer ID that Android theme and text-appearance APIs
 * accept; it has no methods, only static fields read by callers. Every value shares the high bits
 * 0x7f14 and differs in the low 16-bit entry number. Source order does not follow numeric order,
 * so a field's position or neighbours say nothing about its value. The fields are not final, so
 * one process-wide copy can be read or overwritten from anywhere.
 */
package fentario.rings;

public final class R$style {
  /**
   * Entry 0x0000, the first in this type, still gives the nonzero ID 0x7f140000 because the
   * package and type bytes are set, so no field here equals 0, the value Android reads as no
   * resource.
   */
  public static int ActionBar_deja = 0x7f140000;

  public static int ActionBar_deja_dark = 0x7f140001;

  public static int AlertDialog = 0x7f140002;

  public static int AnimBottom = 0x7f140005;

  public static int AnimationActivity = 0x7f14000f;

  public static int AppTheme_AppBarOverlay = 0x7f140010;

  public static int AppTheme_PopupOverlay = 0x7f140011;

  /**
   * Worked split: 0x7f140012 is package 0x7f, type 0x14, entry 0x12 (18); the type byte differs
   * from the layout table's 0x0d, yet both are plain int, so passing a style ID where a layout ID
   * is expected is not caught at compile time.
   */
  public static int AppTheme_deja = 0x7f140012;

  public static int AppTheme_deja_fullscreen_splashbg = 0x7f140013;

  public static int AppTheme_deja_noactionbar = 0x7f140014;

  /**
   * A theme passed to setTheme takes effect only for views created after the call, so an Activity
   * must apply one before setContentView.
   */
  public static int AppTheme_deja_noactionbar_fullscreen = 0x7f140015;

  public static int AppTheme_rings_drawerActivity = 0x7f140016;

  public static int AppTheme_rings_exploreLoopsActivity = 0x7f140017;

  public static int AppTheme_rings_searchChannelsActivity = 0x7f140018;

  public static int AppThemeZendesk = 0x7f140019;

  /**
   * Entries jump from 0x19 (25) to 0x137 (311) between the field above and this one.
   */
  public static int BaseAppThemeLoops = 0x7f140137;

  public static int BaseAppThemeLoopsGreen = 0x7f140138;

  public static int BaseAppThemeLoopsGrey = 0x7f140139;

  /**
   * Listed after entries near 0x139 but valued 0x37 (55), far below them; the order here follows
   * the names, not the values.
   */
  public static int Base_TextAppearance_AppCompat_Menu_Rings = 0x7f140037;

  public static int CenterPopDialogAnimation = 0x7f14013d;

  public static int ChatMessageItemClickDialog = 0x7f14013e;

  public static int CheckboxSaveReplayTheme = 0x7f14013f;

  public static int CheckboxSelectReplayTheme = 0x7f140140;

  public static int ConfirmGoLiveNoTitleTagDialog = 0x7f140141;

  public static int CustomDialog = 0x7f140142;

  public static int CustomProgressDialog = 0x7f140143;

  public static int CustomToolBar = 0x7f140144;

  public static int DarkToolBar = 0x7f140145;

  public static int DatePickerDialogStyle = 0x7f140146;

  public static int Dialog_Fullscreen = 0x7f140149;

  /**
   * Valued 0x147, two below the field just above at 0x149, so in this file a later field can hold
   * a smaller ID.
   */
  public static int DialogAnimation_Bottom = 0x7f140147;

  public static int DrawerArrowStyle = 0x7f14014a;

  public static int EventPassDialog = 0x7f14014e;

  public static int GalaxyZooThemeToolbarDarkOverflow = 0x7f140171;

  public static int HomeLiveBubbleAnimation = 0x7f140172;

  public static int LiveTabBubbleAnimation = 0x7f140173;

  public static int LoopsActionBar = 0x7f140174;

  public static int LoopsActionBarPadding = 0x7f140175;

  public static int LoopsBubbleDefaultAnimation = 0x7f140176;

  public static int LoopsToolbarMenuText = 0x7f140177;

  public static int LoopsToolbarTitle = 0x7f140178;

  public static int MSV_SearchBox = 0x7f140179;

  /**
   * Entries move from 0x179 to 0x18e here, 21 apart, while the fields stay in name order.
   */
  public static int MediaView = 0x7f14018e;

  public static int MenuTextStyle = 0x7f14018f;

  public static int MyDialogStyleBottom = 0x7f140190;

  public static int OverFlow_deja = 0x7f140191;

  public static int OverFlow_deja_dark = 0x7f140192;

  /**
   * Any assignment to one of these static fields changes the style ID that every later reader gets
   * for that name, across the whole process.
   */
  public static int RoundedCorners = 0x7f1401aa;

  public static int RoundedTopCorners = 0x7f1401ab;

  public static int SearchChannelsToolbar = 0x7f1401bd;

  public static int ShareDialog = 0x7f1401fc;

  public static int SubTitleText = 0x7f1401fe;

  public static int SubTitleTextDark = 0x7f1401ff;

  public static int TextAppearance_Rings_Light = 0x7f14027a;

  public static int ThemeGameTok = 0x7f1402ee;

  public static int ThemeGameTok_Transparent = 0x7f1402ef;

  public static int ThemeGameTok_transparentStatusBar = 0x7f1402f0;

  public static int ThemeLoops_Fullscreen = 0x7f1402f1;

  public static int ThemeLoopsGreen = 0x7f1402f2;

  public static int ThemeLoopsGrey = 0x7f1402f3;

  public static int Theme_Dialog_Alert = 0x7f140366;

  /**
   * Valued 0x2ed (749), below the field above at 0x366 (870) and one below the run that starts at
   * 0x2ee, with which it is numerically contiguous.
   */
  public static int Theme_SplashScreen_Start = 0x7f1402ed;

  public static int TitleText = 0x7f140367;

  public static int TitleTextDark = 0x7f140368;

  public static int ToolBar = 0x7f140369;

  public static int ToolBarGreen = 0x7f14036a;

  public static int ToolBarPadding = 0x7f14036b;

  public static int ToolBarStyle = 0x7f14036c;

  public static int ToolBar_Lobah = 0x7f14036d;

  public static int Widget_DiscreteIndicatorTextAppearance = 0x7f1403c9;

  public static int Widget_DiscreteSeekBar = 0x7f1403ca;

  public static int Widget_EditText_Black = 0x7f1403cb;

  public static int ZendeskDark = 0x7f1404f1;

  /**
   * From here to the end of the class the fields rise strictly by value in source order, starting
   * at entry 0x4f2 (1266).
   */
  public static int avatar_1 = 0x7f1404f2;

  /**
   * Names sort as text, so the one ending in 10 sits at 0x4f3, between the ones ending in 1
   * (0x4f2) and 2 (0x4f6); a numeric suffix cannot be turned into an ID by arithmetic.
   */
  public static int avatar_10 = 0x7f1404f3;

  public static int avatar_11 = 0x7f1404f4;

  public static int avatar_12 = 0x7f1404f5;

  public static int avatar_2 = 0x7f1404f6;

  public static int avatar_21 = 0x7f1404f7;

  public static int avatar_23 = 0x7f1404f8;

  public static int avatar_3 = 0x7f1404f9;

  public static int avatar_4 = 0x7f1404fa;

  public static int avatar_5 = 0x7f1404fb;

  public static int avatar_6 = 0x7f1404fc;

  public static int avatar_60 = 0x7f1404fd;

  public static int avatar_7 = 0x7f1404fe;

  public static int avatar_75 = 0x7f1404ff;

  public static int avatar_8 = 0x7f140500;

  public static int avatar_9 = 0x7f140501;

  public static int avatar_round = 0x7f140502;

  public static int avatar_round_no_default = 0x7f140503;

  public static int bid__dialog_btn = 0x7f140504;

  public static int big_button = 0x7f140505;

  public static int body_1 = 0x7f140506;

  public static int body_2 = 0x7f140507;

  public static int body_3 = 0x7f140508;

  public static int body_4 = 0x7f140509;

  public static int bottomDialog = 0x7f14050a;

  public static int bt1 = 0x7f14050b;

  public static int bt2 = 0x7f14050c;

  public static int bt3 = 0x7f14050d;

  public static int bt4 = 0x7f14050e;

  public static int bt5 = 0x7f14050f;

  public static int btn_3 = 0x7f140510;

  public static int btn_4 = 0x7f140511;

  public static int bullet_name_style = 0x7f140512;

  public static int checkbox_expand_item_text_sub = 0x7f140513;

  /**
   * A Dialog built with one of these as its theme argument takes the ID as a plain int; because
   * the field is not final it cannot appear as a switch case label, so any dispatch on a theme ID
   * needs if/else.
   */
  public static int common_dialog = 0x7f140514;

  public static int common_dialog_btm = 0x7f140515;

  public static int common_dialog_btm_1 = 0x7f140516;

  public static int common_dialog_btm_2 = 0x7f140517;

  public static int common_dialog_btm_no_dim = 0x7f140518;

  public static int common_dialog_btm_smooth = 0x7f140519;

  public static int common_dialog_center = 0x7f14051a;

  public static int common_dialog_left = 0x7f14051b;

  public static int common_dialog_right = 0x7f14051c;

  public static int connect_btn_style = 0x7f14051d;

  public static int dark3 = 0x7f14051e;

  public static int dialog_fullscreen = 0x7f140520;

  public static int dialog_new_version = 0x7f140521;

  public static int dialog_top = 0x7f140522;

  public static int edit_profile_body_2 = 0x7f140523;

  public static int explore_title = 0x7f140524;

  public static int followButton = 0x7f140525;

  public static int full_dim_dialog = 0x7f140526;

  public static int gift_panel_dialog = 0x7f140527;

  public static int h1_28_bold = 0x7f140528;

  public static int h1_dark = 0x7f140529;

  public static int h1_dark_bold = 0x7f14052a;

  public static int h1_white_bold = 0x7f14052b;

  public static int h2_dark = 0x7f14052c;

  public static int h2_dark_bold = 0x7f14052d;

  public static int h4_dark = 0x7f14052e;

  public static int h4_dark_bold_no_spacing = 0x7f14052f;

  public static int h4_unselected = 0x7f140530;

  public static int h4_unselected_1_letter_spacing = 0x7f140531;

  public static int h4_unselected_bold = 0x7f140532;

  public static int h4_white_bold = 0x7f140533;

  public static int h5_dark_sub = 0x7f140534;

  public static int h5_dark_sub_bold = 0x7f140535;

  public static int h5_grey = 0x7f140536;

  public static int h5_grey_sub_bold = 0x7f140537;

  public static int h5_link = 0x7f140538;

  public static int h5_white_sub_bold = 0x7f140539;

  public static int h6_dark = 0x7f14053a;

  public static int h6_dark_bold = 0x7f14053b;

  public static int h_1 = 0x7f14053c;

  public static int h_2 = 0x7f14053d;

  public static int h_3 = 0x7f14053e;

  public static int h_4 = 0x7f14053f;

  public static int h_5 = 0x7f140540;

  public static int h_6 = 0x7f140541;

  public static int h_7 = 0x7f140542;

  public static int home_grid_tag_style = 0x7f140543;

  public static int home_nav_icon_style = 0x7f140544;

  public static int home_nav_me = 0x7f140545;

  public static int home_smallTag = 0x7f140546;

  public static int hyper_link = 0x7f140547;

  public static int input_1 = 0x7f140548;

  public static int item_middle_height_with_bg = 0x7f140549;

  public static int item_text_main = 0x7f14054a;

  public static int kol_dialog_fullscreen = 0x7f14054b;

  public static int leaderboard_header_crow = 0x7f14054c;

  public static int leaderboard_style = 0x7f14054d;

  public static int list_btn_greenbg_greentx_30 = 0x7f14054e;

  public static int list_btn_greenbg_greentx_36 = 0x7f14054f;

  public static int list_btn_greenbg_whitetx = 0x7f140550;

  public static int list_btn_greenbg_whitetx_36 = 0x7f140551;

  public static int live_tab_section_title_1 = 0x7f140552;

  public static int live_tab_section_title_2 = 0x7f140553;

  public static int live_tab_section_title_3 = 0x7f140554;

  public static int live_user_id_text_style = 0x7f140555;

  public static int m1 = 0x7f140556;

  public static int medium_collapsing_title = 0x7f140557;

  public static int member_top_level = 0x7f140558;

  public static int meterial_anim_theme = 0x7f140559;

  public static int msv_icon = 0x7f14055a;

  public static int myTabLayoutStyle = 0x7f14055b;

  public static int myTabLayoutStyleNoBold = 0x7f14055c;

  public static int myTabTextStyle = 0x7f14055d;

  public static int myTabTextStyleNoBold = 0x7f14055e;

  public static int nav_container_style = 0x7f14055f;

  public static int nav_item_text_style = 0x7f140560;

  public static int new_host_reward_dialog = 0x7f140561;

  public static int pick_type_dialog = 0x7f140562;

  /**
   * Entry 0x563 is skipped between pick_type_dialog and this field, one of the few gaps in the
   * closing run.
   */
  public static int popp_anim = 0x7f140564;

  public static int popwin_anim_bottom = 0x7f140565;

  public static int popwin_anim_bottom_smooth = 0x7f140566;

  public static int popwin_anim_fade = 0x7f140567;

  public static int popwin_anim_left = 0x7f140568;

  public static int popwin_anim_right = 0x7f140569;

  public static int popwin_anim_top = 0x7f14056a;

  public static int profile_dialog = 0x7f14056b;

  public static int profile_item_value = 0x7f14056c;

  /**
   * Two entries, 0x56d and 0x56e, are skipped before this one.
   */
  public static int referral_code_tv = 0x7f14056f;

  public static int rewards_text_style = 0x7f140570;

  public static int share_refer_style = 0x7f140571;

  public static int smallTag = 0x7f140572;

  public static int t1 = 0x7f140573;

  public static int t2 = 0x7f140574;

  public static int t5 = 0x7f140575;

  public static int t6 = 0x7f140576;

  public static int t7 = 0x7f140577;

  public static int t8 = 0x7f140578;

  public static int t9 = 0x7f140579;

  public static int tag = 0x7f14057a;

  public static int tag_explore = 0x7f14057b;

  public static int textview_one_line = 0x7f14057c;

  public static int title_history_text_style = 0x7f14057d;

  public static int title_level_2 = 0x7f14057e;

  public static int title_room_share_dialog = 0x7f14057f;

  /**
   * Jumps from 0x57f to 0x586, leaving six entries with no field in this class.
   */
  public static int unselected = 0x7f140586;

  public static int verify_code_style = 0x7f140587;

  /**
   * Highest value in the class at 0x588 (1416); the lowest is the first field at 0x7f140000, so
   * every style ID here lies between 0x7f140000 and 0x7f140588.
   */
  public static int viewer_panel_dialog = 0x7f140588;
}
