package com.cydalin.edit;

/**
 * Resource id constants for styleable attributes (SmartRefreshLayout through
 * vericationCodeView) and for styles (AlertDialog through Base_DialogWindowTitle).
 */
public final class R2 {

    /**
     * Every value here is a compile-time constant, so Java copies the number into each class that
     * reads it. After any value changes, every class that uses it must be recompiled, or it keeps
     * the old number. Values run from 7548 to 7878 and none repeats, so any of them can share one
     * switch as case labels without a duplicate-label error.
     */
    public static final class styleable {
        //SmartRefreshLayout
        public static final int SmartRefreshLayout_srlEnableClipFooterWhenFixedBehind=7548;
        public static final int SmartRefreshLayout_srlEnableClipHeaderWhenFixedBehind=7549;
        public static final int SmartRefreshLayout_srlEnableFooterFollowWhenLoadFinished=7550;
        public static final int SmartRefreshLayout_srlEnableFooterFollowWhenNoMoreData=7551;
        public static final int SmartRefreshLayout_srlEnableFooterTranslationContent=7552;
        public static final int SmartRefreshLayout_srlEnableHeaderTranslationContent=7553;
        public static final int SmartRefreshLayout_srlEnableLoadMore=7554;
        public static final int SmartRefreshLayout_srlEnableLoadMoreWhenContentNotFull=7555;
        public static final int SmartRefreshLayout_srlEnableNestedScrolling=7556;
        public static final int SmartRefreshLayout_srlEnableOverScrollBounce=7557;
        public static final int SmartRefreshLayout_srlEnableOverScrollDrag=7558;
        public static final int SmartRefreshLayout_srlEnablePreviewInEditMode=7559;
        public static final int SmartRefreshLayout_srlEnablePureScrollMode=7560;
        public static final int SmartRefreshLayout_srlEnableRefresh=7561;
        public static final int SmartRefreshLayout_srlEnableScrollContentWhenLoaded=7562;
        public static final int SmartRefreshLayout_srlEnableScrollContentWhenRefreshed=7563;
        public static final int SmartRefreshLayout_srlFixedFooterViewId=7564;
        public static final int SmartRefreshLayout_srlFixedHeaderViewId=7565;
        public static final int SmartRefreshLayout_srlFooterHeight=7566;
        public static final int SmartRefreshLayout_srlFooterInsetStart=7567;
        public static final int SmartRefreshLayout_srlFooterMaxDragRate=7568;
        public static final int SmartRefreshLayout_srlFooterTranslationViewId=7569;
        public static final int SmartRefreshLayout_srlFooterTriggerRate=7570;
        public static final int SmartRefreshLayout_srlHeaderHeight=7571;
        public static final int SmartRefreshLayout_srlHeaderInsetStart=7572;
        public static final int SmartRefreshLayout_srlHeaderMaxDragRate=7573;
        public static final int SmartRefreshLayout_srlHeaderTranslationViewId=7574;
        public static final int SmartRefreshLayout_srlHeaderTriggerRate=7575;
        public static final int SmartRefreshLayout_srlPrimaryColor=7576;
        public static final int SmartRefreshLayout_srlReboundDuration=7577;
        //SmartRefreshLayout end
        //Snackbar
        public static final int Snackbar_snackbarStyle=7581;
        public static final int Snackbar_snackbarTextViewStyle=7582;
        public static final int Snackbar_snackbarButtonStyle=7580;
        //Snackbar end
        //SnackbarLayout
        public static final int SnackbarLayout_android_maxWidth=7584;
        public static final int SnackbarLayout_elevation=7589;
        public static final int SnackbarLayout_maxActionInlineWidth=7590;
        public static final int SnackbarLayout_backgroundTint=7587;
        public static final int SnackbarLayout_backgroundTintMode=7588;
        public static final int SnackbarLayout_actionTextColorAlpha=7583;
        public static final int SnackbarLayout_animationMode=7585;
        public static final int SnackbarLayout_backgroundOverlayColorAlpha=7586;
        //SnackbarLayout end
        //Spinner
        public static final int Spinner_android_entries=7592;
        public static final int Spinner_android_popupBackground=7593;
        public static final int Spinner_android_prompt=7594;
        public static final int Spinner_android_dropDownWidth=7591;
        public static final int Spinner_popupTheme=7595;
        //Spinner end
        //State
        public static final int State_android_id=7596;
        public static final int State_constraints=7597;
        //State end
        //StateListDrawable
        public static final int StateListDrawable_android_dither=7599;
        public static final int StateListDrawable_android_visible=7603;
        public static final int StateListDrawable_android_variablePadding=7602;
        public static final int StateListDrawable_android_constantSize=7598;
        public static final int StateListDrawable_android_enterFadeDuration=7600;
        public static final int StateListDrawable_android_exitFadeDuration=7601;
        //StateListDrawable end
        //StateListDrawableItem
        public static final int StateListDrawableItem_android_drawable=7604;
        //StateListDrawableItem end
        //StateSet
        public static final int StateSet_defaultState=7605;
        //StateSet end
        //SwipeRefreshLayout
        public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor=7606;
        //SwipeRefreshLayout end
        //SwitchCompat
        public static final int SwitchCompat_switchPadding=7613;
        public static final int SwitchCompat_switchTextAppearance=7614;
        public static final int SwitchCompat_track=7618;
        public static final int SwitchCompat_trackTint=7619;
        public static final int SwitchCompat_trackTintMode=7620;
        public static final int SwitchCompat_splitTrack=7611;
        public static final int SwitchCompat_switchMinWidth=7612;
        public static final int SwitchCompat_android_textOn=7608;
        public static final int SwitchCompat_android_textOff=7607;
        public static final int SwitchCompat_showText=7610;
        public static final int SwitchCompat_thumbTint=7616;
        public static final int SwitchCompat_thumbTintMode=7617;
        public static final int SwitchCompat_thumbTextPadding=7615;
        public static final int SwitchCompat_android_thumb=7609;
        //SwitchCompat end
        //SwitchMaterial
        public static final int SwitchMaterial_useMaterialThemeColors=7621;
        //SwitchMaterial end
        //TabItem
        public static final int TabItem_android_icon=7622;
        public static final int TabItem_android_layout=7623;
        public static final int TabItem_android_text=7624;
        //TabItem end
        //TabLayout
        public static final int TabLayout_tabPaddingBottom=7641;
        public static final int TabLayout_tabPaddingEnd=7642;
        public static final int TabLayout_tabPaddingStart=7643;
        public static final int TabLayout_tabPaddingTop=7644;
        public static final int TabLayout_tabRippleColor=7645;
        public static final int TabLayout_tabIconTint=7628;
        public static final int TabLayout_tabIconTintMode=7629;
        public static final int TabLayout_tabIndicator=7630;
        public static final int TabLayout_tabMaxWidth=7637;
        public static final int TabLayout_tabMinWidth=7638;
        public static final int TabLayout_tabSelectedTextColor=7646;
        public static final int TabLayout_tabTextAppearance=7647;
        public static final int TabLayout_tabTextColor=7648;
        public static final int TabLayout_tabUnboundedRipple=7649;
        public static final int TabLayout_tabContentStart=7626;
        public static final int TabLayout_tabGravity=7627;
        public static final int TabLayout_tabIndicatorAnimationDuration=7631;
        public static final int TabLayout_tabIndicatorColor=7632;
        public static final int TabLayout_tabIndicatorFullWidth=7633;
        public static final int TabLayout_tabIndicatorGravity=7634;
        public static final int TabLayout_tabIndicatorHeight=7635;
        public static final int TabLayout_tabInlineLabel=7636;
        public static final int TabLayout_tabMode=7639;
        public static final int TabLayout_tabPadding=7640;
        public static final int TabLayout_tabBackground=7625;
        //TabLayout end
        //TextAppearance
        public static final int TextAppearance_android_textStyle=7660;
        public static final int TextAppearance_android_typeface=7661;
        public static final int TextAppearance_fontFamily=7662;
        public static final int TextAppearance_android_shadowColor=7651;
        public static final int TextAppearance_android_shadowDx=7652;
        public static final int TextAppearance_android_shadowDy=7653;
        public static final int TextAppearance_android_shadowRadius=7654;
        public static final int TextAppearance_android_textColor=7655;
        public static final int TextAppearance_android_textColorHint=7656;
        public static final int TextAppearance_android_textColorLink=7657;
        public static final int TextAppearance_android_textFontWeight=7658;
        public static final int TextAppearance_android_textSize=7659;
        public static final int TextAppearance_fontVariationSettings=7663;
        public static final int TextAppearance_android_fontFamily=7650;
        public static final int TextAppearance_textAllCaps=7664;
        public static final int TextAppearance_textLocale=7665;
        //TextAppearance end
        //TextEffects
        public static final int TextEffects_android_text=7671;
        public static final int TextEffects_android_textSize=7672;
        public static final int TextEffects_android_textStyle=7673;
        public static final int TextEffects_android_typeface=7674;
        public static final int TextEffects_borderRound=7675;
        public static final int TextEffects_android_shadowColor=7667;
        public static final int TextEffects_android_shadowDx=7668;
        public static final int TextEffects_android_shadowDy=7669;
        public static final int TextEffects_android_shadowRadius=7670;

