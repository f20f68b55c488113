/*
 * Lets the user pick the app language from a list built from two string-array resources and marks
 * the current language with a check icon. onCreateCustom runs its steps in a fixed order: load the
 * codes and names, size the view arrays, work out the current language, inflate one row per
 * language, set the check icons, then attach the click handlers. Each step reads arrays filled by
 * an earlier one. Picking a different language asks for confirmation and, on OK, passes the code
 * to LanguageManager.switchLanguage.
 */
package fentario.mchatcore.ui.activity.lobah.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fentario.mchatcore.language.LanguageManager;
import fentario.mchatcore.ui.BaseActivity;
import fentario.mchatcore.ui.dialog.CommonDialogManager;
import fentario.mchatcore.ui.dialog.CommonDialogParam;
import fentario.mchatcore.util.Util;
import fentario.rings.R;

public class LanguageSettingActivity extends BaseActivity{

    private LinearLayout languageContainer;

    private String currentLanguage;

    /**
     * Parallel arrays indexed like languageCodes: row i shows languageNames[i], and its check icon
     * is checkViews[i].
     */
    private View[] languageViews;
    private ImageView[] checkViews;
    private String[] languageCodes;
    private String[] languageNames;

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.layout_lang_setting);
        loadLanguageConfig();
        initViews();
        initCurrentLanguage();
        generateLanguageOptions();
        updateSelectionUI();
        setClickListeners();
    }




    /**
     * Codes and names are read by the same index, so both resource arrays must list the languages
     * in the same order. The length comes from the codes array alone, and both TypedArrays are
     * recycled once their strings are copied out.
     */
    private void loadLanguageConfig() {
        // load language codes and display names from resources
        TypedArray languagesArray = getResources().obtainTypedArray(R.array.supported_languages);
        TypedArray namesArray = getResources().obtainTypedArray(R.array.language_names);

        int length = languagesArray.length();
        languageCodes = new String[length];
        languageNames = new String[length];

        for (int i = 0; i < length; i++) {
            languageCodes[i] = languagesArray.getString(i);
            languageNames[i] = namesArray.getString(i);
        }

        languagesArray.recycle();
        namesArray.recycle();
    }


    private void initViews() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish()); // 返回按钮

        languageContainer = findViewById(R.id.language_container);

        // These arrays are sized from languageCodes, so loadLanguageConfig must run before this.
        languageViews = new View[languageCodes.length];
        checkViews = new ImageView[languageCodes.length];
    }

    private void initCurrentLanguage() {
        // load persist language
        String appCurrentLanguage = LanguageManager.getPersistLanguage(this);
        // A missing, empty or "auto" stored value falls back to
        // LanguageManager.getCurrentLanguage, so currentLanguage holds an actual language rather
        // than the "auto" marker.
        if (appCurrentLanguage == null || appCurrentLanguage.isEmpty() || "auto".equals(appCurrentLanguage)) {
            currentLanguage = LanguageManager.getCurrentLanguage(this);
        } else {
            currentLanguage = appCurrentLanguage;
        }
    }

    private void generateLanguageOptions() {
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < languageCodes.length; i++) {
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.item_language_option, languageContainer, false);
            // The tag holds the row's language code; the click handlers look the code up by index
            // instead.
            item.setTag(languageCodes[i]);

            TextView tvLanguageName = item.findViewById(R.id.tv_language_name);

            ImageView imgCheck = item.findViewById(R.id.img_check);

            tvLanguageName.setText(languageNames[i]);

            languageViews[i] = item;
            checkViews[i] = imgCheck;

            languageContainer.addView(item);
        }
    }


    private void updateSelectionUI() {
        for (int i = 0; i < languageCodes.length; i++) {
            // This is an exact string match, so if currentLanguage is not one of the listed codes,
            // no row is checked.
            boolean isSelected = languageCodes[i].equals(currentLanguage);
            checkViews[i].setImageResource(isSelected ? R.drawable.ic_lang_selected : R.drawable.ic_lang_unselected);
        }
    }

    /**
     *  点击监听
     */
    private void setClickListeners() {
        for (int i = 0; i < languageViews.length; i++) {
            final int index = i;
            // index is copied into a final local so that each lambda keeps its own row.
            languageViews[i].setOnClickListener(v -> onLanguageSelected(languageCodes[index]));
        }
    }

    private void onLanguageSelected(String languageCode) {
        if (languageCode.equals(currentLanguage)) return; // 如果已选中，直接返回

        // 显示切换确认
        showLanguageChangeDialog(languageCode);

    }

    private void showLanguageChangeDialog(String languageCode) {

        CommonDialogParam.Builder builder = new CommonDialogParam.Builder();
        // Cancel does nothing. This activity does not update currentLanguage or the check icons
        // itself.
        builder.context(this)
                .title(Util.getText(R.string.change_lg_title))
                .content(Util.getText(R.string.change_lg_content))
                .onOkListener((dialog, which) -> {
                    // switch language
                    LanguageManager.switchLanguage(this, languageCode);
                }).onCancelListener((dialog, which) -> {})
                .buttonOk(Util.getText(R.string.change))
                .build();

        CommonDialogManager.showAlert(builder);



    }
    public static void startLangActivity(Context context) {
        context.startActivity(new Intent(context, LanguageSettingActivity.class));
    }

    @Override
    protected View getCustomTitle() {

        return null;
    }

    @Override
    protected String getMainTitle() {
        return "";
    }
}
