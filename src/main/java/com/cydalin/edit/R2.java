package com.cydalin.edit;

/**
 * Holds only int constants, in one nested class. Every field is static final and set from a
 * literal, so it is a compile-time constant. Java copies such values into each class that reads
 * them when that class is compiled. If a value here changes, every class that uses it must be
 * recompiled, or it keeps the old number.
 */
public final class R2 {
	/**
	 * Fields are listed by name, not by value. Do not assume that a field's position in this list
	 * tells you its number, or that neighbours in the list differ by one. Across the whole class
	 * no two fields share a value. That must stay true if any of them are used as case labels in
	 * one switch, because duplicate labels do not compile.
	 */
	public static final class styleable {
		/**
		 * The lowest value in the class is 0x00001ac3, and the highest is 0x00001c1a, on the last
		 * field. New numbers should be checked against that whole range, not only against nearby
		 * lines, to keep every value distinct.
		 */
		public static final int CoordinatorLayout_keylines = 0x00001ac3;

		public static final int CoordinatorLayout_statusBarBackground = 0x00001ac4;

		/**
		 * The numbering jumps here from 0x00001ac4 to 0x00001acb, so 0x00001ac5 to 0x00001aca
		 * belong to no field in this class. Because of that gap, code that walks from one constant
		 * to the next by adding one would reach values that match no name.
		 */
		public static final int CoordinatorLayout_Layout_layout_keyline = 0x00001acb;

		public static final int CustomAttribute_attributeName = 0x00001acc;

		public static final int CustomAttribute_customBoolean = 0x00001acd;

		public static final int CustomAttribute_customColorDrawableValue = 0x00001ace;

		public static final int CustomAttribute_customColorValue = 0x00001acf;

		public static final int CustomAttribute_customDimension = 0x00001ad0;

		public static final int CustomAttribute_customFloatValue = 0x00001ad1;

		public static final int CustomAttribute_customIntegerValue = 0x00001ad2;

		public static final int CustomAttribute_customPixelDimension = 0x00001ad3;

		public static final int CustomAttribute_customReference = 0x00001ad4;

		public static final int CustomAttribute_customStringValue = 0x00001ad5;

		public static final int CustomAttribute_methodName = 0x00001ad6;

		public static final int DrawerArrowToggle_arrowHeadLength = 0x00001ad7;

		public static final int DrawerArrowToggle_arrowShaftLength = 0x00001ad8;

		public static final int DrawerArrowToggle_barLength = 0x00001ad9;

		public static final int DrawerArrowToggle_color = 0x00001ada;

		public static final int DrawerArrowToggle_drawableSize = 0x00001adb;

		public static final int DrawerArrowToggle_gapBetweenBars = 0x00001adc;

		public static final int DrawerArrowToggle_spinBars = 0x00001add;

		public static final int DrawerArrowToggle_thickness = 0x00001ade;

		public static final int DrawerLayout_elevation = 0x00001adf;

		/**
		 * These two Behavior_Layout entries come first by name but hold the two highest numbers of
		 * this prefix. The five plain ExtendedFloatingActionButton entries below take 0x00001ae0
		 * to 0x00001ae4. These two follow at 0x00001ae5 and 0x00001ae6. Sorting by name and
		 * sorting by value give different orders here.
		 */
		public static final int ExtendedFloatingActionButton_Behavior_Layout_behavior_autoHide = 0x00001ae5;

		public static final int ExtendedFloatingActionButton_Behavior_Layout_behavior_autoShrink = 0x00001ae6;

		/**
		 * Several prefixes declare an elevation field: DrawerLayout, ExtendedFloatingActionButton,
		 * FloatingActionButton, and KeyAttribute and KeyCycle as android_elevation. Each has its
		 * own value, for example 0x00001adf, 0x00001ae0 and 0x00001afa for the first three. The
		 * prefix is part of the identity, and one cannot stand in for another.
		 */
		public static final int ExtendedFloatingActionButton_elevation = 0x00001ae0;

		public static final int ExtendedFloatingActionButton_extendMotionSpec = 0x00001ae1;

		public static final int ExtendedFloatingActionButton_hideMotionSpec = 0x00001ae2;

		public static final int ExtendedFloatingActionButton_showMotionSpec = 0x00001ae3;