        /**
         * These four continue the TextEffects run after android_typeface (7674). The block covers
         * 7666 to 7679, fourteen values in all, and the blank line does not split it.
         */
        public static final int TextEffects_borderRoundPercent=7676;
        public static final int TextEffects_textFillColor=7677;
        public static final int TextEffects_textOutlineColor=7678;
        public static final int TextEffects_textOutlineThickness=7679;
        public static final int TextEffects_android_fontFamily=7666;
        //TextEffects end
        //TextInputEditText
        public static final int TextInputEditText_textInputLayoutFocusedRectEnabled=7680;
        //TextInputEditText end
        //TextInputLayout
        public static final int TextInputLayout_android_textColorHint=7683;
        public static final int TextInputLayout_boxCollapsedPaddingTop=7686;
        public static final int TextInputLayout_boxCornerRadiusBottomEnd=7687;
        public static final int TextInputLayout_boxCornerRadiusBottomStart=7688;
        public static final int TextInputLayout_boxCornerRadiusTopEnd=7689;
        public static final int TextInputLayout_boxCornerRadiusTopStart=7690;
        public static final int TextInputLayout_hintEnabled=7719;
        public static final int TextInputLayout_hintTextAppearance=7720;
        public static final int TextInputLayout_hintTextColor=7721;
        public static final int TextInputLayout_android_enabled=7681;
        public static final int TextInputLayout_android_hint=7682;
        public static final int TextInputLayout_boxBackgroundColor=7684;
        public static final int TextInputLayout_boxBackgroundMode=7685;

