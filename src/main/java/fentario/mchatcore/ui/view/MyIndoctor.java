/*
 * Builds a row of indicator dots, one child View per position, where the selected dot is twice as
 * wide and uses a different background. setSize stores the count and creates the children through
 * init; setIndex then restyles only the previous and new selections, so setSize must come first.
 */
package fentario.mchatcore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class MyIndoctor extends LinearLayout {
  private int size;
  private int index;
  /**
   * Selection before the latest setIndex, which update shrinks back.
   */
  private int lastIndex;

  public MyIndoctor(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public MyIndoctor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void init() {
    setOrientation(HORIZONTAL);
    for (int i = 0; i < size; i++) {
      View view = new View(getContext());
      int w;
      if (index == i) {
        w = 32;
      } else {
        w = 16;
      }
      // Sizes are in dp converted to pixels: 32x7 for the selected dot, 16x7 otherwise, with a 5dp
      // gap before every dot but the first.
      LayoutParams p = new LayoutParams(Util.getPxFromDp(w), Util.getPxFromDp(7));
      if (i > 0) {
        p.setMarginStart(Util.getPxFromDp(5));
      }
      view.setBackgroundResource(index == i ? R.drawable.bg_indicator_selected : R.drawable.bg_indicator_unselect);
      addView(view, p);
    }

  }

  public void setIndex(int index) {
    // The old index is saved before overwriting so update can find the dot to shrink.
    lastIndex = this.index;
    this.index = index;
    update();
  }

  // Shrinks the previously selected dot and widens the newly selected one.
  private void update() {
    View view = getChildAt(lastIndex);
    LayoutParams p = (LayoutParams) view.getLayoutParams();
    p.width = Util.getPxFromDp(16);
    view.setLayoutParams(p);
    view.setBackgroundResource(R.drawable.bg_indicator_unselect);

    View selectView = getChildAt(index);
    LayoutParams sp = (LayoutParams) selectView.getLayoutParams();
    sp.width = Util.getPxFromDp(32);
    selectView.setLayoutParams(sp);
    selectView.setBackgroundResource(R.drawable.bg_indicator_selected);
  }

  public void setSize(int size) {
    this.size = size;
    init();
  }
}