		public static final int ExtendedFloatingActionButton_shrinkMotionSpec = 0x00001ae4;

		public static final int FallingView_fallingDelay = 0x00001ae7;

		public static final int FallingView_flakeDensity = 0x00001ae8;

		public static final int FallingView_flakeScale = 0x00001ae9;

		public static final int FallingView_flakeSrc = 0x00001aea;

		public static final int FgSeekBarLayout_seek_decimal = 0x00001aeb;

		public static final int FgSeekBarLayout_seek_isMid = 0x00001aec;

		public static final int FgSeekBarLayout_seek_left_value = 0x00001aed;

		public static final int FgSeekBarLayout_seek_right_value = 0x00001aee;

		public static final int FgSeekBarLayout_seek_type = 0x00001aef;

		public static final int FixedSizeImageView_sivHeightScale = 0x00001af0;

		public static final int FixedSizeImageView_sivScaleTarget = 0x00001af1;

		public static final int FixedSizeImageView_sivWidthScale = 0x00001af2;

		public static final int FixedSizeViewPager_fsvpHeightScale = 0x00001af3;

		public static final int FixedSizeViewPager_fsvpScaleTarget = 0x00001af4;

		public static final int FixedSizeViewPager_fsvpWidthScale = 0x00001af5;

		/**
		 * Same pattern as above. This Behavior_Layout field is listed first but holds 0x00001b07,
		 * one past the last plain FloatingActionButton field at 0x00001b06. The plain fields start
		 * at 0x00001af6, on the next line.
		 */
		public static final int FloatingActionButton_Behavior_Layout_behavior_autoHide = 0x00001b07;

		public static final int FloatingActionButton_android_enabled = 0x00001af6;

		public static final int FloatingActionButton_backgroundTint = 0x00001af7;

		public static final int FloatingActionButton_backgroundTintMode = 0x00001af8;

		public static final int FloatingActionButton_borderWidth = 0x00001af9;

		public static final int FloatingActionButton_elevation = 0x00001afa;

		public static final int FloatingActionButton_ensureMinTouchTargetSize = 0x00001afb;

		public static final int FloatingActionButton_fabCustomSize = 0x00001afc;

		public static final int FloatingActionButton_fabSize = 0x00001afd;

		public static final int FloatingActionButton_hideMotionSpec = 0x00001afe;

		public static final int FloatingActionButton_hoveredFocusedTranslationZ = 0x00001aff;

		public static final int FloatingActionButton_maxImageSize = 0x00001b00;

		public static final int FloatingActionButton_pressedTranslationZ = 0x00001b01;

		public static final int FloatingActionButton_rippleColor = 0x00001b02;

		public static final int FloatingActionButton_shapeAppearance = 0x00001b03;

		public static final int FloatingActionButton_shapeAppearanceOverlay = 0x00001b04;

		public static final int FloatingActionButton_showMotionSpec = 0x00001b05;

		public static final int FloatingActionButton_useCompatPadding = 0x00001b06;

		public static final int FlowLayout_itemSpacing = 0x00001b08;

		public static final int FlowLayout_lineSpacing = 0x00001b09;

		public static final int FontFamily_fontProviderAuthority = 0x00001b0a;

		public static final int FontFamily_fontProviderCerts = 0x00001b0b;

		public static final int FontFamily_fontProviderFetchStrategy = 0x00001b0c;

		public static final int FontFamily_fontProviderFetchTimeout = 0x00001b0d;

		public static final int FontFamily_fontProviderPackage = 0x00001b0e;

		public static final int FontFamily_fontProviderQuery = 0x00001b0f;

		public static final int FontFamily_fontProviderSystemFontFamily = 0x00001b10;

		/**
		 * FontFamilyFont declares each of font, fontStyle, fontVariationSettings, fontWeight and
		 * ttcIndex twice, once with the android_ prefix and once without. The two spellings have
		 * separate values: android_font is 0x00001b11 and font is 0x00001b16, five apart. So
		 * picking the wrong spelling gives a valid but different number, not a compile error.
		 */
		public static final int FontFamilyFont_android_font = 0x00001b11;

		public static final int FontFamilyFont_android_fontStyle = 0x00001b12;

		public static final int FontFamilyFont_android_fontVariationSettings = 0x00001b13;

		public static final int FontFamilyFont_android_fontWeight = 0x00001b14;