        /**
         * boxStrokeColor (7691) follows boxCornerRadiusTopStart (7690) directly, so the blank line
         * above does not split the block.
         */
        public static final int TextInputLayout_boxStrokeColor=7691;
        public static final int TextInputLayout_boxStrokeErrorColor=7692;
        public static final int TextInputLayout_boxStrokeWidth=7693;
        public static final int TextInputLayout_boxStrokeWidthFocused=7694;
        public static final int TextInputLayout_counterEnabled=7695;
        public static final int TextInputLayout_counterMaxLength=7696;
        public static final int TextInputLayout_counterOverflowTextAppearance=7697;
        public static final int TextInputLayout_counterOverflowTextColor=7698;
        public static final int TextInputLayout_counterTextAppearance=7699;
        public static final int TextInputLayout_counterTextColor=7700;
        public static final int TextInputLayout_endIconCheckable=7701;
        public static final int TextInputLayout_endIconContentDescription=7702;
        public static final int TextInputLayout_endIconDrawable=7703;
        public static final int TextInputLayout_endIconMode=7704;
        public static final int TextInputLayout_endIconTint=7705;
        public static final int TextInputLayout_endIconTintMode=7706;
        public static final int TextInputLayout_errorContentDescription=7707;
        public static final int TextInputLayout_errorEnabled=7708;
        public static final int TextInputLayout_errorIconDrawable=7709;
        public static final int TextInputLayout_errorIconTint=7710;
        public static final int TextInputLayout_errorIconTintMode=7711;
        public static final int TextInputLayout_errorTextAppearance=7712;
        public static final int TextInputLayout_errorTextColor=7713;
        public static final int TextInputLayout_helperText=7714;
        public static final int TextInputLayout_helperTextEnabled=7715;
        public static final int TextInputLayout_helperTextTextAppearance=7716;
        public static final int TextInputLayout_helperTextTextColor=7717;
        public static final int TextInputLayout_hintAnimationEnabled=7718;
        public static final int TextInputLayout_passwordToggleContentDescription=7722;
        public static final int TextInputLayout_passwordToggleDrawable=7723;
        public static final int TextInputLayout_passwordToggleEnabled=7724;
        public static final int TextInputLayout_passwordToggleTint=7725;
        public static final int TextInputLayout_passwordToggleTintMode=7726;
        public static final int TextInputLayout_placeholderText=7727;
        public static final int TextInputLayout_placeholderTextAppearance=7728;
        public static final int TextInputLayout_placeholderTextColor=7729;
        public static final int TextInputLayout_prefixText=7730;
        public static final int TextInputLayout_prefixTextAppearance=7731;
        public static final int TextInputLayout_prefixTextColor=7732;
        public static final int TextInputLayout_shapeAppearance=7733;
        public static final int TextInputLayout_shapeAppearanceOverlay=7734;
        public static final int TextInputLayout_startIconCheckable=7735;
        public static final int TextInputLayout_startIconContentDescription=7736;
        public static final int TextInputLayout_startIconDrawable=7737;
        public static final int TextInputLayout_startIconTint=7738;
        public static final int TextInputLayout_startIconTintMode=7739;
        public static final int TextInputLayout_suffixText=7740;
        public static final int TextInputLayout_suffixTextAppearance=7741;
        public static final int TextInputLayout_suffixTextColor=7742;
        //TextInputLayout end
        //ThemeEnforcement
        public static final int ThemeEnforcement_android_textAppearance=7743;
        public static final int ThemeEnforcement_enforceMaterialTheme=7744;
        public static final int ThemeEnforcement_enforceTextAppearance=7745;
        //ThemeEnforcement end
        //Themes
        public static final int Themes_compoundProgressBarStyle=7746;
        //Themes end
        public static final int TimeLineView_CursorColor=7747;
        public static final int TimeLineView_CursorIcon=7748;
        public static final int TimeLineView_CursorWidth=7749;
        public static final int TimeLineView_MinScale=7755;
        public static final int TimeLineView_MainTrackHeight=7753;
        public static final int TimeLineView_MaxScale=7754;
        public static final int TimeLineView_MuteNormal=7756;
        public static final int TimeLineView_MutePressed=7757;
        public static final int TimeLineView_PixelPerFrame=7758;
        public static final int TimeLineView_RulerViewHeight=7759;
        public static final int TimeLineView_Scale=7760;
        public static final int TimeLineView_ShowNormal=7761;
        public static final int TimeLineView_ShowPressed=7762;
        public static final int TimeLineView_SoundNormal=7763;
        public static final int TimeLineView_SoundPressed=7764;
        public static final int TimeLineView_TrackBackground=7765;
        public static final int TimeLineView_TrackBarHeight=7766;
        public static final int TimeLineView_TrackHeight=7767;
        public static final int TimeLineView_TrackSettingBackground=7768;
        public static final int TimeLineView_TrackSettingWidth=7769;
        public static final int TimeLineView_UnLockNormal=7770;
        public static final int TimeLineView_UnLockPressed=7771;
        public static final int TimeLineView_UnShowNormal=7772;
        public static final int TimeLineView_UnShowPressed=7773;
        public static final int TimeLineView_DecorationHeight=7750;
        public static final int TimeLineView_LockNormal=7751;
        public static final int TimeLineView_LockPressed=7752;
        //Toolbar
        public static final int Toolbar_android_gravity=7774;
        public static final int Toolbar_android_minHeight=7775;
        public static final int Toolbar_maxButtonHeight=7787;
        public static final int Toolbar_buttonGravity=7776;
        public static final int Toolbar_collapseContentDescription=7777;
        public static final int Toolbar_collapseIcon=7778;
        public static final int Toolbar_subtitleTextColor=7794;
        public static final int Toolbar_subtitleTextAppearance=7793;
        public static final int Toolbar_titleMarginBottom=7797;
        public static final int Toolbar_titleMarginStart=7799;
        public static final int Toolbar_titleMarginTop=7800;
        public static final int Toolbar_titleMargins=7801;
        public static final int Toolbar_titleTextAppearance=7802;
        public static final int Toolbar_titleTextColor=7803;
        public static final int Toolbar_contentInsetStart=7783;
        public static final int Toolbar_contentInsetStartWithNavigation=7784;
        public static final int Toolbar_logo=7785;
        public static final int Toolbar_logoDescription=7786;
        public static final int Toolbar_contentInsetEnd=7779;
        public static final int Toolbar_contentInsetEndWithActions=7780;
        public static final int Toolbar_contentInsetLeft=7781;
        public static final int Toolbar_contentInsetRight=7782;
        public static final int Toolbar_menu=7788;
        public static final int Toolbar_navigationContentDescription=7789;
        public static final int Toolbar_navigationIcon=7790;
        public static final int Toolbar_popupTheme=7791;
        public static final int Toolbar_subtitle=7792;
        public static final int Toolbar_title=7795;
        public static final int Toolbar_titleMargin=7796;
        public static final int Toolbar_titleMarginEnd=7798;
        //Toolbar end
        //Tooltip
        public static final int Tooltip_android_textAppearance=7809;
        public static final int Tooltip_android_layout_margin=7804;
        public static final int Tooltip_android_minHeight=7805;
        public static final int Tooltip_android_minWidth=7806;
        public static final int Tooltip_android_padding=7807;
        public static final int Tooltip_android_text=7808;
        public static final int Tooltip_backgroundTint=7810;
        //Tooltip end
        //Transform
        public static final int Transform_android_rotation=7812;
        public static final int Transform_android_rotationX=7813;
        public static final int Transform_android_rotationY=7814;
        public static final int Transform_android_scaleX=7815;
        public static final int Transform_android_scaleY=7816;
        public static final int Transform_android_transformPivotX=7817;
        public static final int Transform_android_transformPivotY=7818;
        public static final int Transform_android_translationX=7819;
        public static final int Transform_android_translationY=7820;
        public static final int Transform_pivotAnchor=7822;
        public static final int Transform_pivotX=7823;
        public static final int Transform_pivotY=7824;
        public static final int Transform_transformPivotTarget=7825;
        public static final int Transform_android_translationZ=7821;
        public static final int Transform_android_elevation=7811;
        //Transform end
        //Transition
        public static final int Transition_android_id=7826;
        public static final int Transition_constraintSetEnd=7828;
        public static final int Transition_motionInterpolator=7832;
        public static final int Transition_pathMotionArc=7833;
        public static final int Transition_staggered=7834;
        public static final int Transition_transitionDisable=7835;
        public static final int Transition_autoTransition=7827;
        public static final int Transition_constraintSetStart=7829;
        public static final int Transition_duration=7830;
        public static final int Transition_layoutDuringTransition=7831;
        public static final int Transition_transitionFlags=7836;
        //Transition end
        //Variant
        public static final int Variant_constraints=7837;
        public static final int Variant_region_heightLessThan=7838;
        public static final int Variant_region_heightMoreThan=7839;
        public static final int Variant_region_widthLessThan=7840;
        public static final int Variant_region_widthMoreThan=7841;
        //ViewBackgroundHelper
        public static final int ViewBackgroundHelper_android_background=7847;
        public static final int ViewBackgroundHelper_backgroundTint=7848;
        public static final int ViewBackgroundHelper_backgroundTintMode=7849;
        //ViewBackgroundHelper end

