/*
 * Maps each custom view's attribute set to the int[] of attribute resource ids and the
 * per-attribute index constants used with Android's styled-attribute API. Each int[] field lists
 * the ids of one set in ascending order. Each int field named Set_attr holds the position of that
 * attribute's id within the Set array. A view passes the array to obtainStyledAttributes and reads
 * the returned TypedArray at the matching constant, so an array and its constants must always
 * change together. The static block fills the arrays once, when the class is initialized; the
 * index constants already hold their values at declaration.
 */
package fentario.rings;

/**
 * Only static members are declared, so callers use the fields directly and instances carry no
 * state.
 */
public final class R$styleable {
    /**
     * The index constants for AnimProgressBar are 0, 1 and 2, one for each of the three ids in the
     * AnimProgressBar array. Reading a TypedArray at AnimProgressBar_apbTextSize (2) returns the
     * value given for id 2130968645, the array's third entry.
     */
    public static int AnimProgressBar_apbTextBold = 0;
    public static int AnimProgressBar_apbTextColor = 1;
    public static int AnimProgressBar_apbTextSize = 2;
    /**
     * A set with a single attribute uses index 0 because its array holds exactly one id;
     * AutoFitTextView_minTextSize reads position 0 of the one-element AutoFitTextView array.
     */
    public static int AutoFitTextView_minTextSize = 0;
    public static int BallPulseLoadingView_ballColor = 0;
    /**
     * BannerView has twelve constants numbered 0 to 11 with no gaps, matching the twelve slots
     * filled in bannerViewAttrs. Inserting an attribute in the middle shifts every later index by
     * one.
     */
    public static int BannerView_aspectRatio = 0;
    public static int BannerView_circleType = 1;
    public static int BannerView_dotEnable = 2;
    public static int BannerView_dotFillColor = 3;
    public static int BannerView_dotGravity = 4;
    public static int BannerView_dotMarginBottom = 5;
    public static int BannerView_dotMarginLeftRight = 6;
    public static int BannerView_dotPageColor = 7;
    public static int BannerView_dotRadius = 8;
    public static int BannerView_dotRect = 9;
    public static int BannerView_dotStrokeColor = 10;
    public static int BannerView_dotStrokeWidth = 11;
    /**
     * Checkbox_expand_isRTL (1) and IsRtl_isRtl (0) index different arrays that hold different
     * ids, 2130969310 and 2130969311, so one cannot stand in for the other.
     */
    public static int Checkbox_expand_cbeStyle = 0;
    public static int Checkbox_expand_isRTL = 1;
    /**
     * Within a set, the constants follow the order of ids in that set's array. Here that order
     * happens to match alphabetical order of the names. Where the array starts with the low
     * android_ ids, it does not, as CirclePageIndicator shows.
     */
    public static int CircleImageView_civ_border_color = 0;
    public static int CircleImageView_civ_border_overlay = 1;
    public static int CircleImageView_civ_border_width = 2;
    public static int CircleImageView_civ_circle_background_color = 3;
    /**
     * CirclePageIndicator_android_background is 1 and android_orientation is 0 because the array
     * places 16842948 before 16842964. The constants track ascending id order, not name order.
     * Worked example: CirclePageIndicator_radius is 5, and CirclePageIndicator[5] is 2130969798.
     */
    public static int CirclePageIndicator_android_background = 1;
    public static int CirclePageIndicator_android_orientation = 0;
    public static int CirclePageIndicator_centered = 2;
    public static int CirclePageIndicator_fillColor = 3;
    public static int CirclePageIndicator_pageColor = 4;
    public static int CirclePageIndicator_radius = 5;
    public static int CirclePageIndicator_snap = 6;
    public static int CirclePageIndicator_strokeColor = 7;
    public static int CirclePageIndicator_strokeWidth = 8;
    /**
     * CircleProgressBar_progress holds a position (1), not a progress amount. The stored value
     * comes from the TypedArray at that position, which maps to id 2130969769.
     */
    public static int CircleProgressBar_normal_color = 0;
    public static int CircleProgressBar_progress = 1;
    public static int CircleProgressBar_progress_color = 2;
    public static int CircleProgressBar_stroke_width = 3;
    public static int ColorLineFrameView_color_stroke_width = 0;
    public static int ColorLineFrameView_isCircle = 1;
    public static int ColorLineFrameView_roundRadius = 2;
    /**
     * The eight ComposedClearableEditText constants index consecutive ids, from 2130969120 at 0 to
     * 2130969127 at 7.
     */
    public static int ComposedClearableEditText_et_boldTextStyle = 0;
    public static int ComposedClearableEditText_et_clearIcon = 1;
    public static int ComposedClearableEditText_et_maxLength = 2;
    public static int ComposedClearableEditText_et_singleLine = 3;
    public static int ComposedClearableEditText_et_textColor = 4;
    public static int ComposedClearableEditText_et_textHint = 5;
    public static int ComposedClearableEditText_et_textHintColor = 6;
    public static int ComposedClearableEditText_et_textSize = 7;
    /**
     * CountDownProgressBar's seven ids also run consecutively, 2130968974 at index 0 through
     * 2130968980 at index 6.
     */
    public static int CountDownProgressBar_countDown_betaAngle = 0;
    public static int CountDownProgressBar_countDown_centerTextColor = 1;
    public static int CountDownProgressBar_countDown_centerTextSize = 2;
    public static int CountDownProgressBar_countDown_circleWidth = 3;
    public static int CountDownProgressBar_countDown_firstColor = 4;
    public static int CountDownProgressBar_countDown_isShowGradient = 5;
    public static int CountDownProgressBar_countDown_secondColor = 6;
    public static int CountdownTimerView_countdownTextSize = 0;
    public static int CountdownTimerView_showTitle = 1;
    public static int CustomRadioButton_rb_src = 0;
    public static int CustomRadioButton_rb_text = 1;
    /**
     * DefaultNoDataView_verticalSpace is 6 and maps to 2130970275, far past the 2130969018 at
     * index 5. Positions are dense even when ids are not.
     */
    public static int DefaultNoDataView_defaultImage = 0;
    public static int DefaultNoDataView_defaultImageHeight = 1;
    public static int DefaultNoDataView_defaultImageWidth = 2;
    public static int DefaultNoDataView_defaultText = 3;
    public static int DefaultNoDataView_defaultTextColor = 4;
    public static int DefaultNoDataView_defaultTextSize = 5;
    public static int DefaultNoDataView_verticalSpace = 6;
    /**
     * dsb_max at 7 and dsb_min at 8 are array positions only and carry no numeric range
     * themselves. The eighteen constants 0 to 17 match discreteSeekBarAttrs entry for entry.
     */
    public static int DiscreteSeekBar_dsb_allowTrackClickToDrag = 0;
    public static int DiscreteSeekBar_dsb_indicatorColor = 1;
    public static int DiscreteSeekBar_dsb_indicatorElevation = 2;
    public static int DiscreteSeekBar_dsb_indicatorFormatter = 3;
    public static int DiscreteSeekBar_dsb_indicatorPopupEnabled = 4;
    public static int DiscreteSeekBar_dsb_indicatorSeparation = 5;
    public static int DiscreteSeekBar_dsb_indicatorTextAppearance = 6;
    public static int DiscreteSeekBar_dsb_max = 7;
    public static int DiscreteSeekBar_dsb_min = 8;
    public static int DiscreteSeekBar_dsb_mirrorForRtl = 9;
    public static int DiscreteSeekBar_dsb_progressColor = 10;
    public static int DiscreteSeekBar_dsb_rippleColor = 11;
    public static int DiscreteSeekBar_dsb_scrubberHeight = 12;
    public static int DiscreteSeekBar_dsb_thumbSize = 13;
    public static int DiscreteSeekBar_dsb_trackBaseHeight = 14;
    public static int DiscreteSeekBar_dsb_trackColor = 15;
    public static int DiscreteSeekBar_dsb_trackHeight = 16;
    public static int DiscreteSeekBar_dsb_value = 17;
    public static int FullScreenGameLayout_isViewer = 0;
    /**
     * Gallery1's only id, 16842828, is much lower than the ids of the non-android_ attributes, and
     * it sits at index 0 like any one-element set.
     */
    public static int Gallery1_android_galleryItemBackground = 0;
    public static int GifTextureView_gifSource = 0;
    public static int GifTextureView_isOpaque = 1;
    public static int GifView_freezesAnimation = 0;
    public static int GradientTextView_gradientDirection = 0;
    public static int GradientTextView_gradientEndColor = 1;
    public static int GradientTextView_gradientStartColor = 2;
    /**
     * HorizontalListView puts android_fadingEdgeLength at 0, android_divider at 1 and
     * android_requiresFadingEdge at 2, following the ascending ids 16842976, 16843049 and 16843685
     * rather than name order. Its own dividerWidth comes last at 3.
     */
    public static int HorizontalListView_android_divider = 1;
    public static int HorizontalListView_android_fadingEdgeLength = 0;
    public static int HorizontalListView_android_requiresFadingEdge = 2;
    public static int HorizontalListView_dividerWidth = 3;
    /**
     * HorizontalProgressBarWithNumber's eight constants map to consecutive ids 2130969776 through
     * 2130969783.
     */
    public static int HorizontalProgressBarWithNumber_progress_reached_bar_height = 0;
    public static int HorizontalProgressBarWithNumber_progress_reached_color = 1;
    public static int HorizontalProgressBarWithNumber_progress_text_color = 2;
    public static int HorizontalProgressBarWithNumber_progress_text_offset = 3;
    public static int HorizontalProgressBarWithNumber_progress_text_size = 4;
    public static int HorizontalProgressBarWithNumber_progress_text_visibility = 5;
    public static int HorizontalProgressBarWithNumber_progress_unreached_bar_height = 6;
    public static int HorizontalProgressBarWithNumber_progress_unreached_color = 7;
    public static int IsRtl_isRtl = 0;
    /**
     * LightingAnimationView uses eight consecutive ids, 2130969395 at index 0 through 2130969402
     * at index 7.
     */
    public static int LightingAnimationView_la_colors = 0;
    public static int LightingAnimationView_la_duration = 1;
    public static int LightingAnimationView_la_k = 2;
    public static int LightingAnimationView_la_play_mode = 3;
    public static int LightingAnimationView_la_positions = 4;
    public static int LightingAnimationView_la_radius = 5;
    public static int LightingAnimationView_la_repeat = 6;
    public static int LightingAnimationView_la_w = 7;
    /**
     * LiveTabSectionHeader's ids are not consecutive (2130969252, 2130969253, 2130969255). An
     * index therefore cannot be found by subtracting the first id; lookups must go through the
     * array position.
     */
    public static int LiveTabSectionHeader_headerHasLogo = 0;
    public static int LiveTabSectionHeader_headerLabelText = 1;
    public static int LiveTabSectionHeader_headerLogoSrc = 2;
    public static int MagicUserNameTextView_defaultColor = 0;
    public static int MagicUserNameTextView_magicText = 1;
    public static int MagicUserNameTextView_magicTextSize = 2;
    public static int Msv_msvHideShadow = 0;
    public static int Msv_msvHint = 1;
    public static int Msv_msvIsContainEnabled = 2;
    public static int Msv_msvSearchBackground = 3;
    public static int Msv_msvTextColor = 4;
    public static int Msv_msvTextColorHint = 5;
    /**
     * PKTitleView_title (1) selects 2130970186, and PKTitleView_inverted (0) selects 2130969303.
     */
    public static int PKTitleView_inverted = 0;
    public static int PKTitleView_title = 1;
    public static int QRBusinessCardWidget_bcardBackgroundResource = 0;
    public static int QRBusinessCardWidget_bcardBackgroundUri = 1;
    public static int QRBusinessCardWidget_bcardQRCodeResource = 2;
    public static int QRBusinessCardWidget_bcardQRCodeUri = 3;
    public static int QRBusinessCardWidget_bcardUsername = 4;
    public static int QRBusinessCardWidget_bcardVisibleAtFirst = 5;
    /**
     * The RadiusCardView constants order the corners as the array does: bottom-left 0,
     * bottom-right 1, top-left 2, top-right 3.
     */
    public static int RadiusCardView_rcv_bottomLeftRadiu = 0;
    public static int RadiusCardView_rcv_bottomRightRadiu = 1;
    public static int RadiusCardView_rcv_topLeftRadiu = 2;
    public static int RadiusCardView_rcv_topRightRadiu = 3;
    public static int RecyclerViewPager_rvp_flingFactor = 0;
    public static int RecyclerViewPager_rvp_inertia = 1;
    public static int RecyclerViewPager_rvp_millisecondsPerInch = 2;
    public static int RecyclerViewPager_rvp_singlePageFling = 3;
    public static int RecyclerViewPager_rvp_triggerOffset = 4;
    /**
     * RippleView_color (0) maps to 2130968870 and RippleView_speed (5) to 2130969956; the six ids
     * are ascending but widely spaced.
     */
    public static int RippleView_color = 0;
    public static int RippleView_duration = 1;
    public static int RippleView_is_fill = 2;
    public static int RippleView_max_radius = 3;
    public static int RippleView_min_radius = 4;
    public static int RippleView_speed = 5;
    public static int RoundedFrameLayout_rfl_cornerRadius = 0;
    /**
     * RoundedImageView_android_scaleType is 0 because its id, 16843037, sorts before every other
     * id in the RoundedImageView array.
     */
    public static int RoundedImageView_android_scaleType = 0;
    public static int RoundedImageView_border_color = 1;
    public static int RoundedImageView_border_width = 2;
    public static int RoundedImageView_corner_radius = 3;
    public static int RoundedImageView_mutate_background = 4;
    public static int RoundedImageView_oval = 5;
    public static int RoundedImageView_roundedType = 6;
    public static int SquareFrameLayout_square_frame_aspect_ratio = 0;
    public static int StrokeTextView_stroke_text_color = 0;
    public static int StrokeTextView_stroke_text_width = 1;
    public static int SubscriptTextView_nameBold = 0;
    public static int SubscriptTextView_nameColor = 1;
    public static int SubscriptTextView_nameMaxWidth = 2;
    public static int SubscriptTextView_nameShadowColor = 3;
    public static int SubscriptTextView_nameShadowDx = 4;
    public static int SubscriptTextView_nameShadowDy = 5;
    public static int SubscriptTextView_nameShadowRadius = 6;
    public static int SubscriptTextView_nameSize = 7;
    /**
     * SwitchButton's 24 constants run 0 to 23 and must stay aligned with switchButtonAttrs. For
     * example, SwitchButton_kswThumbWidth is 20, and switchButtonAttrs[20] is 2130969392.
     */
    public static int SwitchButton_bottomImage = 0;
    public static int SwitchButton_frameImage = 1;
    public static int SwitchButton_kswAnimationDuration = 2;
    public static int SwitchButton_kswBackColor = 3;
    public static int SwitchButton_kswBackDrawable = 4;
    public static int SwitchButton_kswBackMeasureRatio = 5;
    public static int SwitchButton_kswBackRadius = 6;
    public static int SwitchButton_kswFadeBack = 7;
    public static int SwitchButton_kswTextMarginH = 8;
    public static int SwitchButton_kswTextOff = 9;
    public static int SwitchButton_kswTextOn = 10;
    public static int SwitchButton_kswThumbColor = 11;
    public static int SwitchButton_kswThumbDrawable = 12;
    public static int SwitchButton_kswThumbHeight = 13;
    public static int SwitchButton_kswThumbMargin = 14;
    public static int SwitchButton_kswThumbMarginBottom = 15;
    public static int SwitchButton_kswThumbMarginLeft = 16;
    public static int SwitchButton_kswThumbMarginRight = 17;
    public static int SwitchButton_kswThumbMarginTop = 18;
    public static int SwitchButton_kswThumbRadius = 19;
    public static int SwitchButton_kswThumbWidth = 20;
    public static int SwitchButton_kswTintColor = 21;
    public static int SwitchButton_maskImage = 22;
    public static int SwitchButton_thumbImage = 23;
    /**
     * Theme_discreteSeekBarStyle indexes the one-element Theme array, which is separate from the
     * DiscreteSeekBar array.
     */
    public static int Theme_discreteSeekBarStyle = 0;
    /**
     * The same id can sit at different positions in different sets. 16842964 is index 0 here but
     * index 1 in CirclePageIndicator, so a constant from one set must never index a TypedArray
     * obtained with another set's array.
     */
    public static int UnderlinePageIndicator_android_background = 0;
    /**
     * UnderlinePageIndicator_fadeDelay (1) points at 2130969156, the same id that
     * com_deezapps_widget_PagerControl_fadeDelay (1) uses in its own array.
     */
    public static int UnderlinePageIndicator_fadeDelay = 1;
    public static int UnderlinePageIndicator_fadeDelayIndicator = 2;
    public static int UnderlinePageIndicator_fadeLength = 3;
    public static int UnderlinePageIndicator_fades = 4;
    public static int UnderlinePageIndicator_selectedColor = 5;
    /**
     * ViewPagerIndicator's six constants map to consecutive ids 2130970280 through 2130970285.
     */
    public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    public static int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
    public static int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
    public static int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
    public static int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
    public static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    public static int WProgressWheel_wheelText = 0;
    public static int WProgressWheel_wheelTextSize = 1;
    public static int WProgressWheel_wheelWidth = 2;
    public static int WatchPageInputTextView_watchInputTextViewProgressColor = 0;
    /**
     * WaterLoadImageView_water_color (5) and water_duration (6) map to 2130970290 and 2130970291.
     */
    public static int WaterLoadImageView_auto_play = 0;
    public static int WaterLoadImageView_bg_height = 1;
    public static int WaterLoadImageView_bg_width = 2;
    public static int WaterLoadImageView_image_height = 3;
    public static int WaterLoadImageView_image_width = 4;
    public static int WaterLoadImageView_water_color = 5;
    public static int WaterLoadImageView_water_duration = 6;
    /**
     * WaterLoadView's ids 2130970288, 2130970289, 2130970292 and 2130970293 interleave with
     * WaterLoadImageView's 2130970290 and 2130970291. Arrays group ids by set, not by numeric
     * range.
     */
    public static int WaterLoadView_water_auto_play = 0;
    public static int WaterLoadView_water_bg_color = 1;
    public static int WaterLoadView_water_play_duration = 2;
    public static int WaterLoadView_water_start_radius = 3;
    /**
     * Set names may contain underscores, so a constant name cannot be split at its first
     * underscore. com_deezapps_widget_PagerControl_barColor belongs to the
     * com_deezapps_widget_PagerControl array.
     */
    public static int com_deezapps_widget_HorizontalPager_pageWidth = 0;
    public static int com_deezapps_widget_PagerControl_barColor = 0;
    public static int com_deezapps_widget_PagerControl_fadeDelay = 1;
    public static int com_deezapps_widget_PagerControl_highlightColor = 2;
    public static int com_deezapps_widget_PagerControl_pager_control_fadeDuration = 3;
    public static int com_deezapps_widget_PagerControl_roundRectRadius = 4;
    /**
     * The pickerview constants carry a wheelview_ infix that is not part of the array name.
     * pickerview_wheelview_textSize (6) indexes the pickerview array, whose seven ids run from
     * 2130970302 to 2130970308.
     */
    public static int pickerview_wheelview_dividerColor = 0;
    public static int pickerview_wheelview_dividerWidth = 1;
    public static int pickerview_wheelview_gravity = 2;
    public static int pickerview_wheelview_lineSpacingMultiplier = 3;
    public static int pickerview_wheelview_textColorCenter = 4;
    public static int pickerview_wheelview_textColorOut = 5;
    public static int pickerview_wheelview_textSize = 6;
    /**
     * wheelSpinnerView has eleven constants, 0 to 10. wheelSpinnerView_minSpin (9) maps to
     * 2130969608, and wheelSpinnerView_type (10) maps to 2130970239.
     */
    public static int wheelSpinnerView_fullSpinMs = 0;
    public static int wheelSpinnerView_imgWheelMainBg = 1;
    public static int wheelSpinnerView_imgWheelRing = 2;
    public static int wheelSpinnerView_itemBgColors = 3;
    public static int wheelSpinnerView_itemCount = 4;
    public static int wheelSpinnerView_itemIcons = 5;
    public static int wheelSpinnerView_itemLabels = 6;
    public static int wheelSpinnerView_itemLabelsColor = 7;
    public static int wheelSpinnerView_itemLabelsSize = 8;
    public static int wheelSpinnerView_minSpin = 9;
    public static int wheelSpinnerView_type = 10;
    /**
     * These arrays have no initializer here and get their contents in the static block below,
     * which runs during class initialization before any outside read of these fields.
     */
    public static int[] AnimProgressBar;
    public static int[] AutoFitTextView;
    public static int[] BallPulseLoadingView;
    public static int[] BannerView;
    public static int[] Checkbox_expand;
    public static int[] CircleImageView;
    public static int[] CirclePageIndicator;
    public static int[] CircleProgressBar;
    public static int[] ColorLineFrameView;
    public static int[] ComposedClearableEditText;
    public static int[] CountDownProgressBar;
    public static int[] CountdownTimerView;
    public static int[] CustomRadioButton;
    public static int[] DefaultNoDataView;
    public static int[] DiscreteSeekBar;
    public static int[] FullScreenGameLayout;
    public static int[] Gallery1;
    public static int[] GifTextureView;
    public static int[] GifView;
    public static int[] GradientTextView;
    public static int[] HorizontalListView;
    public static int[] HorizontalProgressBarWithNumber;
    public static int[] IsRtl;
    public static int[] LightingAnimationView;
    public static int[] LiveTabSectionHeader;
    public static int[] MagicUserNameTextView;
    public static int[] Msv;
    public static int[] PKTitleView;
    public static int[] QRBusinessCardWidget;
    public static int[] RadiusCardView;
    public static int[] RecyclerViewPager;
    public static int[] RippleView;
    public static int[] RoundedFrameLayout;
    public static int[] RoundedImageView;
    public static int[] SquareFrameLayout;
    public static int[] StrokeTextView;
    public static int[] SubscriptTextView;
    public static int[] SwitchButton;
    /**
     * Theme is a field of this class holding one attribute id, used like every other array here.
     */
    public static int[] Theme;
    public static int[] UnderlinePageIndicator;
    public static int[] ViewPagerIndicator;
    public static int[] WProgressWheel;
    public static int[] WatchPageInputTextView;
    public static int[] WaterLoadImageView;
    public static int[] WaterLoadView;
    public static int[] com_deezapps_widget_HorizontalPager;
    public static int[] com_deezapps_widget_PagerControl;
    public static int[] pickerview;
    public static int[] wheelSpinnerView;

