/*
 * An edit text that keeps the caret after the last character and ignores taps that come too close
 * to the previous one, so typed digits are added at the end.
 */
package fentario.mchatcore.ui.activity.lobah.room.view.verifycode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class VerifyCodeEditText extends AppCompatEditText {

    private long lastTime = 0L;

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Keep the cursor at the end of the text
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        setSelection(getText().length());
    }

    // Swallow a touch-down that follows the previous one within 500 ms
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastTime < 500) {
                // The timestamp is updated even when a tap is swallowed, so taps 400 ms apart at
                // 0, 400 and 800 ms all count as rapid and only the first passes through.
                lastTime = nowTime;
                return true;
            }
            lastTime = nowTime;
        }
        return super.onTouchEvent(event);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
