/*
 * Shows one gift notice: the sender's avatar, a styled "send to" line, the gift image and an "x1"
 * count. The notice slides in from the left, pulses the count, then slides out. startAnim(GiftMsg)
 * fills the views, then waits until the view has a width, since both slide distances equal that
 * width, before building and running a new AnimatorSet. When the set ends, the view hides itself
 * and tells the listener so a caller can chain the next gift. isAnimRunning reports whether a run
 * is underway.
 */
package fentario.mchatcore.model.room.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.MessageFormat;

import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.net.websocket.chat.GiftMsg;
import fentario.mchatcore.net.websocket.chat.Receiver;
import fentario.mchatcore.ui.activity.lobah.view.StrokeTextView;
import fentario.rings.R;

public class GiftAnimView extends ConstraintLayout {

    /*
     * view相关
     */
    private SimpleDraweeView ivSenderAvatar;
    private TextView tvSendMsg;
    private SimpleDraweeView ivGiftImg;
    private StrokeTextView tvGiftCount;


    public GiftAnimView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GiftAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public GiftAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }




    private void initView(Context context) {

        // Inflates view_gift_anim into this layout itself, so the child lookups below search that
        // inflated content.
        inflate(context, R.layout.view_gift_anim,this);
        ivSenderAvatar = findViewById(R.id.ivSenderAvatar);
        tvSendMsg = findViewById(R.id.tvSendMsg);
        ivGiftImg = findViewById(R.id.ivGiftImg);
        tvGiftCount = findViewById(R.id.tvGiftCount);
    }

    private String shrinkNickName(String nickName) {
        // Names longer than eight characters keep their first six plus "...": "Alexandria" becomes
        // "Alexan...", while "Benjamin" (8 characters) stays whole.
        int shrinkLength = 8;
        if (nickName.length() >shrinkLength) {
            return nickName.substring(0, shrinkLength - 2) + "...";
        }
        return nickName;
    }



    private void updateView(GiftMsg msg) {

        FrescoProxy.displayImage(ivSenderAvatar, msg.getSenderAvatar());

        SpannableString spannableString;
        String senderName = shrinkNickName(msg.getSenderName());
        // With one receiver, "Bob send to Amy" bolds characters 0 to 3 and colors from 12 to the
        // end, where 12 is the sender's length plus the nine characters of " send to ".
        if (msg.getReceivers().size() == 1) {
            tvSendMsg.setMaxLines(1);
            String message = MessageFormat.format("{0} send to {1}",senderName, shrinkNickName(msg.getReceivers().get(0).getName()));
            spannableString = new SpannableString(message);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int colorStart = senderName.length() + " send to ".length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBD4A")), colorStart, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            tvSendMsg.setMaxLines(2);
            // Passing the count as a string keeps MessageFormat from applying locale number
            // formatting to it.
            String message = MessageFormat.format("{0} send to {1} peoples",senderName, msg.getReceivers().size() + "");

            // The color span starts after this header, so with receivers A, B and C only the
            // appended "\nA,B,C" is colored; these receiver names are not shortened.
            int colorStart = message.length();
            StringBuilder stringBuilder = new StringBuilder(message);
            for (int i = 0; i < msg.getReceivers().size(); i++) {

                Receiver receiver = msg.getReceivers().get(i);
                if (i == 0) {
                    stringBuilder.append("\n");
                } else {
                    stringBuilder.append(",");
                }
                stringBuilder.append(receiver.getName());
            }
            spannableString = new SpannableString(stringBuilder);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBD4A")), colorStart, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvSendMsg.setText(spannableString);


        FrescoProxy.displayImage(ivGiftImg, msg.getGiftUrlStatic());

        // The count always reads x1, and the 14dip span covers only the "x".
        String num = "x1";
        spannableString = new SpannableString(num);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGiftCount.setText(spannableString);

    }

    /*
     * 动画
     */
    private AnimatorSet mAnimatorSet;

    /**
     * True only while the most recent set is running; false before any run.
     */
    public boolean isAnimRunning() {
        if (mAnimatorSet != null) {
            return mAnimatorSet.isRunning();
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // AnimatorSet.cancel also fires onAnimationEnd, so cancelling before the listener is
        // cleared lets it still hear that the run ended.
        if (mAnimatorSet != null) mAnimatorSet.cancel();
        giftAnimViewListener = null;

    }


    private void startAnim() {

        // A fresh AnimatorSet is built for every run, each with its single end listener.
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Hiding on end leaves the view gone between gifts.
                setVisibility(View.GONE);

                if (giftAnimViewListener != null) giftAnimViewListener.onGiftAnimEnd();
            }
        });


        // Made visible before the slide-in so the entering frames are drawn.
        this.setVisibility(View.VISIBLE);


        // 进场动画
        ObjectAnimator oaEnterGiftMsg = ObjectAnimator.ofFloat(this, "translationX", -this.getWidth(), 0);
        oaEnterGiftMsg.setInterpolator(new DecelerateInterpolator());
        oaEnterGiftMsg.setDuration(400);

        // 礼物数量 X轴 Y轴 动画
        tvGiftCount.setPivotX(tvGiftCount.getWidth() / 2f);
        tvGiftCount.setPivotY(tvGiftCount.getHeight() / 2f);
        // The 21 keyframes spread over 1500ms sit 75ms apart, so the count dips to 0.8 at 225ms,
        // swells to 1.2 at 375ms and holds at 1 from 450ms to the end.
        ObjectAnimator oaGiftCountScaleX = ObjectAnimator.ofFloat(tvGiftCount, "scaleX", 1, 1, 1, 0.8f, 1, 1.2f,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1);
        ObjectAnimator oaGiftCountScaleY = ObjectAnimator.ofFloat(tvGiftCount, "scaleY", 1, 1, 1, 0.8f, 1, 1.2f,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1);

        AnimatorSet oaGiftCount = new AnimatorSet();
        oaGiftCount.setInterpolator(new LinearInterpolator());
        oaGiftCount.setDuration(1500);
        oaGiftCount.playTogether(oaGiftCountScaleX, oaGiftCountScaleY);

        //出场动画
        ObjectAnimator oaExitGiftMsg = ObjectAnimator.ofFloat(this, "translationX", 0, -this.getWidth());
        oaExitGiftMsg.setInterpolator(new AccelerateInterpolator());
        oaExitGiftMsg.setDuration(400);

        // Enter (400ms), pulse (1500ms) and exit (400ms) run back to back, 2300ms in all before
        // the end listener fires.
        mAnimatorSet.playSequentially(oaEnterGiftMsg, oaGiftCount,oaExitGiftMsg);

        mAnimatorSet.start();

    }

    /*
     * listener
     */
    public interface GiftAnimViewListener {
        void onGiftAnimEnd();
    }

    private GiftAnimViewListener giftAnimViewListener;
    public void setGiftAnimViewListener(GiftAnimViewListener giftAnimViewListener) {
        this.giftAnimViewListener = giftAnimViewListener;
    }


    /**
     * Views are filled at once, but the animation starts from a posted task. If the width is still
     * zero by then, a one-shot global layout listener removes itself and starts the animation once
     * sizes are known.
     */
    public void startAnim(GiftMsg msg) {
        updateView(msg);
        post(() -> {
            if (getWidth() == 0) {
                // 等待加载完成以后再进行动画加载，否则动画获取View的size为0，影响动画效果。
                ViewTreeObserver observer = getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        startAnim();
                    }
                });
            } else {
                startAnim();
            }
        });
    }
}