		public static final int FontFamilyFont_android_ttcIndex = 0x00001b15;

		public static final int FontFamilyFont_font = 0x00001b16;

		public static final int FontFamilyFont_fontStyle = 0x00001b17;

		public static final int FontFamilyFont_fontVariationSettings = 0x00001b18;

		public static final int FontFamilyFont_fontWeight = 0x00001b19;

		public static final int FontFamilyFont_ttcIndex = 0x00001b1a;

		public static final int ForegroundImageView_fivForeground = 0x00001b1b;

		public static final int ForegroundImageView_fivForegroundGravity = 0x00001b1c;

		public static final int ForegroundImageView_fivForegroundInsidePadding = 0x00001b1d;

		/**
		 * Only the first two ForegroundLinearLayout fields carry the android_ prefix.
		 * foregroundInsidePadding does not, so code built from these names has to use each exact
		 * spelling.
		 */
		public static final int ForegroundLinearLayout_android_foreground = 0x00001b1e;

		public static final int ForegroundLinearLayout_android_foregroundGravity = 0x00001b1f;

		public static final int ForegroundLinearLayout_foregroundInsidePadding = 0x00001b20;

		public static final int Fragment_android_id = 0x00001b21;

		public static final int Fragment_android_name = 0x00001b22;

		public static final int Fragment_android_tag = 0x00001b23;

		public static final int FragmentContainerView_android_name = 0x00001b24;

		public static final int FragmentContainerView_android_tag = 0x00001b25;

		public static final int GifTextureView_gifSource = 0x00001b26;

		public static final int GifTextureView_isOpaque = 0x00001b27;

		public static final int GifView_freezesAnimation = 0x00001b28;

		public static final int GifView_loopCount = 0x00001b29;

		public static final int GradientColor_android_centerColor = 0x00001b2a;

		public static final int GradientColor_android_centerX = 0x00001b2b;

		public static final int GradientColor_android_centerY = 0x00001b2c;

		public static final int GradientColor_android_endColor = 0x00001b2d;

		public static final int GradientColor_android_endX = 0x00001b2e;

		public static final int GradientColor_android_endY = 0x00001b2f;

		public static final int GradientColor_android_gradientRadius = 0x00001b30;

		public static final int GradientColor_android_startColor = 0x00001b31;

		public static final int GradientColor_android_startX = 0x00001b32;

		public static final int GradientColor_android_startY = 0x00001b33;

		public static final int GradientColor_android_tileMode = 0x00001b34;

		public static final int GradientColor_android_type = 0x00001b35;

		public static final int GradientColorItem_android_color = 0x00001b36;

		public static final int GradientColorItem_android_offset = 0x00001b37;

		public static final int GradientTabLayout_wtl_default_text_color = 0x00001b38;

		public static final int GradientTabLayout_wtl_default_text_size = 0x00001b39;

		public static final int GradientTabLayout_wtl_indicator_color = 0x00001b3a;

		public static final int GradientTabLayout_wtl_indicator_corner_radius = 0x00001b3b;

		public static final int GradientTabLayout_wtl_indicator_height = 0x00001b3c;

		public static final int GradientTabLayout_wtl_indicator_margin_bottom = 0x00001b3d;

		public static final int GradientTabLayout_wtl_indicator_width = 0x00001b3e;

		public static final int GradientTabLayout_wtl_indicator_width_equal_title = 0x00001b3f;

		public static final int GradientTabLayout_wtl_selected_text_bold = 0x00001b40;

		public static final int GradientTabLayout_wtl_selected_text_color = 0x00001b41;

		public static final int GradientTabLayout_wtl_selected_text_size = 0x00001b42;

		public static final int GradientTabLayout_wtl_tab_fill_container = 0x00001b43;

		public static final int GradientTabLayout_wtl_tab_padding_left = 0x00001b44;

		public static final int GradientTabLayout_wtl_tab_padding_right = 0x00001b45;

		public static final int ImageFilterView_altSrc = 0x00001b46;

		public static final int ImageFilterView_blendSrc = 0x00001b47;

		public static final int ImageFilterView_brightness = 0x00001b48;

		public static final int ImageFilterView_contrast = 0x00001b49;

		public static final int ImageFilterView_crossfade = 0x00001b4a;

