/*
 * Holds menu resource IDs sharing type byte 0x0f, numbered from entry zero.
 */
package fentario.rings;

public final class R$menu {
  public static int menu_ok = 0x7f0f0000;

  public static int menu_photo_view = 0x7f0f0001;

  public static int menu_webview_activity = 0x7f0f0002;
}