        public static final int View_android_focusable=7842;
        public static final int View_android_theme=7843;
        /**
         * The ViewPager2 entry is declared among the View constants, but its value 7850 continues
         * after ViewBackgroundHelper_backgroundTintMode (7849), not after the View block.
         */
        public static final int ViewPager2_android_orientation=7850;
        public static final int View_paddingEnd=7844;
        public static final int View_paddingStart=7845;
        public static final int View_theme=7846;
        //ViewStubCompat
        public static final int ViewStubCompat_android_id=7851;
        public static final int ViewStubCompat_android_layout=7853;
        public static final int ViewStubCompat_android_inflatedId=7852;
        //ViewStubCompat end
        //ViewTransition
        public static final int ViewTransition_android_id=7856;
        public static final int ViewTransition_setsTag=7865;
        public static final int ViewTransition_transitionDisable=7866;
        public static final int ViewTransition_upDuration=7867;
        public static final int ViewTransition_viewTransitionMode=7868;
        /**
         * SharedValue (7854) and SharedValueId (7855) sit below android_id (7856) because
         * uppercase 'S' sorts before lowercase 'a'. The ViewTransition block spans 7854 to 7868.
         */
        public static final int ViewTransition_SharedValue=7854;
        public static final int ViewTransition_SharedValueId=7855;
        public static final int ViewTransition_clearsTag=7857;
        public static final int ViewTransition_duration=7858;
        public static final int ViewTransition_ifTagNotSet=7859;
        public static final int ViewTransition_ifTagSet=7860;
        public static final int ViewTransition_motionInterpolator=7861;
        public static final int ViewTransition_motionTarget=7862;
        public static final int ViewTransition_onStateTransition=7863;
        public static final int ViewTransition_pathMotionArc=7864;
        //ViewTransition end
        public static final int include_constraintSet=7869;
        //vericationCodeView
        public static final int vericationCodeView_vcv_et_bg=7870;
        public static final int vericationCodeView_vcv_et_cursor=7871;
        public static final int vericationCodeView_vcv_et_cursor_visible=7872;
        public static final int vericationCodeView_vcv_et_inputType=7873;
        public static final int vericationCodeView_vcv_et_number=7874;
        public static final int vericationCodeView_vcv_et_spacing=7875;
        public static final int vericationCodeView_vcv_et_text_color=7876;
        public static final int vericationCodeView_vcv_et_text_size=7877;
        public static final int vericationCodeView_vcv_et_width=7878;
    }

