/*
 * Holds one static, non-final int layout constant.
 */
package fentario.loops.minigame;

public final class R$layout {
	public R$layout() {
	}

	public static int webgame_view = 0x7f0d01fb;
}
