/*
 * Carries the settings a CommonDialog reads while it is being constructed. A Builder collects
 * values through chained calls. The constructor then copies each one through the Builder's static
 * accessors into package-private fields, which CommonDialog reads directly. Public setters can
 * change a param after construction, but only before it is passed to a dialog.
 */
package fentario.mchatcore.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class CommonDialogParam {
    /**
     * Null or empty hides the title view and centers the content text.
     */
    String title = null;
    /**
     * Used as the dialog's context. When it is an Activity, its finishing and destroyed state
     * decides whether anything is shown.
     */
    Context context;
    String content = null;
    String buttonOk = null;
    /**
     * A color string for Color.parseColor, applied to the right-hand OK button only.
     */
    String okTextColor = null;
    /**
     * Null falls back to R.string.cancel. The same rule applies to buttonOk with R.string.ok.
     */
    String buttonCancel = null;
    /**
     * Null selects the single-button layout, so setting this is what makes a cancel button appear.
     */
    DialogInterface.OnClickListener onCancelListener = null;
    DialogInterface.OnClickListener onOkListener = null;
    /**
     * When non-null it replaces the title and content text entirely.
     */
    View view = null;
    /**
     * These initializers are always overwritten by the constructor with the Builder's values.
     */
    boolean ableToCancelOutside = true;
    boolean cancelAble = true;
    /**
     * The icon shows only when this is true and resIconTitle is non-zero.
     */
    boolean hasIconTitle = false;
    /**
     * Read once by CommonDialog to enable keyboard tracking and outside-touch interception.
     */
    boolean hideSoftKeyboardFirstWhenCancel = false;
    int resIconTitle;

    /**
     * Each setter returns this so calls can be chained. build() and the public constructor produce
     * the same result.
     */
    public static final class Builder {
        private Context context;
        private String title;
        private String content;
        private String buttonOk;
        private String okTextColor;
        private String buttonCancel;
        private DialogInterface.OnClickListener onCancelListener;
        private DialogInterface.OnClickListener onOkListener;
        private View view;
        /**
         * These booleans start false. A builder that never calls ableToCancelOutside(true) or
         * cancelAble(true) yields a dialog that neither outside taps nor back can cancel.
         */
        private boolean ableToCancelOutside;
        private boolean cancelAble;
        /**
         * This Builder has no chained setter for these three fields, so a built param holds false,
         * 0 and false until its own setters change them.
         */
        private boolean iconTitle;
        private int resIconTitle;
        private boolean hideSoftKeyboardFirstWhenCancel;

        /**
         * Package-visible static accessors that take the builder explicitly; the CommonDialogParam
         * constructor reads every value through them.
         */
        static boolean getAbleToCancelOutside(Builder builder) {
            return builder.ableToCancelOutside;
        }

        static String getButtonCancel(Builder builder) {
            return builder.buttonCancel;
        }

        static String getButtonOk(Builder builder) {
            return builder.buttonOk;
        }

        static boolean getCancelAble(Builder builder) {
            return builder.cancelAble;
        }

        static CommonDialogManager.ICommonDialogCreatedListener getCreatedListener(Builder builder) {
            return null;
        }

        static String getContent(Builder builder) {
            return builder.content;
        }

        static Context getContext2(Builder builder) {
            return builder.context;
        }

        static CommonDialogManager.ICommonDialogManagerListener getManagerListener(Builder builder) {
            return null;
        }

        static String getTitle(Builder builder) {
            return builder.title;
        }

        static View getView(Builder builder) {
            return builder.view;
        }

        static String getOkTextColor(Builder builder) {
            return builder.okTextColor;
        }

        static DialogInterface.OnClickListener getOnCancelListener(Builder builder) {
            return builder.onCancelListener;
        }

        static DialogInterface.OnClickListener getOnOkListener(Builder builder) {
            return builder.onOkListener;
        }

        static boolean getHideSoftKeyboardFirstWhenCancel(Builder builder) {
            return builder.hideSoftKeyboardFirstWhenCancel;
        }

        static boolean getIconTitle(Builder builder) {
            return builder.iconTitle;
        }

        static int getResIconTitle(Builder builder) {
            return builder.resIconTitle;
        }

        /**
         * Each call returns a new param. Two calls share the same context, view and listener
         * references.
         */
        public CommonDialogParam build() {
            return new CommonDialogParam(this);
        }

        public Builder ableToCancelOutside(boolean ableToCancelOutside) {
            this.ableToCancelOutside = ableToCancelOutside;
            return this;
        }

        public Builder buttonCancel(String buttonCancel) {
            this.buttonCancel = buttonCancel;
            return this;
        }

        public Builder buttonOk(String buttonOk) {
            this.buttonOk = buttonOk;
            return this;
        }

        public Builder cancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder okTextColor(String okTextColor) {
            this.okTextColor = okTextColor;
            return this;
        }

        public Builder onCancelListener(DialogInterface.OnClickListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder onOkListener(DialogInterface.OnClickListener onOkListener) {
            this.onOkListener = onOkListener;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }
    }


    public CommonDialogParam(Builder builder) {
        setContext(Builder.getContext2(builder));
        setTitle(Builder.getTitle(builder));
        setContent(Builder.getContent(builder));
        setButtonOk(Builder.getButtonOk(builder));
        setOkTextColor(Builder.getOkTextColor(builder));
        setButtonCancel(Builder.getButtonCancel(builder));
        setOnCancelListener(Builder.getOnCancelListener(builder));
        setOnOkListener(Builder.getOnOkListener(builder));
        setView(Builder.getView(builder));
        setAbleToCancelOutside(Builder.getAbleToCancelOutside(builder));
        setCancelAble(Builder.getCancelAble(builder));
        setHideSoftKeyboardFirstWhenCancel(Builder.getHideSoftKeyboardFirstWhenCancel(builder));
        setHasIconTitle(Builder.getIconTitle(builder));
        setResIconTitle(Builder.getResIconTitle(builder));
        setiCommonDialogCreatedListener(Builder.getCreatedListener(builder));
        setiCommonDialogManagerListener(Builder.getManagerListener(builder));
    }

    public Context getContext() {
        return context;
    }

    /**
     * CommonDialog reads every field only in its constructor, so a setter called after a dialog is
     * built does not change that dialog.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setButtonOk(String buttonOk) {
        this.buttonOk = buttonOk;
    }

    public void setOkTextColor(String okTextColor) {
        this.okTextColor = okTextColor;
    }

    public void setButtonCancel(String buttonCancel) {
        this.buttonCancel = buttonCancel;
    }

    public void setOnCancelListener(DialogInterface.OnClickListener onCancel) {
        onCancelListener = onCancel;
    }

    public void setOnOkListener(DialogInterface.OnClickListener onOK) {
        onOkListener = onOK;
    }

    public void setAbleToCancelOutside(boolean ableToCancelOutside) {
        this.ableToCancelOutside = ableToCancelOutside;
    }

    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }

    public void setHideSoftKeyboardFirstWhenCancel(boolean hideSoftKeyboardFirstWhenCancel) {
        this.hideSoftKeyboardFirstWhenCancel = hideSoftKeyboardFirstWhenCancel;
    }

    public boolean isHideSoftKeyboardFirstWhenCancel() {
        return hideSoftKeyboardFirstWhenCancel;
    }

    /**
     * The icon needs both this flag and a non-zero setResIconTitle value.
     */
    public void setHasIconTitle(boolean hasIconTitle) {
        this.hasIconTitle = hasIconTitle;
    }

    public void setResIconTitle(int resIconTitle) {
        this.resIconTitle = resIconTitle;
    }

    public void setiCommonDialogCreatedListener(CommonDialogManager.ICommonDialogCreatedListener iCommonDialogCreatedListener) {
    }

    public CommonDialogManager.ICommonDialogCreatedListener getiCommonDialogCreatedListener() {
        return null;
    }

    public void setiCommonDialogManagerListener(CommonDialogManager.ICommonDialogManagerListener iCommonDialogManagerListener) {
    }

}