    /**
     * Instances hold no state, since every field is static.
     */
    public R$styleable() {
    }

    static {
        // The array is filled slot by slot through a local variable and then assigned to the
        // field. The result equals an array literal: three ascending ids matching indexes 0 to 2.
        int[] animProgressBarAttrs = new int[3];
        animProgressBarAttrs[0] = 2130968643;
        animProgressBarAttrs[1] = 2130968644;
        animProgressBarAttrs[2] = 2130968645;
        AnimProgressBar = animProgressBarAttrs;
        // One-element arrays pair with the index 0 constants declared above.
        AutoFitTextView = new int[]{2130969609};
        BallPulseLoadingView = new int[]{2130968698};
        // Slot 0 (2130968653) corresponds to BannerView_aspectRatio and slot 11 (2130969049) to
        // BannerView_dotStrokeWidth. The ten dot-prefixed ids in slots 2 to 11 are consecutive.
        int[] bannerViewAttrs = new int[12];
        bannerViewAttrs[0] = 2130968653;
        bannerViewAttrs[1] = 2130968839;
        bannerViewAttrs[2] = 2130969040;
        bannerViewAttrs[3] = 2130969041;
        bannerViewAttrs[4] = 2130969042;
        bannerViewAttrs[5] = 2130969043;
        bannerViewAttrs[6] = 2130969044;
        bannerViewAttrs[7] = 2130969045;
        bannerViewAttrs[8] = 2130969046;
        bannerViewAttrs[9] = 2130969047;
        bannerViewAttrs[10] = 2130969048;
        bannerViewAttrs[11] = 2130969049;
        BannerView = bannerViewAttrs;
        Checkbox_expand = new int[]{2130968787, 2130969310};
        CircleImageView = new int[]{2130968841, 2130968842, 2130968843, 2130968844};
        // The two android_ ids come first because they are numerically smallest, which is why this
        // set's android_ constants are 0 and 1.
        CirclePageIndicator = new int[]{16842948, 16842964, 2130968789, 2130969168, 2130969706, 2130969798, 2130969948, 2130970047, 2130970048};
        CircleProgressBar = new int[]{2130969683, 2130969769, 2130969775, 2130970051};
        ColorLineFrameView = new int[]{2130968932, 2130969304, 2130969832};
        ComposedClearableEditText = new int[]{2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127};
        CountDownProgressBar = new int[]{2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980};
        CountdownTimerView = new int[]{2130968981, 2130969914};
        CustomRadioButton = new int[]{2130969803, 2130969804};
        DefaultNoDataView = new int[]{2130969009, 2130969010, 2130969011, 2130969016, 2130969017, 2130969018, 2130970275};
        // Eighteen consecutive ids, 2130969069 through 2130969086, are written in index order 0 to
        // 17.
        int[] discreteSeekBarAttrs = new int[18];
        discreteSeekBarAttrs[0] = 2130969069;
        discreteSeekBarAttrs[1] = 2130969070;
        discreteSeekBarAttrs[2] = 2130969071;
        discreteSeekBarAttrs[3] = 2130969072;
        discreteSeekBarAttrs[4] = 2130969073;
        discreteSeekBarAttrs[5] = 2130969074;
        discreteSeekBarAttrs[6] = 2130969075;
        discreteSeekBarAttrs[7] = 2130969076;
        discreteSeekBarAttrs[8] = 2130969077;
        discreteSeekBarAttrs[9] = 2130969078;
        discreteSeekBarAttrs[10] = 2130969079;
        discreteSeekBarAttrs[11] = 2130969080;
        discreteSeekBarAttrs[12] = 2130969081;
        discreteSeekBarAttrs[13] = 2130969082;
        discreteSeekBarAttrs[14] = 2130969083;
        discreteSeekBarAttrs[15] = 2130969084;
        discreteSeekBarAttrs[16] = 2130969085;
        discreteSeekBarAttrs[17] = 2130969086;
        DiscreteSeekBar = discreteSeekBarAttrs;
        FullScreenGameLayout = new int[]{2130969312};
        Gallery1 = new int[]{16842828};
        GifTextureView = new int[]{2130969236, 2130969309};
        GifView = new int[]{2130969231};
        GradientTextView = new int[]{2130969238, 2130969239, 2130969240};
        // The three low ids precede 2130969039, which gives HorizontalListView_dividerWidth its
        // index of 3.
        HorizontalListView = new int[]{16842976, 16843049, 16843685, 2130969039};
        HorizontalProgressBarWithNumber = new int[]{2130969776, 2130969777, 2130969778, 2130969779, 2130969780, 2130969781, 2130969782, 2130969783};
        IsRtl = new int[]{2130969311};
        LightingAnimationView = new int[]{2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402};
        LiveTabSectionHeader = new int[]{2130969252, 2130969253, 2130969255};
        MagicUserNameTextView = new int[]{2130969007, 2130969522, 2130969523};
        Msv = new int[]{2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663};
        PKTitleView = new int[]{2130969303, 2130970186};
        QRBusinessCardWidget = new int[]{2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711};
        RadiusCardView = new int[]{2130969805, 2130969806, 2130969807, 2130969808};
        RecyclerViewPager = new int[]{2130969844, 2130969845, 2130969846, 2130969847, 2130969848};
        RippleView = new int[]{2130968870, 2130969087, 2130969313, 2130969594, 2130969612, 2130969956};
        RoundedFrameLayout = new int[]{2130969820};
        RoundedImageView = new int[]{16843037, 2130968727, 2130968728, 2130968973, 2130969665, 2130969693, 2130969840};
        SquareFrameLayout = new int[]{2130969962};
        StrokeTextView = new int[]{2130970049, 2130970050};
        SubscriptTextView = new int[]{2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673};
        // Slots 2 to 21 hold the consecutive ids 2130969374 to 2130969393 for the ksw-prefixed
        // attributes. bottomImage, frameImage, maskImage and thumbImage sit at 0, 1, 22 and 23
        // because their ids fall outside that run.
        int[] switchButtonAttrs = new int[24];
        switchButtonAttrs[0] = 2130968731;
        switchButtonAttrs[1] = 2130969229;
        switchButtonAttrs[2] = 2130969374;
        switchButtonAttrs[3] = 2130969375;
        switchButtonAttrs[4] = 2130969376;
        switchButtonAttrs[5] = 2130969377;
        switchButtonAttrs[6] = 2130969378;
        switchButtonAttrs[7] = 2130969379;
        switchButtonAttrs[8] = 2130969380;
        switchButtonAttrs[9] = 2130969381;
        switchButtonAttrs[10] = 2130969382;
        switchButtonAttrs[11] = 2130969383;
        switchButtonAttrs[12] = 2130969384;
        switchButtonAttrs[13] = 2130969385;
        switchButtonAttrs[14] = 2130969386;
        switchButtonAttrs[15] = 2130969387;
        switchButtonAttrs[16] = 2130969388;
        switchButtonAttrs[17] = 2130969389;
        switchButtonAttrs[18] = 2130969390;
        switchButtonAttrs[19] = 2130969391;
        switchButtonAttrs[20] = 2130969392;
        switchButtonAttrs[21] = 2130969393;
        switchButtonAttrs[22] = 2130969529;
        switchButtonAttrs[23] = 2130970165;
        SwitchButton = switchButtonAttrs;
        Theme = new int[]{2130969026};
        // UnderlinePageIndicator skips from 2130969157 to 2130969159, yet fadeLength still takes
        // the next index, 3.
        UnderlinePageIndicator = new int[]{16842964, 2130969156, 2130969157, 2130969159, 2130969160, 2130969868};
        ViewPagerIndicator = new int[]{2130970280, 2130970281, 2130970282, 2130970283, 2130970284, 2130970285};
        WProgressWheel = new int[]{2130970299, 2130970300, 2130970301};
        WatchPageInputTextView = new int[]{2130970287};
        WaterLoadImageView = new int[]{2130968665, 2130968724, 2130968725, 2130969290, 2130969291, 2130970290, 2130970291};
        WaterLoadView = new int[]{2130970288, 2130970289, 2130970292, 2130970293};
        com_deezapps_widget_HorizontalPager = new int[]{2130969707};
        // Index 1 here holds 2130969156, the same id UnderlinePageIndicator stores at its index 1.
        com_deezapps_widget_PagerControl = new int[]{2130968699, 2130969156, 2130969268, 2130969708, 2130969833};
        pickerview = new int[]{2130970302, 2130970303, 2130970304, 2130970305, 2130970306, 2130970307, 2130970308};
        // Eleven ascending ids, with the last one (2130970239) paired with wheelSpinnerView_type
        // at index 10.
        wheelSpinnerView = new int[]{2130969232, 2130969292, 2130969293, 2130969316, 2130969317, 2130969324, 2130969325, 2130969326, 2130969327, 2130969608, 2130970239};
    }
}
