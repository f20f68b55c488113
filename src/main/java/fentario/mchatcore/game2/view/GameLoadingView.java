/*
 * Inflates the game loading screen and fills its cover image, logo, title, publisher/version line
 * and one status line. The host calls updateView with metadata, show to toggle visibility, and the
 * onGame methods as download and unzip progress arrives; each of those overwrites the same status
 * text. Showing the view starts a looping horizontal pan of the cover. The pan is built only after
 * the first layout, because it depends on measured widths. Hiding or detaching cancels the pan,
 * and the animator is kept for reuse.
 */
package fentario.mchatcore.game2.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import fentario.mchatcore.imageloader.FrescoProxy;
import fentario.mchatcore.ui.activity.lobah.view.contrarywind.view.LightingAnimationView;
import fentario.rings.R;

public class GameLoadingView extends ConstraintLayout {
    private SimpleDraweeView mImgGameCover;
    private LightingAnimationView mImgGameLogo;
    private TextView mTvGameName;
    private TextView mTvGameCompanyName;
    private TextView mTvGameState;
    /**
     * Created lazily on the first layout after show(true) and never cleared, so later shows just
     * restart it.
     */
    private ObjectAnimator animator;

    public GameLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public GameLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GameLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Runs from the four-argument constructor, which every other constructor delegates to, so the
     * child fields are set before any public method can be called.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_game_loading, this);
        mImgGameCover = findViewById(R.id.img_game_cover);
        mImgGameLogo = findViewById(R.id.img_game_logo);
        mTvGameName = findViewById(R.id.tv_game_name);
        mTvGameCompanyName = findViewById(R.id.tv_game_company_name);
        mTvGameState = findViewById(R.id.tv_game_state);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite pan when the view leaves the window; the animator object survives, so
        // show(true) after reattaching restarts it.
        if (null != animator) {
            animator.cancel();
        }
    }

    /**
     * A null cover URL, logo URL or name leaves the previous image or text in place.
     */
    public void updateView(String gameCoverUrl, String gameLogoUrl, String gameName, String gameCompany, int gameVersion) {
        if (null != gameCoverUrl) {
            FrescoProxy.displayImage(mImgGameCover, gameCoverUrl);
        }

        if (null != gameLogoUrl) {
            FrescoProxy.displayImage(mImgGameLogo, gameLogoUrl);
        }

        if (null != gameName) {
            mTvGameName.setText(gameName);
        }

        // Always written, with no null check; e.g. "Studio" and 3 give "Studio (v3)".
        mTvGameCompanyName.setText(gameCompany + " (v" + gameVersion + ")");
    }

    public void show(boolean show) {
        if (show) {
            setVisibility(View.VISIBLE);
            if (animator == null) {
                // Create the cover animation once the layout size is known
                this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removes itself on the first callback so each registration builds the
                        // animator at most once; the null check below covers a second show(true)
                        // before layout, which registers a second listener.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (animator != null) {
                            return;
                        }
                        // Pans the cover from 0 to the width difference and back; with a 1080 px
                        // view and an 1800 px cover the end point is -720, so the cover slides 720
                        // px left and returns, one cycle every 16 s.
                        animator = ObjectAnimator.ofFloat(mImgGameCover, "translationX", 0, getWidth() - mImgGameCover.getWidth(), 0);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.setRepeatCount(ObjectAnimator.INFINITE);
                        animator.setRepeatMode(ObjectAnimator.RESTART);
                        animator.setDuration(16000);
                        // show(false) may have run before this layout pass, so the animation
                        // starts only if the view is still visible.
                        if (getVisibility() == View.VISIBLE) {
                            animator.start();
                        }
                    }
                });
            } else {
                animator.start();
            }

        } else {
            setVisibility(View.GONE);
            if (null != animator) {
                animator.cancel();
            }
        }
    }

    public void onGameDownloadSuccess() {
        mTvGameState.setText("Download successful, ready to unzip");
    }

    public void onGameDownloadFailed() {
        mTvGameState.setText("Download failed, please try again");
    }

    /**
     * Shows raw counts, e.g. 512 and 2048 give "Downloading 512/2048".
     */
    public void onGameDownloading(long currentSize, long totalSize) {
        mTvGameState.setText("Downloading " + currentSize + "/" + totalSize);
    }

    /**
     * The float is appended unformatted, e.g. 0.5 gives "Unzipping 0.5".
     */
    public void onGameUnzipping(float progress) {
        mTvGameState.setText("Unzipping " + progress);
    }

    public void onGameUnzippSuccess() {
        mTvGameState.setText("The file is successfully unzipped and the game starts loading");
    }

    public void onGameUnzippFailed() {
        mTvGameState.setText("File unzip failed, please try again");
    }
}