		public static final int ImageFilterView_imagePanX = 0x00001b4b;

		public static final int ImageFilterView_imagePanY = 0x00001b4c;

		public static final int ImageFilterView_imageRotate = 0x00001b4d;

		public static final int ImageFilterView_imageZoom = 0x00001b4e;

		public static final int ImageFilterView_overlay = 0x00001b4f;

		public static final int ImageFilterView_round = 0x00001b50;

		public static final int ImageFilterView_roundPercent = 0x00001b51;

		public static final int ImageFilterView_saturation = 0x00001b52;

		public static final int ImageFilterView_warmth = 0x00001b53;

		public static final int Insets_paddingBottomSystemWindowInsets = 0x00001b54;

		public static final int Insets_paddingLeftSystemWindowInsets = 0x00001b55;

		public static final int Insets_paddingRightSystemWindowInsets = 0x00001b56;

		public static final int KeyAttribute_android_alpha = 0x00001b57;

		public static final int KeyAttribute_android_elevation = 0x00001b58;

		public static final int KeyAttribute_android_rotation = 0x00001b59;

		public static final int KeyAttribute_android_rotationX = 0x00001b5a;

		public static final int KeyAttribute_android_rotationY = 0x00001b5b;

		public static final int KeyAttribute_android_scaleX = 0x00001b5c;

		public static final int KeyAttribute_android_scaleY = 0x00001b5d;

		public static final int KeyAttribute_android_transformPivotX = 0x00001b5e;

		public static final int KeyAttribute_android_transformPivotY = 0x00001b5f;

		public static final int KeyAttribute_android_translationX = 0x00001b60;

		public static final int KeyAttribute_android_translationY = 0x00001b61;

		public static final int KeyAttribute_android_translationZ = 0x00001b62;

		public static final int KeyAttribute_curveFit = 0x00001b63;

		public static final int KeyAttribute_framePosition = 0x00001b64;

		public static final int KeyAttribute_motionProgress = 0x00001b65;

		public static final int KeyAttribute_motionTarget = 0x00001b66;

		public static final int KeyAttribute_transformPivotTarget = 0x00001b67;

		public static final int KeyAttribute_transitionEasing = 0x00001b68;

		public static final int KeyAttribute_transitionPathRotate = 0x00001b69;

		public static final int KeyCycle_android_alpha = 0x00001b6a;

		public static final int KeyCycle_android_elevation = 0x00001b6b;

		public static final int KeyCycle_android_rotation = 0x00001b6c;

		public static final int KeyCycle_android_rotationX = 0x00001b6d;

		public static final int KeyCycle_android_rotationY = 0x00001b6e;

		public static final int KeyCycle_android_scaleX = 0x00001b6f;

		public static final int KeyCycle_android_scaleY = 0x00001b70;

		public static final int KeyCycle_android_translationX = 0x00001b71;

		public static final int KeyCycle_android_translationY = 0x00001b72;

		public static final int KeyCycle_android_translationZ = 0x00001b73;

		public static final int KeyCycle_curveFit = 0x00001b74;

		public static final int KeyCycle_framePosition = 0x00001b75;

		public static final int KeyCycle_motionProgress = 0x00001b76;

		public static final int KeyCycle_motionTarget = 0x00001b77;

		public static final int KeyCycle_transitionEasing = 0x00001b78;

		public static final int KeyCycle_transitionPathRotate = 0x00001b79;

		public static final int KeyCycle_waveOffset = 0x00001b7a;

		public static final int KeyCycle_wavePeriod = 0x00001b7b;

		public static final int KeyCycle_wavePhase = 0x00001b7c;

		public static final int KeyCycle_waveShape = 0x00001b7d;

		public static final int KeyCycle_waveVariesBy = 0x00001b7e;

		public static final int KeyPosition_curveFit = 0x00001b7f;

		public static final int KeyPosition_drawPath = 0x00001b80;

		public static final int KeyPosition_framePosition = 0x00001b81;

		public static final int KeyPosition_keyPositionType = 0x00001b82;

		public static final int KeyPosition_motionTarget = 0x00001b83;

		public static final int KeyPosition_pathMotionArc = 0x00001b84;

		public static final int KeyPosition_percentHeight = 0x00001b85;

		public static final int KeyPosition_percentWidth = 0x00001b86;

