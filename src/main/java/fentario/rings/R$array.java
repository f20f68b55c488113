/*
 * Holds int identifiers for named arrays in the 0x7f03 range, with values rising in name order and
 * gaps between them.
 */
package fentario.rings;

public final class R$array {
  public static int add_people_default_tabs=0x7f030000;
  public static int emoji_filename=0x7f030004;
  public static int emoji_unicode_new=0x7f030005;
  public static int google_colors=0x7f030007;
  public static int guide_content=0x7f030008;
  public static int guide_titles=0x7f030009;
  public static int language_names=0x7f03000a;
  public static int live_up_to_club_strs=0x7f03000b;
  public static int lobah_month=0x7f03000c;
  public static int pk_default_penalty=0x7f03000d;
  public static int pk_default_theme=0x7f03000e;
  /**
   * report_content and report_id hold neighbouring identifiers, 0x7f03001f and 0x7f030020, but
   * each is its own key.
   */
  public static int report_content=0x7f03001f;
  public static int report_id=0x7f030020;
  public static int supported_languages=0x7f030021;
}