    /**
     * The style constants take a separate range, 5168 to 5185, eighteen consecutive values. They
     * do not overlap the styleable range, yet they are still compile-time constants that get
     * copied into every class that reads them. Their order follows the ASCII order of the full
     * constant name.
     */
    public static final class style {
        //AlertDialog
        public static final int AlertDialog_AppCompat=5168;
        public static final int AlertDialog_AppCompat_Light=5169;
        //AlertDialog end

        public static final int AndroidThemeColorAccentYellow=5170;

        //Animation
        public static final int Animation_AppCompat_Dialog=5171;
        public static final int Animation_AppCompat_DropDownUp=5172;
        public static final int Animation_AppCompat_Tooltip=5173;
        public static final int Animation_Design_BottomSheetDialog=5174;
        public static final int Animation_MaterialComponents_BottomSheetDialog=5175;
        //Animation end

        public static final int AppBaseTheme=5176;
        public static final int AppTheme=5177;

        //Base
        public static final int Base_AlertDialog_AppCompat=5178;
        public static final int Base_AlertDialog_AppCompat_Light=5179;
        public static final int Base_Animation_AppCompat_Dialog=5180;
        public static final int Base_Animation_AppCompat_DropDownUp=5181;
        public static final int Base_Animation_AppCompat_Tooltip=5182;
        public static final int Base_CardView=5183;
        public static final int Base_DialogWindowTitleBackground_AppCompat=5184;
        /**
         * Base_DialogWindowTitleBackground_AppCompat (5184) sorts before this entry (5185) because
         * 'B' precedes '_' in ASCII. It is not the shorter name that comes first here.
         */
        public static final int Base_DialogWindowTitle_AppCompat=5185;
        //Base end
    }
}