		public static final int KeyPosition_percentX = 0x00001b87;

		public static final int KeyPosition_percentY = 0x00001b88;

		public static final int KeyPosition_sizePercent = 0x00001b89;

		public static final int KeyPosition_transitionEasing = 0x00001b8a;

		public static final int KeyTimeCycle_android_alpha = 0x00001b8b;

		public static final int KeyTimeCycle_android_elevation = 0x00001b8c;

		public static final int KeyTimeCycle_android_rotation = 0x00001b8d;

		public static final int KeyTimeCycle_android_rotationX = 0x00001b8e;

		public static final int KeyTimeCycle_android_rotationY = 0x00001b8f;

		public static final int KeyTimeCycle_android_scaleX = 0x00001b90;

		public static final int KeyTimeCycle_android_scaleY = 0x00001b91;

		public static final int KeyTimeCycle_android_translationX = 0x00001b92;

		public static final int KeyTimeCycle_android_translationY = 0x00001b93;

		public static final int KeyTimeCycle_android_translationZ = 0x00001b94;

		public static final int KeyTimeCycle_curveFit = 0x00001b95;

		public static final int KeyTimeCycle_framePosition = 0x00001b96;

		public static final int KeyTimeCycle_motionProgress = 0x00001b97;

		public static final int KeyTimeCycle_motionTarget = 0x00001b98;

		public static final int KeyTimeCycle_transitionEasing = 0x00001b99;

		public static final int KeyTimeCycle_transitionPathRotate = 0x00001b9a;

		public static final int KeyTimeCycle_waveDecay = 0x00001b9b;

		public static final int KeyTimeCycle_waveOffset = 0x00001b9c;

		public static final int KeyTimeCycle_wavePeriod = 0x00001b9d;

		public static final int KeyTimeCycle_wavePhase = 0x00001b9e;

		public static final int KeyTimeCycle_waveShape = 0x00001b9f;

		public static final int KeyTrigger_framePosition = 0x00001ba0;

		public static final int KeyTrigger_motionTarget = 0x00001ba1;

		public static final int KeyTrigger_motion_postLayoutCollision = 0x00001ba2;

		public static final int KeyTrigger_motion_triggerOnCollision = 0x00001ba3;

		public static final int KeyTrigger_onCross = 0x00001ba4;

		public static final int KeyTrigger_onNegativeCross = 0x00001ba5;

		public static final int KeyTrigger_onPositiveCross = 0x00001ba6;

		public static final int KeyTrigger_triggerId = 0x00001ba7;

		public static final int KeyTrigger_triggerReceiver = 0x00001ba8;

		public static final int KeyTrigger_triggerSlack = 0x00001ba9;

		public static final int KeyTrigger_viewTransitionOnCross = 0x00001baa;

		public static final int KeyTrigger_viewTransitionOnNegativeCross = 0x00001bab;

		public static final int KeyTrigger_viewTransitionOnPositiveCross = 0x00001bac;

		/**
		 * The Layout prefix covers one unbroken run from 0x00001bad to 0x00001bf7. Within it the
		 * android_ fields come first, then the barrier, chain, constraint and layout_ fields, then
		 * the max and min sizes.
		 */
		public static final int Layout_android_layout_height = 0x00001bad;

		public static final int Layout_android_layout_marginBottom = 0x00001bae;

		public static final int Layout_android_layout_marginEnd = 0x00001baf;

		public static final int Layout_android_layout_marginLeft = 0x00001bb0;

		public static final int Layout_android_layout_marginRight = 0x00001bb1;

		public static final int Layout_android_layout_marginStart = 0x00001bb2;

		public static final int Layout_android_layout_marginTop = 0x00001bb3;

		public static final int Layout_android_layout_width = 0x00001bb4;

		/**
		 * Layout_android_orientation, at 0x00001bb5, and LinearLayoutCompat_android_orientation,
		 * at 0x00001bfb, differ only in their prefix. They are not interchangeable.
		 */
		public static final int Layout_android_orientation = 0x00001bb5;

		public static final int Layout_barrierAllowsGoneWidgets = 0x00001bb6;

		public static final int Layout_barrierDirection = 0x00001bb7;

		public static final int Layout_barrierMargin = 0x00001bb8;

		public static final int Layout_chainUseRtl = 0x00001bb9;

