/*
 * Holds one static, non-final int view id constant.
 */
package fentario.loops.minigame;

public final class R$id {
	public R$id() {
	}

	public static int minigamesdk_txt_url = 0x7f0a036c;
}
