package fentario.mchatcore.ui.activity.lobah.view;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import fentario.mchatcore.CoreApp;

/**
 * Lays items out left to right (right to left in RTL) and wraps to a new line when a row is full,
 * so tags of different widths flow like text.
 */
public class MyLayoutManager extends FlexboxLayoutManager {

    public MyLayoutManager() {
        super(CoreApp.getInst(), FlexDirection.ROW, FlexWrap.WRAP);
    }
}