		public static final int Layout_constraint_referenced_ids = 0x00001bba;

		public static final int Layout_constraint_referenced_tags = 0x00001bbb;

		public static final int Layout_layout_constrainedHeight = 0x00001bbc;

		public static final int Layout_layout_constrainedWidth = 0x00001bbd;

		public static final int Layout_layout_constraintBaseline_creator = 0x00001bbe;

		public static final int Layout_layout_constraintBaseline_toBaselineOf = 0x00001bbf;

		public static final int Layout_layout_constraintBaseline_toBottomOf = 0x00001bc0;

		public static final int Layout_layout_constraintBaseline_toTopOf = 0x00001bc1;

		public static final int Layout_layout_constraintBottom_creator = 0x00001bc2;

		public static final int Layout_layout_constraintBottom_toBottomOf = 0x00001bc3;

		public static final int Layout_layout_constraintBottom_toTopOf = 0x00001bc4;

		public static final int Layout_layout_constraintCircle = 0x00001bc5;

		public static final int Layout_layout_constraintCircleAngle = 0x00001bc6;

		public static final int Layout_layout_constraintCircleRadius = 0x00001bc7;

		public static final int Layout_layout_constraintDimensionRatio = 0x00001bc8;

		public static final int Layout_layout_constraintEnd_toEndOf = 0x00001bc9;

		public static final int Layout_layout_constraintEnd_toStartOf = 0x00001bca;

		public static final int Layout_layout_constraintGuide_begin = 0x00001bcb;

		public static final int Layout_layout_constraintGuide_end = 0x00001bcc;

		public static final int Layout_layout_constraintGuide_percent = 0x00001bcd;

		public static final int Layout_layout_constraintHeight = 0x00001bce;

		public static final int Layout_layout_constraintHeight_default = 0x00001bcf;

		public static final int Layout_layout_constraintHeight_max = 0x00001bd0;

		public static final int Layout_layout_constraintHeight_min = 0x00001bd1;

		public static final int Layout_layout_constraintHeight_percent = 0x00001bd2;

		public static final int Layout_layout_constraintHorizontal_bias = 0x00001bd3;

		public static final int Layout_layout_constraintHorizontal_chainStyle = 0x00001bd4;

		public static final int Layout_layout_constraintHorizontal_weight = 0x00001bd5;

		public static final int Layout_layout_constraintLeft_creator = 0x00001bd6;

		public static final int Layout_layout_constraintLeft_toLeftOf = 0x00001bd7;

		public static final int Layout_layout_constraintLeft_toRightOf = 0x00001bd8;

		public static final int Layout_layout_constraintRight_creator = 0x00001bd9;

		public static final int Layout_layout_constraintRight_toLeftOf = 0x00001bda;

		public static final int Layout_layout_constraintRight_toRightOf = 0x00001bdb;

		public static final int Layout_layout_constraintStart_toEndOf = 0x00001bdc;

		public static final int Layout_layout_constraintStart_toStartOf = 0x00001bdd;

		public static final int Layout_layout_constraintTop_creator = 0x00001bde;

		public static final int Layout_layout_constraintTop_toBottomOf = 0x00001bdf;

		public static final int Layout_layout_constraintTop_toTopOf = 0x00001be0;

		public static final int Layout_layout_constraintVertical_bias = 0x00001be1;

		public static final int Layout_layout_constraintVertical_chainStyle = 0x00001be2;

		public static final int Layout_layout_constraintVertical_weight = 0x00001be3;

		public static final int Layout_layout_constraintWidth = 0x00001be4;

		public static final int Layout_layout_constraintWidth_default = 0x00001be5;

		public static final int Layout_layout_constraintWidth_max = 0x00001be6;

		public static final int Layout_layout_constraintWidth_min = 0x00001be7;

		public static final int Layout_layout_constraintWidth_percent = 0x00001be8;

		public static final int Layout_layout_editor_absoluteX = 0x00001be9;

		public static final int Layout_layout_editor_absoluteY = 0x00001bea;

		public static final int Layout_layout_goneMarginBaseline = 0x00001beb;

		public static final int Layout_layout_goneMarginBottom = 0x00001bec;

		public static final int Layout_layout_goneMarginEnd = 0x00001bed;

		public static final int Layout_layout_goneMarginLeft = 0x00001bee;

