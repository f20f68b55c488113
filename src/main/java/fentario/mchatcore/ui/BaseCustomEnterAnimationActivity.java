package fentario.mchatcore.ui;

/**
 * Marks screens that play their own enter and exit animations; BaseActivity then skips its slide
 * transition for them.
 */
public abstract class BaseCustomEnterAnimationActivity extends BaseActivity {
}
