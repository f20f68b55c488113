/*
 * A banner view that slides in, stays a few seconds, slides out and then reports to its listener.
 * start() plays the in animation, and when it ends a one-second main-thread timer begins counting.
 * Once the counter passes totalTime, the timer calls stop(), which plays the out animation. The
 * end of the out animation cancels the timer, hides the view and calls onViewShowedFinish, so the
 * listener hears about each slide-out.
 */
package fentario.mchatcore.logic.inappnotification;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import fentario.rings.R;

public class InAppNotificationItemView extends RelativeLayout {


    private Disposable countDownDisposable = null;

    /**
     * Seconds counted so far; only ever increased in this class.
     */
    private int countDownTime = 0;
    /**
     * Counter limit. Ticks at 0, 1, 2 and 3 s raise the count to 4, and the tick at 4 s sees 4 > 3
     * and calls stop(), about four seconds after the slide-in ends.
     */
    private int totalTime = 3;

    InAppNotificationListener inAppNotificationListener;

    public InAppNotificationItemView(Context context) {
        super(context);
    }

    public void setInAppNotificationListener(InAppNotificationListener listener) {
        this.inAppNotificationListener = listener;
    }

    public void start() {
        startAnimation(R.anim.top_in);
    }

    /**
     * Shows the view, loads the animation and forces its duration to 1000 ms, whatever the
     * resource sets. The end callback branches on the resource id: the in animation starts the
     * timer, and any other id counts as the exit.
     */
    public void startAnimation(int aniId) {
        try {
            this.setVisibility(View.VISIBLE);
            Animation topAnimation = AnimationUtils.loadAnimation(this.getContext(), aniId);
            topAnimation.setDuration(1000);
            topAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // start count down  once
                    if (aniId == R.anim.top_in) {
                        startCountDown();
                    } else {
                        stopCountDown();
                        // when actor out, means layouot's finished.
                        InAppNotificationItemView.this.setVisibility(View.GONE);
                        if (inAppNotificationListener != null) {
                            inAppNotificationListener.onViewShowedFinish();
                        }
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Calls View.startAnimation(Animation), not this int overload, so there is no
            // recursion.
            startAnimation(topAnimation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skips when the count has already passed the limit. It disposes a running timer first, so
     * repeated calls never leave two timers ticking.
     */
    private void startCountDown() {
        if (countDownTime > totalTime) {
            return;
        }

        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }

        // Fires every second with no initial delay, on the main thread, so stop() can touch the
        // view.
        countDownDisposable = AndroidSchedulers.mainThread().schedulePeriodicallyDirect(() -> {
            if (countDownTime > totalTime) {
                stop();
            } else {
                countDownTime++;
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void stopCountDown() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        countDownDisposable = null;
    }

    /**
     * Public exit: cancels the timer and plays the out animation, whose end hides the view and
     * notifies the listener. When the timer calls it, the running periodic task is disposed, so no
     * further ticks follow.
     */
    public void stop() {
        stopCountDown();
        startAnimation(R.anim.top_out);
    }

}