		public static final int Layout_layout_goneMarginRight = 0x00001bef;

		public static final int Layout_layout_goneMarginStart = 0x00001bf0;

		public static final int Layout_layout_goneMarginTop = 0x00001bf1;

		public static final int Layout_layout_marginBaseline = 0x00001bf2;

		public static final int Layout_layout_wrapBehaviorInParent = 0x00001bf3;

		public static final int Layout_maxHeight = 0x00001bf4;

		public static final int Layout_maxWidth = 0x00001bf5;

		public static final int Layout_minHeight = 0x00001bf6;

		public static final int Layout_minWidth = 0x00001bf7;

		/**
		 * LinearLayoutCompat and LinearLayoutCompat_Layout are separate prefixes. The Layout group
		 * takes 0x00001c01 to 0x00001c04, right after showDividers at 0x00001c00. Both groups
		 * declare their own android_orientation or layout_ fields with distinct values.
		 */
		public static final int LinearLayoutCompat_android_baselineAligned = 0x00001bf8;

		public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 0x00001bf9;

		public static final int LinearLayoutCompat_android_gravity = 0x00001bfa;

		public static final int LinearLayoutCompat_android_orientation = 0x00001bfb;

		public static final int LinearLayoutCompat_android_weightSum = 0x00001bfc;

		public static final int LinearLayoutCompat_divider = 0x00001bfd;

		public static final int LinearLayoutCompat_dividerPadding = 0x00001bfe;

		public static final int LinearLayoutCompat_measureWithLargestChild = 0x00001bff;

		public static final int LinearLayoutCompat_showDividers = 0x00001c00;

		/**
		 * Like the Layout group, this group's android_layout_height and android_layout_width
		 * differ in value from Layout_android_layout_height and Layout_android_layout_width at
		 * 0x00001bad and 0x00001bb4.
		 */
		public static final int LinearLayoutCompat_Layout_android_layout_gravity = 0x00001c01;

		public static final int LinearLayoutCompat_Layout_android_layout_height = 0x00001c02;

		public static final int LinearLayoutCompat_Layout_android_layout_weight = 0x00001c03;

		public static final int LinearLayoutCompat_Layout_android_layout_width = 0x00001c04;

		public static final int ListPopupWindow_android_dropDownHorizontalOffset = 0x00001c05;

		public static final int ListPopupWindow_android_dropDownVerticalOffset = 0x00001c06;

		public static final int LoadingImageView_circleCrop = 0x00001c07;

		public static final int LoadingImageView_imageAspectRatio = 0x00001c08;

		public static final int LoadingImageView_imageAspectRatioAdjust = 0x00001c09;

		public static final int LoginEditText_enableClear = 0x00001c0a;

		public static final int LoginEditText_isRequire = 0x00001c0b;

		public static final int LottieAnimationView_lottie_autoPlay = 0x00001c0c;

		public static final int LottieAnimationView_lottie_cacheComposition = 0x00001c0d;

		public static final int LottieAnimationView_lottie_colorFilter = 0x00001c0e;

		public static final int LottieAnimationView_lottie_enableMergePathsForKitKatAndAbove = 0x00001c0f;

		public static final int LottieAnimationView_lottie_fallbackRes = 0x00001c10;

		public static final int LottieAnimationView_lottie_fileName = 0x00001c11;

		public static final int LottieAnimationView_lottie_ignoreDisabledSystemAnimations = 0x00001c12;

		public static final int LottieAnimationView_lottie_imageAssetsFolder = 0x00001c13;

		public static final int LottieAnimationView_lottie_loop = 0x00001c14;

		public static final int LottieAnimationView_lottie_progress = 0x00001c15;

		public static final int LottieAnimationView_lottie_rawRes = 0x00001c16;

		public static final int LottieAnimationView_lottie_renderMode = 0x00001c17;

		public static final int LottieAnimationView_lottie_repeatCount = 0x00001c18;

		public static final int LottieAnimationView_lottie_repeatMode = 0x00001c19;

		/**
		 * This is the highest value in the class. A field added after it with a larger number
		 * keeps every existing value unchanged. Inserting a number below it means first checking
		 * that the number is not already taken somewhere in the class.
		 */
		public static final int LottieAnimationView_lottie_scale = 0x00001c1a;
	}
}
