/*
 * Declares only named int constants, grouped into eleven public static final nested classes, with
 * no methods, no instance state and nothing computed at run time, so there is no call order to
 * follow. Each nested class takes its own numeric band, from attr at 61 to 541 up to styleable,
 * which reaches 7878, and the bands do not overlap, so no two fields here share a value. Any mix
 * of these fields can therefore appear together as case labels in one switch. Because every field
 * is a plain int, the compiler cannot stop a value from one nested class being passed where
 * another class's value is expected.
 */
package com.cydalin.edit;

/**
 * R2 is final and declares no constructor, so it gets Java's implicit public no-argument
 * constructor, but an instance would carry no state. Every member is reached through the class
 * name, as in R2.attr.background, which evaluates to 181. The nested classes are final too, so
 * none can be subclassed, and every field is final, so any assignment to one fails at compile
 * time.
 */
public final class R2 {
	/**
	 * Holds two runs of values. The first is hexadecimal literals from 0x00001ac3 (6851) to
	 * 0x00001c1a (7194); the second is decimal literals starting at 7548. Every hexadecimal value
	 * is below 7548, so the two runs cannot collide within this class. Only int scalars are
	 * declared here, no int arrays, so each name resolves to one number.
	 */
	public static final class styleable {
		/**
		 * Hexadecimal and decimal literals give the same int type, so 0x00001ac3 and 6851 are the
		 * same value and the leading zeros change nothing. The CoordinatorLayout pair takes 0x1ac3
		 * and 0x1ac4, and the next field takes 0x1acb. Values in this class therefore need not be
		 * consecutive from one group to the next; they need only be distinct.
		 */
		public static final int CoordinatorLayout_keylines = 0x00001ac3;

		public static final int CoordinatorLayout_statusBarBackground = 0x00001ac4;

		/**
		 * A name that joins two group names, here CoordinatorLayout_Layout, is an independent
		 * field with its own value. Java ties it to nothing above it, so renaming or renumbering
		 * it affects only code that spells this exact name.
		 */
		public static final int CoordinatorLayout_Layout_layout_keyline = 0x00001acb;

		/**
		 * The eleven CustomAttribute fields run from 0x1acc to 0x1ad6 (6860 to 6870), one step per
		 * line in the order written. Any member's value can be checked by counting from
		 * attributeName: customStringValue is nine lines further down, so 0x1acc + 9 = 0x1ad5.
		 * This counting works only because the block is both consecutive and ascending, which
		 * several later groups are not.
		 */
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

		/**
		 * DrawerArrowToggle has eight fields, 0x1ad7 to 0x1ade. DrawerArrowToggle_color is 0x1ada,
		 * which is 6874 (0x1ada - 0x1ac3 = 23, and 6851 + 23 = 6874). attr.color is 329, so the
		 * two share a suffix but not a value. Since both are int, code that uses one in place of
		 * the other still compiles and silently gets the other number.
		 */
		public static final int DrawerArrowToggle_arrowHeadLength = 0x00001ad7;

		public static final int DrawerArrowToggle_arrowShaftLength = 0x00001ad8;

		public static final int DrawerArrowToggle_barLength = 0x00001ad9;

		public static final int DrawerArrowToggle_color = 0x00001ada;

		public static final int DrawerArrowToggle_drawableSize = 0x00001adb;

		public static final int DrawerArrowToggle_gapBetweenBars = 0x00001adc;

		public static final int DrawerArrowToggle_spinBars = 0x00001add;

		public static final int DrawerArrowToggle_thickness = 0x00001ade;

		/**
		 * Several groups carry an elevation entry: this one at 0x1adf,
		 * ExtendedFloatingActionButton_elevation at 0x1ae0, FloatingActionButton_elevation at
		 * 0x1afa, SnackbarLayout_elevation at 7589 and attr.elevation at 457. All five differ, so
		 * the group prefix of the name, not the shared suffix, decides which number a caller gets.
		 */
		public static final int DrawerLayout_elevation = 0x00001adf;

		/**
		 * Declaration order does not follow value order here. These two Behavior_Layout lines
		 * carry 0x1ae5 and 0x1ae6, while the five ExtendedFloatingActionButton lines below hold
		 * 0x1ae0 to 0x1ae4. The highest value in the group is 0x1ae6 rather than the last line's
		 * 0x1ae4, and FallingView starts right after it at 0x1ae7. Anyone adding an entry must
		 * scan the whole group, not just its last line.
		 */
		public static final int ExtendedFloatingActionButton_Behavior_Layout_behavior_autoHide = 0x00001ae5;

		public static final int ExtendedFloatingActionButton_Behavior_Layout_behavior_autoShrink = 0x00001ae6;

		/**
		 * The five plain ExtendedFloatingActionButton fields run 0x1ae0 to 0x1ae4 in written
		 * order. hideMotionSpec, at 0x1ae2, differs from FloatingActionButton_hideMotionSpec at
		 * 0x1afe, even though both carry the same suffix.
		 */
		public static final int ExtendedFloatingActionButton_elevation = 0x00001ae0;

		public static final int ExtendedFloatingActionButton_extendMotionSpec = 0x00001ae1;

		public static final int ExtendedFloatingActionButton_hideMotionSpec = 0x00001ae2;

		public static final int ExtendedFloatingActionButton_showMotionSpec = 0x00001ae3;

		public static final int ExtendedFloatingActionButton_shrinkMotionSpec = 0x00001ae4;

		/**
		 * FallingView has four fields, 0x1ae7 to 0x1aea, written in ascending order. The next
		 * group, FgSeekBarLayout, picks up at 0x1aeb with no gap.
		 */
		public static final int FallingView_fallingDelay = 0x00001ae7;

		public static final int FallingView_flakeDensity = 0x00001ae8;

		public static final int FallingView_flakeScale = 0x00001ae9;

		public static final int FallingView_flakeSrc = 0x00001aea;

		/**
		 * FgSeekBarLayout spans 0x1aeb to 0x1aef, five fields. As a worked conversion, seek_type
		 * is 0x1aef: 0x1aef - 0x1ac3 = 0x2c = 44, and 6851 + 44 = 6895. A switch that mixes these
		 * hexadecimal fields with decimal literals must use the decimal forms for any comparison
		 * by eye.
		 */
		public static final int FgSeekBarLayout_seek_decimal = 0x00001aeb;

		public static final int FgSeekBarLayout_seek_isMid = 0x00001aec;

		public static final int FgSeekBarLayout_seek_left_value = 0x00001aed;

		public static final int FgSeekBarLayout_seek_right_value = 0x00001aee;

		public static final int FgSeekBarLayout_seek_type = 0x00001aef;

		/**
		 * The sivHeightScale, sivScaleTarget and sivWidthScale fields take 0x1af0 to 0x1af2. The
		 * FixedSizeViewPager fields below repeat the same suffix order with fsvp, so each pair
		 * differs by exactly 3; for example, sivWidthScale is 0x1af2 and fsvpWidthScale is 0x1af5.
		 * Only the prefix keeps the two sets apart.
		 */
		public static final int FixedSizeImageView_sivHeightScale = 0x00001af0;

		public static final int FixedSizeImageView_sivScaleTarget = 0x00001af1;

		public static final int FixedSizeImageView_sivWidthScale = 0x00001af2;

		/**
		 * FixedSizeViewPager's three fields run 0x1af3 to 0x1af5, directly after the
		 * FixedSizeImageView block. No Java construct links the two groups, so one can be
		 * renumbered without touching the other.
		 */
		public static final int FixedSizeViewPager_fsvpHeightScale = 0x00001af3;

		public static final int FixedSizeViewPager_fsvpScaleTarget = 0x00001af4;

		public static final int FixedSizeViewPager_fsvpWidthScale = 0x00001af5;

		/**
		 * As with the ExtendedFloatingActionButton group, the Behavior_Layout entry comes first
		 * but holds the group's top value, 0x1b07. The remaining seventeen FloatingActionButton
		 * fields cover 0x1af6 to 0x1b06, and FlowLayout follows at 0x1b08.
		 */
		public static final int FloatingActionButton_Behavior_Layout_behavior_autoHide = 0x00001b07;

		/**
		 * FloatingActionButton_android_enabled is 0x1af6 (6899), while
		 * TextInputLayout_android_enabled is 7681. Fields with an android_ infix are ordinary ints
		 * like the rest, with no value in common across groups.
		 */
		public static final int FloatingActionButton_android_enabled = 0x00001af6;

		/**
		 * FloatingActionButton_backgroundTint (0x1af7) is one of several backgroundTint entries.
		 * The others are SnackbarLayout at 7587, Tooltip at 7810, ViewBackgroundHelper at 7848 and
		 * attr at 190, and no two of them are equal.
		 */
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

		/**
		 * FlowLayout's two fields take 0x1b08 and 0x1b09 and close the gap left after the
		 * FloatingActionButton group's top value, 0x1b07.
		 */
		public static final int FlowLayout_itemSpacing = 0x00001b08;

		public static final int FlowLayout_lineSpacing = 0x00001b09;

		/**
		 * FontFamily has seven fields, 0x1b0a to 0x1b10, in written order.
		 * FontFamily_fontProviderAuthority (0x1b0a) and attr.fontProviderAuthority (530) share a
		 * suffix only.
		 */
		public static final int FontFamily_fontProviderAuthority = 0x00001b0a;

		public static final int FontFamily_fontProviderCerts = 0x00001b0b;

		public static final int FontFamily_fontProviderFetchStrategy = 0x00001b0c;

		public static final int FontFamily_fontProviderFetchTimeout = 0x00001b0d;

		public static final int FontFamily_fontProviderPackage = 0x00001b0e;

		public static final int FontFamily_fontProviderQuery = 0x00001b0f;

		public static final int FontFamily_fontProviderSystemFontFamily = 0x00001b10;

		/**
		 * Each of the five android_ names in FontFamilyFont pairs with a plain name exactly five
		 * higher. android_font is 0x1b11 and font is 0x1b16; android_fontWeight is 0x1b14 and
		 * fontWeight is 0x1b19. Picking the wrong member of a pair still yields a valid int in the
		 * group, so the mistake shows up only at run time, never as a compile error.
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

		/**
		 * ForegroundImageView (0x1b1b to 0x1b1d) and ForegroundLinearLayout (0x1b1e to 0x1b20)
		 * each hold three fields. The names differ (fivForeground against android_foreground), and
		 * so do all six values.
		 */
		public static final int ForegroundImageView_fivForeground = 0x00001b1b;

		public static final int ForegroundImageView_fivForegroundGravity = 0x00001b1c;

		public static final int ForegroundImageView_fivForegroundInsidePadding = 0x00001b1d;

		public static final int ForegroundLinearLayout_android_foreground = 0x00001b1e;

		public static final int ForegroundLinearLayout_android_foregroundGravity = 0x00001b1f;

		public static final int ForegroundLinearLayout_foregroundInsidePadding = 0x00001b20;

		/**
		 * Fragment_android_id, android_name and android_tag take 0x1b21 to 0x1b23.
		 * State_android_id (7596), ViewStubCompat_android_id (7851), Transition_android_id (7826)
		 * and ViewTransition_android_id (7856) are all different numbers, so android_id cannot be
		 * treated as one shared value.
		 */
		public static final int Fragment_android_id = 0x00001b21;

		public static final int Fragment_android_name = 0x00001b22;

		public static final int Fragment_android_tag = 0x00001b23;

		/**
		 * FragmentContainerView_android_name is 0x1b24, while Fragment_android_name is 0x1b22. The
		 * two differ by 2 even though the only difference in their names is the group prefix.
		 */
		public static final int FragmentContainerView_android_name = 0x00001b24;

		public static final int FragmentContainerView_android_tag = 0x00001b25;

		/**
		 * GifTextureView takes 0x1b26 and 0x1b27, and GifView follows at 0x1b28 and 0x1b29. Four
		 * consecutive values are split across two groups written back to back.
		 */
		public static final int GifTextureView_gifSource = 0x00001b26;

		public static final int GifTextureView_isOpaque = 0x00001b27;

		public static final int GifView_freezesAnimation = 0x00001b28;

		public static final int GifView_loopCount = 0x00001b29;

		/**
		 * GradientColor's twelve android_ fields run 0x1b2a to 0x1b35 in written order, and
		 * GradientColorItem continues straight on from 0x1b36.
		 */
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

		/**
		 * GradientColorItem_android_color is 0x1b36. It is unrelated to attr.color (329) and to
		 * DrawerArrowToggle_color (0x1ada), despite the matching final word.
		 */
		public static final int GradientColorItem_android_color = 0x00001b36;

		public static final int GradientColorItem_android_offset = 0x00001b37;

		/**
		 * GradientTabLayout has fourteen wtl_-prefixed fields, 0x1b38 to 0x1b45, ascending as
		 * written. Their names do not collide with TabLayout's tab-prefixed fields in the decimal
		 * run (7625 to 7649), and their values do not overlap those either.
		 */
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

		/**
		 * ImageFilterView spans fourteen fields, 0x1b46 to 0x1b53. Its altSrc is 0x1b46 (6985:
		 * 0x1b46 - 0x1ac3 = 131, plus 6851), whereas attr.altSrc is 140.
		 */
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

		/**
		 * Insets holds three fields at 0x1b54 to 0x1b56, and KeyAttribute begins right after at
		 * 0x1b57.
		 */
		public static final int Insets_paddingBottomSystemWindowInsets = 0x00001b54;

		public static final int Insets_paddingLeftSystemWindowInsets = 0x00001b55;

		public static final int Insets_paddingRightSystemWindowInsets = 0x00001b56;

		/**
		 * KeyAttribute covers nineteen fields, 0x1b57 to 0x1b69: twelve android_ entries followed
		 * by seven plain ones, all in ascending order. Its curveFit is 0x1b63, while
		 * KeyCycle_curveFit is 0x1b74, KeyPosition_curveFit is 0x1b7f, KeyTimeCycle_curveFit is
		 * 0x1b95 and attr.curveFit is 403, so each group needs its own constant.
		 */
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

		/**
		 * KeyCycle has twenty-one fields, 0x1b6a to 0x1b7e. It has no transformPivot entries, so
		 * its android_translationX sits at 0x1b71, where the comparable KeyAttribute field sits at
		 * 0x1b60. Two groups with similar member lists therefore cannot be mapped onto each other
		 * by a fixed offset.
		 */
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

		/**
		 * The wave entries here and in KeyTimeCycle share suffixes but not values:
		 * KeyCycle_waveOffset is 0x1b7a and KeyTimeCycle_waveOffset is 0x1b9c.
		 */
		public static final int KeyCycle_waveOffset = 0x00001b7a;

		public static final int KeyCycle_wavePeriod = 0x00001b7b;

		public static final int KeyCycle_wavePhase = 0x00001b7c;

		public static final int KeyCycle_waveShape = 0x00001b7d;

		public static final int KeyCycle_waveVariesBy = 0x00001b7e;

		/**
		 * KeyPosition spans twelve fields, 0x1b7f to 0x1b8a, ascending as written, and
		 * KeyTimeCycle starts at 0x1b8b.
		 */
		public static final int KeyPosition_curveFit = 0x00001b7f;

		public static final int KeyPosition_drawPath = 0x00001b80;

		/**
		 * framePosition appears in five groups: KeyAttribute at 0x1b64, KeyCycle at 0x1b75, this
		 * one at 0x1b81, KeyTimeCycle at 0x1b96 and KeyTrigger at 0x1ba0. attr.framePosition, at
		 * 541, is the last value of the attr class.
		 */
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

		/**
		 * KeyTimeCycle holds twenty-one fields, 0x1b8b to 0x1b9f. Compared with KeyCycle it has
		 * waveDecay and lacks waveVariesBy, so the two groups have equal counts but their members
		 * do not line up.
		 */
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

		/**
		 * KeyTrigger's thirteen fields run 0x1ba0 to 0x1bac. The motion_-prefixed names at 0x1ba2
		 * and 0x1ba3 sort and number among the others in line order.
		 */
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
		 * Layout is the largest hexadecimal group, with seventy-five fields from 0x1bad to 0x1bf7
		 * (7085 to 7159), one per line in ascending order. The last field, minWidth, works out as
		 * 0x1bf7 - 0x1ac3 = 308, and 6851 + 308 = 7159.
		 */
		public static final int Layout_android_layout_height = 0x00001bad;

		public static final int Layout_android_layout_marginBottom = 0x00001bae;

		public static final int Layout_android_layout_marginEnd = 0x00001baf;

		public static final int Layout_android_layout_marginLeft = 0x00001bb0;

		public static final int Layout_android_layout_marginRight = 0x00001bb1;

		public static final int Layout_android_layout_marginStart = 0x00001bb2;

		public static final int Layout_android_layout_marginTop = 0x00001bb3;

		public static final int Layout_android_layout_width = 0x00001bb4;

		public static final int Layout_android_orientation = 0x00001bb5;

		/**
		 * The barrier entries here (0x1bb6 to 0x1bb8) and attr's barrierAllowsGoneWidgets,
		 * barrierDirection and barrierMargin (201 to 203) share their names only.
		 */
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
		 * LinearLayoutCompat has nine fields, 0x1bf8 to 0x1c00. Its android_orientation is 0x1bfb,
		 * Layout_android_orientation is 0x1bb5 and ViewPager2_android_orientation is 7850, three
		 * distinct numbers for one suffix.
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
		 * The LinearLayoutCompat_Layout fields take 0x1c01 to 0x1c04. Its android_layout_height is
		 * 0x1c02, while Layout_android_layout_height is 0x1bad, so the longer prefix selects a
		 * different value.
		 */
		public static final int LinearLayoutCompat_Layout_android_layout_gravity = 0x00001c01;

		public static final int LinearLayoutCompat_Layout_android_layout_height = 0x00001c02;

		public static final int LinearLayoutCompat_Layout_android_layout_weight = 0x00001c03;

		public static final int LinearLayoutCompat_Layout_android_layout_width = 0x00001c04;

		/**
		 * ListPopupWindow's two offset fields are 0x1c05 and 0x1c06. LoadingImageView follows at
		 * 0x1c07.
		 */
		public static final int ListPopupWindow_android_dropDownHorizontalOffset = 0x00001c05;

		public static final int ListPopupWindow_android_dropDownVerticalOffset = 0x00001c06;

		/**
		 * LoadingImageView takes 0x1c07 to 0x1c09. Its circleCrop is 0x1c07, while attr.circleCrop
		 * is 303.
		 */
		public static final int LoadingImageView_circleCrop = 0x00001c07;

		public static final int LoadingImageView_imageAspectRatio = 0x00001c08;

		public static final int LoadingImageView_imageAspectRatioAdjust = 0x00001c09;

		/**
		 * LoginEditText_enableClear is 0x1c0a, whereas attr.enableClear is 460. The two fields
		 * carry the same final word but are not interchangeable.
		 */
		public static final int LoginEditText_enableClear = 0x00001c0a;

		public static final int LoginEditText_isRequire = 0x00001c0b;

		/**
		 * LottieAnimationView has fifteen lottie_-prefixed fields, 0x1c0c to 0x1c1a, written in
		 * ascending order. This group closes the hexadecimal run.
		 */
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
		 * lottie_scale, at 0x1c1a (7194), is the highest hexadecimal value in the class. The
		 * decimal fields that follow begin at 7548, well clear of it.
		 */
		public static final int LottieAnimationView_lottie_scale = 0x00001c1a;

		/**
		* Resource id constants for styleable attributes (SmartRefreshLayout through
		* vericationCodeView) and for styles (AlertDialog through Base_DialogWindowTitle).
		*/
    /**
     * Every value here is a compile-time constant, so Java copies the number into each class that
     * reads it. After any value changes, every class that uses it must be recompiled, or it keeps
     * the old number. Values run from 7548 to 7878 and none repeats, so any of them can share one
     * switch as case labels without a duplicate-label error.
     */
        //SmartRefreshLayout
        public static final int SmartRefreshLayout_srlEnableClipFooterWhenFixedBehind=7548;
        /**
         * The thirty SmartRefreshLayout fields rise by one per line in written order from 7548.
         * The last one, srlReboundDuration, is therefore 7548 + 29 = 7577, and its value can be
         * read off its position in the block.
         */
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
        /**
         * The Snackbar group holds 7580 to 7582 but is written out of order (7581, 7582, 7580).
         * snackbarButtonStyle, though written last, has the lowest value.
         */
        public static final int Snackbar_snackbarTextViewStyle=7582;
        public static final int Snackbar_snackbarButtonStyle=7580;
        //Snackbar end
        //SnackbarLayout
        public static final int SnackbarLayout_android_maxWidth=7584;
        /**
         * SnackbarLayout spans 7583 to 7590, eight fields for eight values, in scrambled order.
         * actionTextColorAlpha, written sixth, is the lowest at 7583, and maxActionInlineWidth,
         * written third, is the highest at 7590. Finding the next free value means scanning every
         * line of the group.
         */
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
        /**
         * Spinner covers 7591 to 7595. android_dropDownWidth, written fourth, is the lowest, so
         * the top of the group is popupTheme at 7595, which happens to be the last line.
         */
        public static final int Spinner_android_popupBackground=7593;
        public static final int Spinner_android_prompt=7594;
        public static final int Spinner_android_dropDownWidth=7591;
        public static final int Spinner_popupTheme=7595;
        //Spinner end
        //State
        public static final int State_android_id=7596;
        /**
         * State uses 7596 and 7597. State_constraints (7597), Variant_constraints (7837) and
         * attr.constraints (361) are all different values.
         */
        public static final int State_constraints=7597;
        //State end
        //StateListDrawable
        public static final int StateListDrawable_android_dither=7599;
        /**
         * StateListDrawable spans 7598 to 7603, written out of order, with android_constantSize
         * the lowest at 7598. The three single-field groups after it take 7604, 7605 and 7606 in
         * turn.
         */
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
        /**
         * SwitchCompat covers 7607 to 7620, fourteen fields. android_textOff is the lowest at 7607
         * even though it is written eleventh, and trackTintMode is the highest at 7620.
         * SwitchMaterial then takes 7621.
         */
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
        /**
         * The three TabItem fields are 7622 to 7624, written in ascending order, and TabLayout
         * begins right after at 7625.
         */
        public static final int TabItem_android_layout=7623;
        public static final int TabItem_android_text=7624;
        //TabItem end
        //TabLayout
        public static final int TabLayout_tabPaddingBottom=7641;
        /**
         * TabLayout has twenty-five fields, 7625 to 7649, written in no numeric order. The final
         * line, tabBackground, holds the lowest value, 7625, and tabUnboundedRipple holds the
         * highest, 7649. Adding the last line's value plus one would therefore produce 7626, which
         * already belongs to tabContentStart.
         */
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
        /**
         * TextAppearance covers 7650 to 7665, sixteen fields. android_fontFamily is 7650 and
         * fontFamily is 7662, while attr.fontFamily is 529, so the android_ and plain forms must
         * not be swapped.
         */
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
        /**
         * TextEffects spans 7666 to 7679, fourteen fields. android_fontFamily, written last, has
         * the lowest value, 7666. The blank line inside the block has no effect on the values or
         * on class membership.
         */
        public static final int TextEffects_android_textSize=7672;
        public static final int TextEffects_android_textStyle=7673;
        public static final int TextEffects_android_typeface=7674;
        public static final int TextEffects_borderRound=7675;
        public static final int TextEffects_android_shadowColor=7667;
        public static final int TextEffects_android_shadowDx=7668;
        public static final int TextEffects_android_shadowDy=7669;
        public static final int TextEffects_android_shadowRadius=7670;

        /**
         * The block continues after the blank line with 7676 to 7679. The group's top value is
         * textOutlineThickness at 7679, and TextInputEditText takes 7680 next.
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
        /**
         * TextInputLayout has sixty-two fields, 7681 to 7742. The hint entries at 7719 to 7721 are
         * written near the top, so the long ascending run below skips from hintAnimationEnabled at
         * 7718 straight to passwordToggleContentDescription at 7722.
         */
        public static final int TextInputLayout_boxCollapsedPaddingTop=7686;
        public static final int TextInputLayout_boxCornerRadiusBottomEnd=7687;
        public static final int TextInputLayout_boxCornerRadiusBottomStart=7688;
        public static final int TextInputLayout_boxCornerRadiusTopEnd=7689;
        public static final int TextInputLayout_boxCornerRadiusTopStart=7690;
        public static final int TextInputLayout_hintEnabled=7719;
        public static final int TextInputLayout_hintTextAppearance=7720;
        public static final int TextInputLayout_hintTextColor=7721;
        /**
         * android_enabled (7681) and android_hint (7682) are the group's two lowest values, yet
         * they are written after fields numbered in the 7680s and 7710s. Any check for an unused
         * number has to cover the entire block.
         */
        public static final int TextInputLayout_android_enabled=7681;
        public static final int TextInputLayout_android_hint=7682;
        public static final int TextInputLayout_boxBackgroundColor=7684;
        public static final int TextInputLayout_boxBackgroundMode=7685;

        /**
         * From boxStrokeColor at 7691 the lines ascend one at a time up to hintAnimationEnabled at
         * 7718, then resume at 7722 and climb to suffixTextColor at 7742, the group's highest
         * value.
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
        /**
         * ThemeEnforcement takes 7743 to 7745, and Themes takes 7746.
         * Themes_compoundProgressBarStyle (7746) is not attr.compoundProgressBarStyle (355).
         */
        public static final int ThemeEnforcement_enforceMaterialTheme=7744;
        public static final int ThemeEnforcement_enforceTextAppearance=7745;
        //ThemeEnforcement end
        //Themes
        public static final int Themes_compoundProgressBarStyle=7746;
        //Themes end
        public static final int TimeLineView_CursorColor=7747;
        /**
         * TimeLineView spans 7747 to 7773, twenty-seven fields, with the three Decoration and Lock
         * fields written last but numbered 7750 to 7752. The attr class has fields with matching
         * suffixes, but no fixed offset links the two: CursorColor is 62 in attr and 7747 here, a
         * difference of 7685, while ShowNormal is 78 against 7761, a difference of 7683. Neither
         * value can be derived from the other.
         */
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
        /**
         * Toolbar covers 7774 to 7803, thirty fields in mixed order. android_gravity is the lowest
         * and titleTextColor the highest. contentInsetEnd through contentInsetRight (7779 to 7782)
         * appear well down the list, below fields numbered in the 7790s.
         */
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
        /**
         * Tooltip spans 7804 to 7810. Its first line, android_textAppearance, is 7809, near the
         * top of the range, and ThemeEnforcement_android_textAppearance is 7743, a separate
         * number.
         */
        public static final int Tooltip_android_layout_margin=7804;
        public static final int Tooltip_android_minHeight=7805;
        public static final int Tooltip_android_minWidth=7806;
        public static final int Tooltip_android_padding=7807;
        public static final int Tooltip_android_text=7808;
        public static final int Tooltip_backgroundTint=7810;
        //Tooltip end
        //Transform
        public static final int Transform_android_rotation=7812;
        /**
         * Transform spans 7811 to 7825, fifteen fields. android_elevation, written last, is the
         * lowest at 7811, and android_translationZ, written just before it, is 7821. The two
         * pivotX and pivotY entries (7823, 7824) differ from android_transformPivotX and
         * android_transformPivotY (7817, 7818).
         */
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
        /**
         * Transition covers 7826 to 7836, eleven fields. constraintSetEnd (7828) is written before
         * constraintSetStart (7829), and attr.constraintSetEnd and attr.constraintSetStart are 357
         * and 358.
         */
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
        /**
         * Variant takes 7837 to 7841. The View fields that follow, though written further down,
         * continue from 7842.
         */
        public static final int Variant_region_heightLessThan=7838;
        public static final int Variant_region_heightMoreThan=7839;
        public static final int Variant_region_widthLessThan=7840;
        public static final int Variant_region_widthMoreThan=7841;
        //ViewBackgroundHelper
        public static final int ViewBackgroundHelper_android_background=7847;
        /**
         * ViewBackgroundHelper holds 7847 to 7849 but is written before the View fields, which
         * hold the lower values 7842 to 7846. Line order and numeric order are reversed across
         * these two groups.
         */
        public static final int ViewBackgroundHelper_backgroundTint=7848;
        public static final int ViewBackgroundHelper_backgroundTintMode=7849;
        //ViewBackgroundHelper end

        public static final int View_android_focusable=7842;
        /**
         * The View fields take 7842 to 7846, split around the ViewPager2 line. View_theme (7846)
         * and View_android_theme (7843) are distinct values.
         */
        public static final int View_android_theme=7843;
        /**
         * ViewPager2_android_orientation is written among the View fields but holds 7850, above
         * ViewBackgroundHelper's 7849. Its position in the source has no bearing on its value.
         */
        public static final int ViewPager2_android_orientation=7850;
        public static final int View_paddingEnd=7844;
        public static final int View_paddingStart=7845;
        public static final int View_theme=7846;
        //ViewStubCompat
        public static final int ViewStubCompat_android_id=7851;
        /**
         * ViewStubCompat covers 7851 to 7853, with android_layout (7853) written before
         * android_inflatedId (7852). TabItem_android_layout, at 7623, is unrelated.
         */
        public static final int ViewStubCompat_android_layout=7853;
        public static final int ViewStubCompat_android_inflatedId=7852;
        //ViewStubCompat end
        //ViewTransition
        public static final int ViewTransition_android_id=7856;
        /**
         * ViewTransition spans 7854 to 7868, fifteen fields. Its transitionDisable is 7866, while
         * Transition_transitionDisable is 7835. Its motionInterpolator is 7861, while
         * Transition_motionInterpolator is 7832.
         */
        public static final int ViewTransition_setsTag=7865;
        public static final int ViewTransition_transitionDisable=7866;
        public static final int ViewTransition_upDuration=7867;
        public static final int ViewTransition_viewTransitionMode=7868;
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
        /**
         * The vericationCodeView fields, 7870 to 7878, ascend with the lines and end the class.
         * include_constraintSet, just above, is 7869, and attr.constraintSet is 356.
         */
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
	 * Holds two runs, 5168 to 5185 and 5731 to 5929. The second run's fields are indented
	 * differently from the first, but only the braces decide membership, so all of them belong to
	 * style up to its closing brace. The lowest value, 5168, sits one above string's highest,
	 * youtube_notice at 5167.
	 */
	public static final class style {
        //AlertDialog
        public static final int AlertDialog_AppCompat=5168;
        /**
         * AlertDialog_AppCompat and its Light form are 5168 and 5169. Base_AlertDialog_AppCompat,
         * further down, is 5178, so the Base prefix names a different value.
         */
        public static final int AlertDialog_AppCompat_Light=5169;
        //AlertDialog end

        public static final int AndroidThemeColorAccentYellow=5170;

        //Animation
        public static final int Animation_AppCompat_Dialog=5171;
        /**
         * The five Animation fields run 5171 to 5175 in written order. Animation_AppCompat_Dialog
         * (5171) is distinct from Base_Animation_AppCompat_Dialog (5180).
         */
        public static final int Animation_AppCompat_DropDownUp=5172;
        public static final int Animation_AppCompat_Tooltip=5173;
        public static final int Animation_Design_BottomSheetDialog=5174;
        public static final int Animation_MaterialComponents_BottomSheetDialog=5175;
        //Animation end

        public static final int AppBaseTheme=5176;
        /**
         * AppTheme is 5177, one above AppBaseTheme at 5176. The Base block follows at 5178.
         */
        public static final int AppTheme=5177;

        //Base
        public static final int Base_AlertDialog_AppCompat=5178;
        /**
         * The eight Base entries take 5178 to 5185, ending the first run. The next field in the
         * class is 5731.
         */
        public static final int Base_AlertDialog_AppCompat_Light=5179;
        public static final int Base_Animation_AppCompat_Dialog=5180;
        public static final int Base_Animation_AppCompat_DropDownUp=5181;
        public static final int Base_Animation_AppCompat_Tooltip=5182;
        public static final int Base_CardView=5183;
        public static final int Base_DialogWindowTitleBackground_AppCompat=5184;
        public static final int Base_DialogWindowTitle_AppCompat=5185;
        //Base end
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth_Bridge = 5731;

    /**
     * From 5731 on, each line in this class is one above the previous, through toolbarTitle at
     * 5929. That makes 199 fields, and any of them can be located by counting lines from 5731.
     */
    public static final int Theme_MaterialComponents_Light_LargeTouch = 5732;

    public static final int Theme_MaterialComponents_Light_NoActionBar = 5733;

    public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 5734;

    public static final int Theme_MaterialComponents_NoActionBar = 5735;

    public static final int Theme_MaterialComponents_NoActionBar_Bridge = 5736;

    /**
     * TimeSelectorDialogStyle (5737) and TransparentTheme (5738) sit between the Theme_ fields and
     * the Widget_ fields. Their names carry no shared prefix, but the values follow the same
     * one-per-line run.
     */
    public static final int TimeSelectorDialogStyle = 5737;

    public static final int TransparentTheme = 5738;

    /**
     * The Widget_AppCompat_ActionBar fields start at 5739. Widget_AppCompat_Light_ActionBar,
     * further down, is 5765, so the Light infix produces a different number.
     */
    public static final int Widget_AppCompat_ActionBar = 5739;

    public static final int Widget_AppCompat_ActionBar_Solid = 5740;

    public static final int Widget_AppCompat_ActionBar_TabBar = 5741;

    public static final int Widget_AppCompat_ActionBar_TabText = 5742;

    public static final int Widget_AppCompat_ActionBar_TabView = 5743;

    public static final int Widget_AppCompat_ActionButton = 5744;

    public static final int Widget_AppCompat_ActionButton_CloseMode = 5745;

    public static final int Widget_AppCompat_ActionButton_Overflow = 5746;

    public static final int Widget_AppCompat_ActionMode = 5747;

    public static final int Widget_AppCompat_ActivityChooserView = 5748;

    public static final int Widget_AppCompat_AutoCompleteTextView = 5749;

    /**
     * In this stretch, Button is 5750, ButtonBar is 5751, ButtonBar_AlertDialog is 5752 and
     * Button_Borderless is 5753. A name that looks like a sub-entry of another can sit a few
     * values away from it, so each one must be referenced by its exact name.
     */
    public static final int Widget_AppCompat_Button = 5750;

    public static final int Widget_AppCompat_ButtonBar = 5751;

    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 5752;

    public static final int Widget_AppCompat_Button_Borderless = 5753;

    public static final int Widget_AppCompat_Button_Borderless_Colored = 5754;

    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 5755;

    public static final int Widget_AppCompat_Button_Colored = 5756;

    public static final int Widget_AppCompat_Button_Small = 5757;

    /**
     * The CompoundButton entries here (5758 to 5760) and the MaterialComponents CompoundButton
     * entries (5866 to 5868) are separate fields with separate values.
     */
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 5758;

    public static final int Widget_AppCompat_CompoundButton_RadioButton = 5759;

    public static final int Widget_AppCompat_CompoundButton_Switch = 5760;

    public static final int Widget_AppCompat_DrawerArrowToggle = 5761;

    public static final int Widget_AppCompat_DropDownItem_Spinner = 5762;

    public static final int Widget_AppCompat_EditText = 5763;

    public static final int Widget_AppCompat_ImageButton = 5764;

    /**
     * Widget_AppCompat_Light_ActionBar begins the Light block at 5765, which runs through
     * Widget_AppCompat_Light_Spinner_DropDown_ActionBar at 5786.
     */
    public static final int Widget_AppCompat_Light_ActionBar = 5765;

    public static final int Widget_AppCompat_Light_ActionBar_Solid = 5766;

    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 5767;

    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 5768;

    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 5769;

    public static final int Widget_AppCompat_Light_ActionBar_TabText = 5770;

    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 5771;

    public static final int Widget_AppCompat_Light_ActionBar_TabView = 5772;

    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 5773;

    public static final int Widget_AppCompat_Light_ActionButton = 5774;

    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 5775;

    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 5776;

    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 5777;

    public static final int Widget_AppCompat_Light_ActivityChooserView = 5778;

    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 5779;

    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 5780;

    public static final int Widget_AppCompat_Light_ListPopupWindow = 5781;

    public static final int Widget_AppCompat_Light_ListView_DropDown = 5782;

    public static final int Widget_AppCompat_Light_PopupMenu = 5783;

    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 5784;

    public static final int Widget_AppCompat_Light_SearchView = 5785;

    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 5786;

    public static final int Widget_AppCompat_ListMenuView = 5787;

    public static final int Widget_AppCompat_ListPopupWindow = 5788;

    public static final int Widget_AppCompat_ListView = 5789;

    public static final int Widget_AppCompat_ListView_DropDown = 5790;

    public static final int Widget_AppCompat_ListView_Menu = 5791;

    public static final int Widget_AppCompat_NotificationActionContainer = 5792;

    public static final int Widget_AppCompat_NotificationActionText = 5793;

    public static final int Widget_AppCompat_PopupMenu = 5794;

    public static final int Widget_AppCompat_PopupMenu_Overflow = 5795;

    public static final int Widget_AppCompat_PopupWindow = 5796;

    public static final int Widget_AppCompat_ProgressBar = 5797;

    public static final int Widget_AppCompat_ProgressBar_Horizontal = 5798;

    public static final int Widget_AppCompat_RatingBar = 5799;

    public static final int Widget_AppCompat_RatingBar_Indicator = 5800;

    public static final int Widget_AppCompat_RatingBar_Small = 5801;

    public static final int Widget_AppCompat_SearchView = 5802;

    public static final int Widget_AppCompat_SearchView_ActionBar = 5803;

    public static final int Widget_AppCompat_SeekBar = 5804;

    public static final int Widget_AppCompat_SeekBar_Discrete = 5805;

    public static final int Widget_AppCompat_Spinner = 5806;

    public static final int Widget_AppCompat_Spinner_DropDown = 5807;

    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 5808;

    public static final int Widget_AppCompat_Spinner_Underlined = 5809;

    public static final int Widget_AppCompat_TextView = 5810;

    public static final int Widget_AppCompat_TextView_SpinnerItem = 5811;

    public static final int Widget_AppCompat_Toolbar = 5812;

    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 5813;

    /**
     * Widget_Compat_NotificationActionContainer (5814) is distinct from
     * Widget_AppCompat_NotificationActionContainer (5792); the two names differ only in the App
     * infix.
     */
    public static final int Widget_Compat_NotificationActionContainer = 5814;

    public static final int Widget_Compat_NotificationActionText = 5815;

    public static final int Widget_Design_AppBarLayout = 5816;

    public static final int Widget_Design_BottomNavigationView = 5817;

    public static final int Widget_Design_BottomSheet_Modal = 5818;

    public static final int Widget_Design_CollapsingToolbar = 5819;

    public static final int Widget_Design_FloatingActionButton = 5820;

    public static final int Widget_Design_NavigationView = 5821;

    public static final int Widget_Design_ScrimInsetsFrameLayout = 5822;

    public static final int Widget_Design_Snackbar = 5823;

    public static final int Widget_Design_TabLayout = 5824;

    public static final int Widget_Design_TextInputEditText = 5825;

    public static final int Widget_Design_TextInputLayout = 5826;

    /**
     * The Widget_MaterialComponents fields start at 5827 and continue, one per line, to
     * Widget_MaterialComponents_Tooltip at 5922.
     */
    public static final int Widget_MaterialComponents_ActionBar_Primary = 5827;

    public static final int Widget_MaterialComponents_ActionBar_PrimarySurface = 5828;

    public static final int Widget_MaterialComponents_ActionBar_Solid = 5829;

    public static final int Widget_MaterialComponents_ActionBar_Surface = 5830;

    public static final int Widget_MaterialComponents_AppBarLayout_Primary = 5831;

    public static final int Widget_MaterialComponents_AppBarLayout_PrimarySurface = 5832;

    public static final int Widget_MaterialComponents_AppBarLayout_Surface = 5833;

    public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox = 5834;

    public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 5835;

    public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox = 5836;

    public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 5837;

    public static final int Widget_MaterialComponents_Badge = 5838;

    public static final int Widget_MaterialComponents_BottomAppBar = 5839;

    public static final int Widget_MaterialComponents_BottomAppBar_Colored = 5840;

    public static final int Widget_MaterialComponents_BottomAppBar_PrimarySurface = 5841;

    public static final int Widget_MaterialComponents_BottomNavigationView = 5842;

    public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 5843;

    public static final int Widget_MaterialComponents_BottomNavigationView_PrimarySurface = 5844;

    public static final int Widget_MaterialComponents_BottomSheet = 5845;

    public static final int Widget_MaterialComponents_BottomSheet_Modal = 5846;

    /**
     * Widget_MaterialComponents_Button is 5847, and its variants follow through
     * UnelevatedButton_Icon at 5858. Widget_AppCompat_Button, at 5750, is not part of this run.
     */
    public static final int Widget_MaterialComponents_Button = 5847;

    public static final int Widget_MaterialComponents_Button_Icon = 5848;

    public static final int Widget_MaterialComponents_Button_OutlinedButton = 5849;

    public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 5850;

    public static final int Widget_MaterialComponents_Button_TextButton = 5851;

    public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 5852;

    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Flush = 5853;

    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 5854;

    public static final int Widget_MaterialComponents_Button_TextButton_Icon = 5855;

    public static final int Widget_MaterialComponents_Button_TextButton_Snackbar = 5856;

    public static final int Widget_MaterialComponents_Button_UnelevatedButton = 5857;

    public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 5858;

    public static final int Widget_MaterialComponents_CardView = 5859;

    public static final int Widget_MaterialComponents_CheckedTextView = 5860;

    public static final int Widget_MaterialComponents_ChipGroup = 5861;

    public static final int Widget_MaterialComponents_Chip_Action = 5862;

    public static final int Widget_MaterialComponents_Chip_Choice = 5863;

    public static final int Widget_MaterialComponents_Chip_Entry = 5864;

    public static final int Widget_MaterialComponents_Chip_Filter = 5865;

    public static final int Widget_MaterialComponents_CompoundButton_CheckBox = 5866;

    public static final int Widget_MaterialComponents_CompoundButton_RadioButton = 5867;

    public static final int Widget_MaterialComponents_CompoundButton_Switch = 5868;

    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton = 5869;

    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton_Icon = 5870;

    public static final int Widget_MaterialComponents_FloatingActionButton = 5871;

    public static final int Widget_MaterialComponents_Light_ActionBar_Solid = 5872;

    public static final int Widget_MaterialComponents_MaterialButtonToggleGroup = 5873;

    /**
     * The eighteen MaterialCalendar entries take 5874 to 5891, with Day_Invalid at 5877 written
     * after DayTextView at 5876.
     */
    public static final int Widget_MaterialComponents_MaterialCalendar = 5874;

    public static final int Widget_MaterialComponents_MaterialCalendar_Day = 5875;

    public static final int Widget_MaterialComponents_MaterialCalendar_DayTextView = 5876;

    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Invalid = 5877;

    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Selected = 5878;

    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Today = 5879;

    public static final int Widget_MaterialComponents_MaterialCalendar_Fullscreen = 5880;

    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderConfirmButton = 5881;

    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderDivider = 5882;

    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderLayout = 5883;

    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection = 5884;

    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection_Fullscreen = 5885;

    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderTitle = 5886;

    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 5887;

    public static final int Widget_MaterialComponents_MaterialCalendar_Item = 5888;

    public static final int Widget_MaterialComponents_MaterialCalendar_Year = 5889;

    public static final int Widget_MaterialComponents_MaterialCalendar_Year_Selected = 5890;

    public static final int Widget_MaterialComponents_MaterialCalendar_Year_Today = 5891;

    public static final int Widget_MaterialComponents_NavigationView = 5892;

    public static final int Widget_MaterialComponents_PopupMenu = 5893;

    public static final int Widget_MaterialComponents_PopupMenu_ContextMenu = 5894;

    public static final int Widget_MaterialComponents_PopupMenu_ListPopupWindow = 5895;

    public static final int Widget_MaterialComponents_PopupMenu_Overflow = 5896;

    public static final int Widget_MaterialComponents_ShapeableImageView = 5897;

    public static final int Widget_MaterialComponents_Slider = 5898;

    public static final int Widget_MaterialComponents_Snackbar = 5899;

    public static final int Widget_MaterialComponents_Snackbar_FullWidth = 5900;

    public static final int Widget_MaterialComponents_Snackbar_TextView = 5901;

    public static final int Widget_MaterialComponents_TabLayout = 5902;

    public static final int Widget_MaterialComponents_TabLayout_Colored = 5903;

    public static final int Widget_MaterialComponents_TabLayout_PrimarySurface = 5904;

    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 5905;

    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 5906;

    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 5907;

    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 5908;

    /**
     * The TextInputLayout box styles take 5909 to 5916. They are style constants, separate from
     * the TextInputLayout fields in styleable, which sit in the 7681 to 7742 range.
     */
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 5909;

    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 5910;

    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 5911;

    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_ExposedDropdownMenu = 5912;

    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 5913;

    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 5914;

    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 5915;

    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 5916;

    public static final int Widget_MaterialComponents_TextView = 5917;

    public static final int Widget_MaterialComponents_Toolbar = 5918;

    public static final int Widget_MaterialComponents_Toolbar_Primary = 5919;

    public static final int Widget_MaterialComponents_Toolbar_PrimarySurface = 5920;

    public static final int Widget_MaterialComponents_Toolbar_Surface = 5921;

    public static final int Widget_MaterialComponents_Tooltip = 5922;

    /**
     * Widget_Support_CoordinatorLayout, at 5923, is the last capitalised name in this class. The
     * lower-case names after it continue the same run.
     */
    public static final int Widget_Support_CoordinatorLayout = 5923;

    /**
     * animate_dialog (5924) and dialog (5925) are ordinary fields in the ascending run, even
     * though their casing differs from the rest of the class.
     */
    public static final int animate_dialog = 5924;

    public static final int dialog = 5925;

    /**
     * mainEditBack and mainEditBottomLabel are 5926 and 5927. permission_PermissionActivity
     * follows at 5928.
     */
    public static final int mainEditBack = 5926;

    public static final int mainEditBottomLabel = 5927;

    public static final int permission_PermissionActivity = 5928;

    /**
     * toolbarTitle, at 5929, is the highest value in style.
     */
    public static final int toolbarTitle = 5929;
	}

	/**
	 * Holds two runs, 4617 to 4732 and 5154 to 5167. The first starts one above plurals' only
	 * field, 4616, and the second ends one below style's lowest, 5168, so the value bands stay
	 * disjoint.
	 */
	public static final class string {
    /**
     * The abc_ fields ascend one per line from 4617. abc_action_bar_home_description_format, on
     * the next line, is therefore 4618.
     */
    public static final int abc_action_bar_home_description = 4617;

    public static final int abc_action_bar_home_description_format = 4618;

    public static final int abc_action_bar_home_subtitle_description_format = 4619;

    public static final int abc_action_bar_up_description = 4620;

    public static final int abc_action_menu_overflow_description = 4621;

    public static final int abc_action_mode_done = 4622;

    public static final int abc_activity_chooser_view_see_all = 4623;

    public static final int abc_activitychooserview_choose_application = 4624;

    /**
     * abc_capital_off and abc_capital_on are 4625 and 4626. They are two separate constants, not
     * one value with a flag.
     */
    public static final int abc_capital_off = 4625;

    public static final int abc_capital_on = 4626;

    /**
     * The twelve abc_font_family fields take 4627 to 4638. The digits inside names such as body_1
     * and display_4 play no part in the values, which follow line order only.
     */
    public static final int abc_font_family_body_1_material = 4627;

    public static final int abc_font_family_body_2_material = 4628;

    public static final int abc_font_family_button_material = 4629;

    public static final int abc_font_family_caption_material = 4630;

    public static final int abc_font_family_display_1_material = 4631;

    public static final int abc_font_family_display_2_material = 4632;

    public static final int abc_font_family_display_3_material = 4633;

    public static final int abc_font_family_display_4_material = 4634;

    public static final int abc_font_family_headline_material = 4635;

    public static final int abc_font_family_menu_material = 4636;

    public static final int abc_font_family_subhead_material = 4637;

    public static final int abc_font_family_title_material = 4638;

    /**
     * The nine abc_menu shortcut labels run 4639 to 4647, and abc_prepend_shortcut_label follows
     * at 4648.
     */
    public static final int abc_menu_alt_shortcut_label = 4639;

    public static final int abc_menu_ctrl_shortcut_label = 4640;

    public static final int abc_menu_delete_shortcut_label = 4641;

    public static final int abc_menu_enter_shortcut_label = 4642;

    public static final int abc_menu_function_shortcut_label = 4643;

    public static final int abc_menu_meta_shortcut_label = 4644;

    public static final int abc_menu_shift_shortcut_label = 4645;

    public static final int abc_menu_space_shortcut_label = 4646;

    public static final int abc_menu_sym_shortcut_label = 4647;

    public static final int abc_prepend_shortcut_label = 4648;

    public static final int abc_search_hint = 4649;

    public static final int abc_searchview_description_clear = 4650;

    public static final int abc_searchview_description_query = 4651;

    public static final int abc_searchview_description_search = 4652;

    public static final int abc_searchview_description_submit = 4653;

    public static final int abc_searchview_description_voice = 4654;

    public static final int abc_shareactionprovider_share_with = 4655;

    public static final int abc_shareactionprovider_share_with_application = 4656;

    public static final int abc_toolbar_collapse_description = 4657;

    /**
     * add_clip_track_limit_max_vip is 4658. The add_resource fields that follow take 4659 (album)
     * through 4670 (video).
     */
    public static final int add_clip_track_limit_max_vip = 4658;

    public static final int add_resource_album = 4659;

    public static final int add_resource_all = 4660;

    public static final int add_resource_at_least_one = 4661;

    public static final int add_resource_at_least_two = 4662;

    public static final int add_resource_color = 4663;

    public static final int add_resource_image = 4664;

    public static final int add_resource_import = 4665;

    public static final int add_resource_pixabal = 4666;

    public static final int add_resource_sample = 4667;

    public static final int add_resource_selected_arrange = 4668;

    public static final int add_resource_stock = 4669;

    public static final int add_resource_video = 4670;

    public static final int adjust_apply_all = 4671;

    public static final int adjust_reset = 4672;

    public static final int album_all_images = 4673;

    public static final int album_all_videos = 4674;

    /**
     * app_name is 4675, the same kind of int as its neighbours 4674 and 4676, and Java gives it no
     * special handling.
     */
    public static final int app_name = 4675;

    public static final int appbar_scrolling_view_behavior = 4676;

    public static final int apply_all = 4677;

    public static final int apply_to_all = 4678;

    public static final int audio_device = 4679;

    public static final int audio_effects_tab_effects = 4680;

    public static final int audio_extract_none = 4681;

    public static final int audio_extracting = 4682;

    public static final int audio_record_len_too_short = 4683;

    /**
     * The bottom_adjust fields take 4684 to 4691, with bottom_adjust_none at 4688 in the middle of
     * the run rather than at its start.
     */
    public static final int bottom_adjust_brightness = 4684;

    public static final int bottom_adjust_clarity = 4685;

    public static final int bottom_adjust_color_temperature = 4686;

    public static final int bottom_adjust_contrast = 4687;

    public static final int bottom_adjust_none = 4688;

    public static final int bottom_adjust_reset_tip = 4689;

    public static final int bottom_adjust_saturation = 4690;

    public static final int bottom_adjust_vignetting = 4691;

    public static final int bottom_audio_copy = 4692;

    public static final int bottom_audio_delete = 4693;

    public static final int bottom_audio_effect = 4694;

    public static final int bottom_audio_local = 4695;

    public static final int bottom_audio_mute = 4696;

    public static final int bottom_audio_online = 4697;

    public static final int bottom_audio_record = 4698;

    public static final int bottom_audio_split = 4699;

    public static final int bottom_canvas_background = 4700;

    public static final int bottom_canvas_format = 4701;

    /**
     * The bottom_canvas_format fields ending in digits take 4702 to 4709 in line order. For
     * example, format_11 is 4702 and format_169 is 4703, so the digits in a name cannot be used to
     * compute its value.
     */
    public static final int bottom_canvas_format_11 = 4702;

    public static final int bottom_canvas_format_169 = 4703;

    public static final int bottom_canvas_format_1911 = 4704;

    public static final int bottom_canvas_format_34 = 4705;

    public static final int bottom_canvas_format_43 = 4706;

    public static final int bottom_canvas_format_45 = 4707;

    public static final int bottom_canvas_format_54 = 4708;

    public static final int bottom_canvas_format_916 = 4709;

    public static final int bottom_canvas_format_album = 4710;

    public static final int bottom_canvas_format_blur = 4711;

    public static final int bottom_canvas_format_color = 4712;

    public static final int bottom_canvas_format_free = 4713;

    /**
     * The bottom_clip fields cover 4714 to 4728. The rotate sub-entries (4721 to 4724) follow
     * bottom_clip_rotate at 4720.
     */
    public static final int bottom_clip_copy = 4714;

    public static final int bottom_clip_crop = 4715;

    public static final int bottom_clip_delete = 4716;

    public static final int bottom_clip_fade = 4717;

    public static final int bottom_clip_motion = 4718;

    public static final int bottom_clip_reverse = 4719;

    public static final int bottom_clip_rotate = 4720;

    public static final int bottom_clip_rotate_flip = 4721;

    public static final int bottom_clip_rotate_mirror = 4722;

    public static final int bottom_clip_rotate_rotate_left = 4723;

    public static final int bottom_clip_rotate_rotate_right = 4724;

    public static final int bottom_clip_segmentation = 4725;

    public static final int bottom_clip_speed = 4726;

    public static final int bottom_clip_splice = 4727;

    public static final int bottom_clip_volume = 4728;

    /**
     * bottom_filter_none (4729) and bottom_filter_original (4730) are followed by the gif entries
     * at 4731 and 4732, the top of the first run.
     */
    public static final int bottom_filter_none = 4729;

    public static final int bottom_filter_original = 4730;

    public static final int bottom_gif_search = 4731;

    public static final int bottom_gif_tab_title_gif = 4732;
        /**
         * A second run starts here at 5154 and rises by one per line through youtube_notice at
         * 5167. The changed indentation does not move these fields out of string.
         */
        public static final int transcode_failed_tip = 5154;
        public static final int try_it_now = 5155;
        public static final int tutorial_title_add_my_music = 5156;
        public static final int tv_subscribe_continue = 5157;
        public static final int unsupport_clip_speed_operation = 5158;
        public static final int unsupported_format = 5159;
        public static final int watermark_choose_pic = 5160;
        public static final int watermark_customize_watermark = 5161;
        public static final int what_app = 5162;
        public static final int whatsapp_notice = 5163;
        public static final int whether_to_delete_extract_audio_tip = 5164;
        public static final int whether_to_delete_project_tip = 5165;
        public static final int youtube = 5166;
        /**
         * youtube_notice, at 5167, is the highest value in string and sits one below style's
         * AlertDialog_AppCompat at 5168.
         */
        public static final int youtube_notice = 5167;
	}




	/**
	 * Holds eighty-nine fields, 3158 to 3246, one per line in ascending order. Any field's value
	 * can be found by counting lines from BOTTOM_END.
	 */
	public static final class id {
        /**
         * The upper-case and capitalised names come first in this class, from BOTTOM_END at 3158
         * to Translate at 3181. The lower-case names continue from 3182.
         */
        public static final int BOTTOM_END = 3158;
        public static final int BOTTOM_START = 3159;
        /**
         * The four BaseQuickAdapter ids are 3160 to 3163. They are separate values, so code that
         * expects one of them will not match another.
         */
        public static final int BaseQuickAdapter_databinding_support = 3160;
        public static final int BaseQuickAdapter_dragging_support = 3161;
        public static final int BaseQuickAdapter_swiping_support = 3162;
        public static final int BaseQuickAdapter_viewholder_support = 3163;
        /**
         * Circle is 3164, FullRoundRect is 3170, Oval is 3173 and RoundRect is 3174.
         * Related-looking names sit apart in value, so each must be referenced directly.
         */
        public static final int Circle = 3164;
        public static final int ExactTo1 = 3165;
        public static final int ExactTo2 = 3166;
        public static final int ExactTo3 = 3167;
        public static final int FixedBehind = 3168;
        public static final int FixedFront = 3169;
        public static final int FullRoundRect = 3170;
        public static final int MatchLayout = 3171;
        public static final int NO_DEBUG = 3172;
        public static final int Oval = 3173;
        public static final int RoundRect = 3174;
        public static final int SHOW_ALL = 3175;
        public static final int SHOW_PATH = 3176;
        public static final int SHOW_PROGRESS = 3177;
        /**
         * id.Scale is 3178, attr.Scale is 75 and styleable.TimeLineView_Scale is 7760. Only the
         * class qualifier separates these names, which Java allows because each lives in its own
         * nested class.
         */
        public static final int Scale = 3178;
        public static final int TOP_END = 3179;
        public static final int TOP_START = 3180;
        public static final int Translate = 3181;
        public static final int accelerate = 3182;
        public static final int accessibility_action_clickable_span = 3183;
        /**
         * The thirty-two accessibility_custom_action ids take 3184 to 3215 in the order written,
         * where _10 follows _1. So _2 is 3196, not 3186, and the value of suffix n cannot be
         * computed as 3184 + n.
         */
        public static final int accessibility_custom_action_0 = 3184;
        public static final int accessibility_custom_action_1 = 3185;
        public static final int accessibility_custom_action_10 = 3186;
        public static final int accessibility_custom_action_11 = 3187;
        public static final int accessibility_custom_action_12 = 3188;
        public static final int accessibility_custom_action_13 = 3189;
        public static final int accessibility_custom_action_14 = 3190;
        public static final int accessibility_custom_action_15 = 3191;
        public static final int accessibility_custom_action_16 = 3192;
        public static final int accessibility_custom_action_17 = 3193;
        public static final int accessibility_custom_action_18 = 3194;
        public static final int accessibility_custom_action_19 = 3195;
        public static final int accessibility_custom_action_2 = 3196;
        public static final int accessibility_custom_action_20 = 3197;
        public static final int accessibility_custom_action_21 = 3198;
        public static final int accessibility_custom_action_22 = 3199;
        public static final int accessibility_custom_action_23 = 3200;
        public static final int accessibility_custom_action_24 = 3201;
        public static final int accessibility_custom_action_25 = 3202;
        public static final int accessibility_custom_action_26 = 3203;
        public static final int accessibility_custom_action_27 = 3204;
        public static final int accessibility_custom_action_28 = 3205;
        public static final int accessibility_custom_action_29 = 3206;
        public static final int accessibility_custom_action_3 = 3207;
        public static final int accessibility_custom_action_30 = 3208;
        public static final int accessibility_custom_action_31 = 3209;
        public static final int accessibility_custom_action_4 = 3210;
        public static final int accessibility_custom_action_5 = 3211;
        public static final int accessibility_custom_action_6 = 3212;
        public static final int accessibility_custom_action_7 = 3213;
        public static final int accessibility_custom_action_8 = 3214;
        public static final int accessibility_custom_action_9 = 3215;
        /**
         * action0 is 3216, immediately after accessibility_custom_action_9 at 3215.
         */
        public static final int action0 = 3216;
        public static final int actionDown = 3217;
        public static final int actionDownUp = 3218;
        public static final int actionUp = 3219;
        public static final int action_bar = 3220;
        public static final int action_bar_activity_content = 3221;
        public static final int action_bar_container = 3222;
        public static final int action_bar_root = 3223;
        public static final int action_bar_spinner = 3224;
        public static final int action_bar_subtitle = 3225;
        public static final int action_bar_title = 3226;
        public static final int action_container = 3227;
        public static final int action_context_bar = 3228;
        public static final int action_divider = 3229;
        public static final int action_image = 3230;
        public static final int action_menu_divider = 3231;
        public static final int action_menu_presenter = 3232;
        public static final int action_mode_bar = 3233;
        public static final int action_mode_bar_stub = 3234;
        public static final int action_mode_close_button = 3235;
        public static final int action_text = 3236;
        public static final int actions = 3237;
        public static final int activity_chooser_view_content = 3238;
        /**
         * id.add is 3239. A lower-case single-word name like this is still a plain int constant,
         * with no relation to any method.
         */
        public static final int add = 3239;
        public static final int adjust_height = 3240;
        public static final int adjust_width = 3241;
        public static final int alertTitle = 3242;
        public static final int aligned = 3243;
        public static final int all = 3244;
        public static final int allStates = 3245;
        /**
         * always, at 3246, is the highest id value, and nothing else in the class exceeds it.
         */
        public static final int always = 3246;
	}


	/**
	 * Holds 303 fields, 4313 to 4615, one per line in ascending order. The band sits directly
	 * above integer's top (4312) and directly below plurals' only value (4616).
	 */
	public static final class layout {
        /**
         * The abc_ layouts take 4313 to 4341, ending with abc_tooltip. The activity_ fields
         * continue from 4342.
         */
        public static final int abc_action_bar_title_item = 4313;
        public static final int abc_action_bar_up_container = 4314;
        public static final int abc_action_bar_view_list_nav_layout = 4315;
        public static final int abc_action_menu_item_layout = 4316;
        public static final int abc_action_menu_layout = 4317;
        public static final int abc_action_mode_bar = 4318;
        public static final int abc_action_mode_close_item_material = 4319;
        public static final int abc_activity_chooser_view = 4320;
        public static final int abc_activity_chooser_view_list_item = 4321;
        public static final int abc_alert_dialog_button_bar_material = 4322;
        public static final int abc_alert_dialog_material = 4323;
        public static final int abc_alert_dialog_title_material = 4324;
        public static final int abc_cascading_menu_item_layout = 4325;
        public static final int abc_dialog_title_material = 4326;
        public static final int abc_expanded_menu_layout = 4327;
        public static final int abc_list_menu_item_checkbox = 4328;
        public static final int abc_list_menu_item_icon = 4329;
        public static final int abc_list_menu_item_layout = 4330;
        public static final int abc_list_menu_item_radio = 4331;
        public static final int abc_popup_menu_header_item_layout = 4332;
        public static final int abc_popup_menu_item_layout = 4333;
        public static final int abc_screen_content_include = 4334;
        public static final int abc_screen_simple = 4335;
        public static final int abc_screen_simple_overlay_action_mode = 4336;
        public static final int abc_screen_toolbar = 4337;
        public static final int abc_search_dropdown_item_icons_2line = 4338;
        public static final int abc_search_view = 4339;
        public static final int abc_select_dialog_material = 4340;
        public static final int abc_tooltip = 4341;
        /**
         * The activity_ layouts run 4342 to 4354, and adapter_search_keyword follows at 4355.
         */
        public static final int activity_add_resource = 4342;
        public static final int activity_choose_picture_for_watermark = 4343;
        public static final int activity_clips_splicing = 4344;
        public static final int activity_demo = 4345;
        public static final int activity_edit = 4346;
        public static final int activity_export_share = 4347;
        public static final int activity_export_waiting = 4348;
        public static final int activity_list_music_theme = 4349;
        public static final int activity_market_list = 4350;
        public static final int activity_music = 4351;
        public static final int activity_music_download = 4352;
        public static final int activity_music_search = 4353;
        public static final int activity_template = 4354;
        public static final int adapter_search_keyword = 4355;
        public static final int audio_clean_toast_layout = 4356;
        public static final int audio_toast_view_layout = 4357;
        public static final int bar_timeline_trim = 4358;
        public static final int browser_actions_context_menu_page = 4359;
        public static final int browser_actions_context_menu_row = 4360;
        public static final int brvah_quick_view_load_more = 4361;
        public static final int common_bottom_item = 4362;
        public static final int common_error = 4363;
        public static final int common_loading_light = 4364;
        public static final int common_tab_layout = 4365;
        public static final int custom_dialog = 4366;
        public static final int design_bottom_navigation_item = 4367;
        public static final int design_bottom_sheet_dialog = 4368;
        public static final int design_layout_snackbar = 4369;
        public static final int design_layout_snackbar_include = 4370;
        public static final int design_layout_tab_icon = 4371;
        public static final int design_layout_tab_text = 4372;
        public static final int design_menu_item_action_area = 4373;
        public static final int design_navigation_item = 4374;
        public static final int design_navigation_item_header = 4375;
        public static final int design_navigation_item_separator = 4376;
        public static final int design_navigation_item_subheader = 4377;
        public static final int design_navigation_menu = 4378;
        public static final int design_navigation_menu_item = 4379;
        public static final int design_text_input_end_icon = 4380;
        public static final int design_text_input_start_icon = 4381;
        /**
         * The dialog_ layouts cover 4382 to 4415. The names ending in 2, such as
         * dialog_bottom_effect2 at 4387 and dialog_filter2 at 4401, are separate fields and not
         * variants linked by value.
         */
        public static final int dialog_alert = 4382;
        public static final int dialog_audio_bottom = 4383;
        public static final int dialog_bottom_adjust = 4384;
        public static final int dialog_bottom_blending = 4385;
        public static final int dialog_bottom_effect = 4386;
        public static final int dialog_bottom_effect2 = 4387;
        public static final int dialog_bottom_effect_adjust = 4388;
        public static final int dialog_bottom_fade = 4389;
        public static final int dialog_bottom_gif_select = 4390;
        public static final int dialog_bottom_motion = 4391;
        public static final int dialog_bottom_position = 4392;
        public static final int dialog_bottom_speed = 4393;
        public static final int dialog_bottom_transition = 4394;
        public static final int dialog_bottom_volume = 4395;
        public static final int dialog_canvas = 4396;
        public static final int dialog_common_tip = 4397;
        public static final int dialog_edit_input = 4398;
        public static final int dialog_export_confirm = 4399;
        public static final int dialog_filter = 4400;
        public static final int dialog_filter2 = 4401;
        public static final int dialog_import_resource_progress = 4402;
        public static final int dialog_loading = 4403;
        public static final int dialog_pip_bottom = 4404;
        public static final int dialog_preview_image = 4405;
        public static final int dialog_preview_resource = 4406;
        public static final int dialog_preview_video = 4407;
        public static final int dialog_remove_pro_resource = 4408;
        public static final int dialog_remove_watermark = 4409;
        public static final int dialog_resource_folder = 4410;
        public static final int dialog_revers = 4411;
        public static final int dialog_sticker_bottom = 4412;
        public static final int dialog_template_setting = 4413;
        public static final int dialog_text = 4414;
        public static final int dialog_ws_loading = 4415;
        public static final int export_dialog_confirm = 4416;
        /**
         * The fragment_ layouts take 4417 to 4451. The fragmet_ names that follow (4452 to 4455)
         * form their own run and must be referenced with that spelling.
         */
        public static final int fragment_adjust = 4417;
        public static final int fragment_canvas_format = 4418;
        public static final int fragment_canvas_rotate = 4419;
        public static final int fragment_clip_edit = 4420;
        public static final int fragment_filter = 4421;
        public static final int fragment_filter_new = 4422;
        public static final int fragment_giphy_library = 4423;
        public static final int fragment_market_detail_effect = 4424;
        public static final int fragment_market_detail_filter = 4425;
        public static final int fragment_market_detail_font = 4426;
        public static final int fragment_market_detail_function = 4427;
        public static final int fragment_market_detail_sticker = 4428;
        public static final int fragment_market_detail_transition = 4429;
        public static final int fragment_market_sticker = 4430;
        public static final int fragment_market_sticker_tab = 4431;
        public static final int fragment_music_market = 4432;
        public static final int fragment_music_resource = 4433;
        public static final int fragment_music_resource_devices = 4434;
        public static final int fragment_photo_album = 4435;
        public static final int fragment_play_base = 4436;
        public static final int fragment_play_camera = 4437;
        public static final int fragment_play_template = 4438;
        public static final int fragment_resource_stock = 4439;
        public static final int fragment_resoure_other_show = 4440;
        public static final int fragment_resoure_show = 4441;
        public static final int fragment_template_effect_adjust = 4442;
        public static final int fragment_template_effect_list = 4443;
        public static final int fragment_text_animation = 4444;
        public static final int fragment_text_color = 4445;
        public static final int fragment_text_edit = 4446;
        public static final int fragment_text_font = 4447;
        public static final int fragment_text_format = 4448;
        public static final int fragment_text_position = 4449;
        public static final int fragment_text_template = 4450;
        public static final int fragment_timeline_base = 4451;
        public static final int fragmet_audio_effects = 4452;
        public static final int fragmet_music_extract = 4453;
        public static final int fragmet_music_market_resource = 4454;
        public static final int fragmet_sticker_commom = 4455;
        /**
         * The item_ layouts span 4456 to 4508, the longest run in this class.
         */
        public static final int item_adjust = 4456;
        public static final int item_audio_common = 4457;
        public static final int item_canvas_background = 4458;
        public static final int item_canvas_format = 4459;
        public static final int item_choose_picture_for_watermark = 4460;
        public static final int item_edit_no_network = 4461;
        public static final int item_effect = 4462;
        public static final int item_effect_header = 4463;
        public static final int item_filter = 4464;
        public static final int item_filter2 = 4465;
        public static final int item_first_menu_bottom = 4466;
        public static final int item_gif_detail = 4467;
        public static final int item_home_market_feature = 4468;
        public static final int item_market_detail_effect = 4469;
        public static final int item_market_detail_filter = 4470;
        public static final int item_market_detail_font = 4471;
        public static final int item_market_detail_function = 4472;
        public static final int item_market_detail_transition = 4473;
        public static final int item_market_grid_common = 4474;
        public static final int item_market_home_recommend_child = 4475;
        public static final int item_market_list_common = 4476;
        public static final int item_mosaic = 4477;
        public static final int item_music = 4478;
        public static final int item_music_extract = 4479;
        public static final int item_music_theme = 4480;
        public static final int item_none = 4481;
        public static final int item_preview_frame_layout = 4482;
        public static final int item_remove_pro_resource = 4483;
        public static final int item_resource_folder = 4484;
        public static final int item_resource_select_clip = 4485;
        public static final int item_share = 4486;
        public static final int item_show_bottom_pip_header = 4487;
        public static final int item_show_bottom_pip_resource = 4488;
        public static final int item_sliding_tab_layout = 4489;
        public static final int item_splicing_clip = 4490;
        public static final int item_splicing_trans = 4491;
        public static final int item_sticker_common = 4492;
        public static final int item_sticker_emoji = 4493;
        public static final int item_template_effect = 4494;
        public static final int item_template_effect_adjust = 4495;
        public static final int item_template_effect_clear = 4496;
        public static final int item_template_select_clip = 4497;
        public static final int item_template_setting = 4498;
        public static final int item_template_setting_property = 4499;
        public static final int item_text_align = 4500;
        public static final int item_text_animation = 4501;
        public static final int item_text_broder = 4502;
        public static final int item_text_color = 4503;
        public static final int item_text_font = 4504;
        public static final int item_text_position = 4505;
        public static final int item_text_shadow = 4506;
        public static final int item_text_template = 4507;
        public static final int item_track_test_float = 4508;
        public static final int layout_bottom_mask = 4509;
        public static final int layout_bottom_mosaic = 4510;
        public static final int layout_edit_template_stuck_tips = 4511;
        public static final int layout_edit_template_tips = 4512;
        public static final int layout_effect_adjust = 4513;
        public static final int layout_market_home_recommend = 4514;
        public static final int layout_player_progress_bar = 4515;
        public static final int layout_track_test_float = 4516;
        /**
         * The lib_common_ layouts take 4517 to 4525, and lib_user_dialog_rating follows at 4526.
         */
        public static final int lib_common_dialog = 4517;
        public static final int lib_common_dialog_common_loading = 4518;
        public static final int lib_common_dialog_confirm = 4519;
        public static final int lib_common_layout_custom_toast = 4520;
        public static final int lib_common_pop_confirm_close_retention = 4521;
        public static final int lib_common_pop_project_menu = 4522;
        public static final int lib_common_pop_rename_project = 4523;
        public static final int lib_common_pop_retention = 4524;
        public static final int lib_common_toast_layout = 4525;
        public static final int lib_user_dialog_rating = 4526;
        public static final int module_edit_dialog_create_one_bonus = 4527;
        public static final int module_edit_dialog_recognizing_portrait = 4528;
        public static final int module_edit_item_show_resource = 4529;
        /**
         * The mtrl_ layouts run 4530 to 4557. The alert, calendar, snackbar and picker names
         * interleave in line order, not in separate numeric blocks.
         */
        public static final int mtrl_alert_dialog = 4530;
        public static final int mtrl_alert_dialog_actions = 4531;
        public static final int mtrl_alert_dialog_title = 4532;
        public static final int mtrl_alert_select_dialog_item = 4533;
        public static final int mtrl_alert_select_dialog_multichoice = 4534;
        public static final int mtrl_alert_select_dialog_singlechoice = 4535;
        public static final int mtrl_calendar_day = 4536;
        public static final int mtrl_calendar_day_of_week = 4537;
        public static final int mtrl_calendar_days_of_week = 4538;
        public static final int mtrl_calendar_horizontal = 4539;
        public static final int mtrl_calendar_month = 4540;
        public static final int mtrl_calendar_month_labeled = 4541;
        public static final int mtrl_calendar_month_navigation = 4542;
        public static final int mtrl_calendar_months = 4543;
        public static final int mtrl_calendar_vertical = 4544;
        public static final int mtrl_calendar_year = 4545;
        public static final int mtrl_layout_snackbar = 4546;
        public static final int mtrl_layout_snackbar_include = 4547;
        public static final int mtrl_picker_actions = 4548;
        public static final int mtrl_picker_dialog = 4549;
        public static final int mtrl_picker_fullscreen = 4550;
        public static final int mtrl_picker_header_dialog = 4551;
        public static final int mtrl_picker_header_fullscreen = 4552;
        public static final int mtrl_picker_header_selection_text = 4553;
        public static final int mtrl_picker_header_title_text = 4554;
        public static final int mtrl_picker_header_toggle = 4555;
        public static final int mtrl_picker_text_input_date = 4556;
        public static final int mtrl_picker_text_input_date_range = 4557;
        public static final int music_trim_bar = 4558;
        /**
         * The notification_ layouts take 4559 to 4573, after music_trim_bar at 4558.
         */
        public static final int notification_action = 4559;
        public static final int notification_action_tombstone = 4560;
        public static final int notification_media_action = 4561;
        public static final int notification_media_cancel_action = 4562;
        public static final int notification_template_big_media = 4563;
        public static final int notification_template_big_media_custom = 4564;
        public static final int notification_template_big_media_narrow = 4565;
        public static final int notification_template_big_media_narrow_custom = 4566;
        public static final int notification_template_custom_big = 4567;
        public static final int notification_template_icon_group = 4568;
        public static final int notification_template_lines_media = 4569;
        public static final int notification_template_media = 4570;
        public static final int notification_template_media_custom = 4571;
        public static final int notification_template_part_chronometer = 4572;
        public static final int notification_template_part_time = 4573;
        public static final int pager_navigator_layout = 4574;
        public static final int pager_navigator_layout_no_scroll = 4575;
        public static final int pop_align_base_bottom = 4576;
        public static final int pop_border_base_bottom = 4577;
        public static final int pop_canvas_background = 4578;
        public static final int pop_canvas_blur = 4579;
        public static final int pop_color_base_bottom = 4580;
        public static final int pop_shadow_base_bottom = 4581;
        public static final int pop_spacing_base_bottom = 4582;
        public static final int pro_toast_view_layout = 4583;
        public static final int rename_project = 4584;
        public static final int select_dialog_item_material = 4585;
        public static final int select_dialog_multichoice_material = 4586;
        public static final int select_dialog_singlechoice_material = 4587;
        public static final int sensors_analytics_debug_mode_dialog_content = 4588;
        public static final int sensors_analytics_dialog_loading = 4589;
        public static final int sensors_analytics_verification_code = 4590;
        public static final int support_simple_spinner_dropdown_item = 4591;
        public static final int tab_add_resource_title = 4592;
        public static final int tab_bottom_sound_effect = 4593;
        public static final int tab_bottom_sticker = 4594;
        public static final int tab_market_resource_list = 4595;
        public static final int tab_market_resource_list_with_pro = 4596;
        public static final int tab_resource_music_category = 4597;
        public static final int tab_resource_music_mine = 4598;
        /**
         * The test_ layouts occupy 4599 to 4607. Java treats them like every other field.
         */
        public static final int test_action_chip = 4599;
        public static final int test_chip_zero_corner_radius = 4600;
        public static final int test_design_checkbox = 4601;
        public static final int test_design_radiobutton = 4602;
        public static final int test_reflow_chipgroup = 4603;
        public static final int test_toolbar = 4604;
        public static final int test_toolbar_custom_background = 4605;
        public static final int test_toolbar_elevation = 4606;
        public static final int test_toolbar_surface = 4607;
        public static final int text_view_with_line_height_from_appearance = 4608;
        public static final int text_view_with_line_height_from_layout = 4609;
        public static final int text_view_with_line_height_from_style = 4610;
        public static final int text_view_with_theme_line_height = 4611;
        public static final int text_view_without_line_height = 4612;
        public static final int toast_layout = 4613;
        public static final int view_mark_free_time = 4614;
        /**
         * widget_cycle_view, at 4615, is layout's highest value, one below
         * plurals.mtrl_badge_content_description at 4616.
         */
        public static final int widget_cycle_view = 4615;
	}


	/**
	 * Holds twenty-four fields, 4289 to 4312, one per line. The band ends one below layout's first
	 * value, 4313.
	 */
	public static final class integer {
        /**
         * abc_config_activityDefaultDur and abc_config_activityShortDur are 4289 and 4290. The
         * field values are identifiers in the sequence, the same kind as every other field here,
         * and the names do not change that.
         */
        public static final int abc_config_activityDefaultDur = 4289;
        public static final int abc_config_activityShortDur = 4290;
        public static final int app_bar_elevation_anim_duration = 4291;
        public static final int auto_size_height = 4292;
        public static final int auto_size_width = 4293;
        public static final int bottom_sheet_slide_duration = 4294;
        public static final int cancel_button_image_alpha = 4295;
        public static final int config_tooltipAnimTime = 4296;
        public static final int design_snackbar_text_max_lines = 4297;
        public static final int design_tab_indicator_anim_duration_ms = 4298;
        public static final int google_play_services_version = 4299;
        public static final int hide_password_duration = 4300;
        public static final int mtrl_badge_max_character_count = 4301;
        public static final int mtrl_btn_anim_delay_ms = 4302;
        public static final int mtrl_btn_anim_duration_ms = 4303;
        public static final int mtrl_calendar_header_orientation = 4304;
        public static final int mtrl_calendar_selection_text_lines = 4305;
        public static final int mtrl_calendar_year_selector_span = 4306;
        public static final int mtrl_card_anim_delay_ms = 4307;
        public static final int mtrl_card_anim_duration_ms = 4308;
        public static final int mtrl_chip_anim_duration = 4309;
        public static final int mtrl_tab_indicator_anim_duration_ms = 4310;
        public static final int show_password_duration = 4311;
        /**
         * status_bar_notification_info_maxnum, at 4312, is integer's highest value.
         */
        public static final int status_bar_notification_info_maxnum = 4312;
	}


	/**
	 * Holds a single field whose value, 4616, falls between layout's top (4615) and string's
	 * bottom (4617).
	 */
	public static final class plurals {
        /**
         * mtrl_badge_content_description is the only field in plurals. The same name does not
         * occur in string, so there is no second field to confuse it with.
         */
        public static final int mtrl_badge_content_description = 4616;
	}


	/**
	 * Holds 366 fields, 1270 to 1635, one per line in ascending order. The band begins directly
	 * above bool's top value, 1269.
	 */
	public static final class color {
        /**
         * The abc_ colors take 1270 to 1296, and the material accent entries follow at 1297 and
         * 1298.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 1270;
        public static final int abc_background_cache_hint_selector_material_light = 1271;
        public static final int abc_btn_colored_borderless_text_material = 1272;
        public static final int abc_btn_colored_text_material = 1273;
        public static final int abc_color_highlight_material = 1274;
        public static final int abc_decor_view_status_guard = 1275;
        public static final int abc_decor_view_status_guard_light = 1276;
        public static final int abc_hint_foreground_material_dark = 1277;
        public static final int abc_hint_foreground_material_light = 1278;
        public static final int abc_input_method_navigation_guard = 1279;
        public static final int abc_primary_text_disable_only_material_dark = 1280;
        public static final int abc_primary_text_disable_only_material_light = 1281;
        public static final int abc_primary_text_material_dark = 1282;
        public static final int abc_primary_text_material_light = 1283;
        public static final int abc_search_url_text = 1284;
        public static final int abc_search_url_text_normal = 1285;
        public static final int abc_search_url_text_pressed = 1286;
        public static final int abc_search_url_text_selected = 1287;
        public static final int abc_secondary_text_material_dark = 1288;
        public static final int abc_secondary_text_material_light = 1289;
        public static final int abc_tint_btn_checkable = 1290;
        public static final int abc_tint_default = 1291;
        public static final int abc_tint_edittext = 1292;
        public static final int abc_tint_seek_thumb = 1293;
        public static final int abc_tint_spinner = 1294;
        public static final int abc_tint_switch_thumb = 1295;
        public static final int abc_tint_switch_track = 1296;
        public static final int accent_material_dark = 1297;
        public static final int accent_material_light = 1298;
        public static final int androidx_core_ripple_material_light = 1299;
        public static final int androidx_core_secondary_text_default_material_light = 1300;
        /**
         * color.background is 1301, while attr.background is 181. Both are legal because each
         * nested class has its own scope, so every use must carry the class qualifier to pick the
         * intended value.
         */
        public static final int background = 1301;
        public static final int background_color_common_resources = 1302;
        public static final int background_floating_material_dark = 1303;
        public static final int background_floating_material_light = 1304;
        public static final int background_material_dark = 1305;
        public static final int background_material_light = 1306;
        public static final int bg_clips = 1307;
        public static final int bg_edit_bottom_bar = 1308;
        public static final int black = 1309;
        public static final int black_alpha_25 = 1310;
        public static final int black_alpha_55 = 1311;
        public static final int black_alpha_60 = 1312;
        public static final int black_alpha_65 = 1313;
        public static final int black_alpha_70 = 1314;
        public static final int black_alpha_80 = 1315;
        public static final int bottom_adjust_text_selected = 1316;
        public static final int bottom_diver = 1317;
        public static final int bottom_menu_bg = 1318;
        public static final int bottom_menu_text_disable = 1319;
        public static final int bottom_menu_text_normal = 1320;
        public static final int bottom_pop_bg = 1321;
        public static final int bright_foreground_disabled_material_dark = 1322;
        public static final int bright_foreground_disabled_material_light = 1323;
        public static final int bright_foreground_inverse_material_dark = 1324;
        public static final int bright_foreground_inverse_material_light = 1325;
        public static final int bright_foreground_material_dark = 1326;
        public static final int bright_foreground_material_light = 1327;
        public static final int browser_actions_bg_grey = 1328;
        public static final int browser_actions_divider_color = 1329;
        public static final int browser_actions_text_color = 1330;
        public static final int browser_actions_title_color = 1331;
        public static final int button_material_dark = 1332;
        public static final int button_material_light = 1333;
        /**
         * c333333 through cFF6654 take 1334 to 1337 in line order. The characters in these names
         * do not feed the values; each value is simply the next in the run.
         */
        public static final int c333333 = 1334;
        public static final int c666666 = 1335;
        public static final int c999999 = 1336;
        public static final int cFF6654 = 1337;
        public static final int cardview_dark_background = 1338;
        public static final int cardview_light_background = 1339;
        public static final int cardview_shadow_end_color = 1340;
        public static final int cardview_shadow_start_color = 1341;
        public static final int checkbox_themeable_attribute_color = 1342;
        public static final int clip_audio_wave_color_dark = 1343;
        public static final int clip_bg_color_audio = 1344;
        public static final int clip_bg_color_cyan = 1345;
        public static final int clip_bg_color_effect = 1346;
        public static final int clip_bg_color_mosaic = 1347;
        public static final int clip_bg_color_pip = 1348;
        public static final int clip_bg_color_pip_accent = 1349;
        public static final int clip_bg_color_sticker = 1350;
        public static final int clip_bg_color_text = 1351;
        public static final int clip_bg_color_text_template = 1352;
        public static final int clip_drag_border = 1353;
        public static final int clip_selector_background = 1354;
        public static final int clip_selector_sign = 1355;
        public static final int clip_text_color_dark = 1356;
        public static final int clip_text_color_light = 1357;
        /**
         * color.colorAccent is 1358 and attr.colorAccent is 330. The same applies to colorPrimary
         * (1360 against 344) and colorPrimaryDark (1361 against 345).
         */
        public static final int colorAccent = 1358;
        public static final int colorAlert = 1359;
        public static final int colorPrimary = 1360;
        public static final int colorPrimaryDark = 1361;
        /**
         * The color_ fields whose names end in letters and digits run 1362 to 1393 in written
         * order. Each value follows from its line position, not from its name.
         */
        public static final int color_005cbe = 1362;
        public static final int color_007bff = 1363;
        public static final int color_181818 = 1364;
        public static final int color_212121 = 1365;
        public static final int color_292929 = 1366;
        public static final int color_2A91FF = 1367;
        public static final int color_3D858585 = 1368;
        public static final int color_3DFFFFFF = 1369;
        public static final int color_3E3D45 = 1370;
        public static final int color_3d3d3d = 1371;
        public static final int color_56FFFFFF = 1372;
        public static final int color_5e5d63 = 1373;
        public static final int color_65_white = 1374;
        public static final int color_72FFFFFF = 1375;
        public static final int color_75_white = 1376;
        public static final int color_90_ffffff = 1377;
        public static final int color_9bb086 = 1378;
        public static final int color_D0FEA4 = 1379;
        public static final int color_E25B4C = 1380;
        public static final int color_auxiliary_line = 1381;
        public static final int color_bg_home_item = 1382;
        public static final int color_c7c7c7 = 1383;
        public static final int color_c99999 = 1384;
        public static final int color_d0d0d2 = 1385;
        public static final int color_e0e0e0 = 1386;
        public static final int color_e9ff5d = 1387;
        public static final int color_efefef = 1388;
        public static final int color_f39df0 = 1389;
        public static final int color_f8f8f8 = 1390;
        public static final int color_fe6eff = 1391;
        public static final int color_ff4d4d = 1392;
        public static final int color_ff6868 = 1393;
        public static final int color_masking_text = 1394;
        public static final int color_seekbar_progress = 1395;
        public static final int color_start_pause_apply_all = 1396;
        public static final int color_tab_item = 1397;
        /**
         * The common_google_signin entries take 1398 to 1408. The dark, light and tint variants
         * are separate constants.
         */
        public static final int common_google_signin_btn_text_dark = 1398;
        public static final int common_google_signin_btn_text_dark_default = 1399;
        public static final int common_google_signin_btn_text_dark_disabled = 1400;
        public static final int common_google_signin_btn_text_dark_focused = 1401;
        public static final int common_google_signin_btn_text_dark_pressed = 1402;
        public static final int common_google_signin_btn_text_light = 1403;
        public static final int common_google_signin_btn_text_light_default = 1404;
        public static final int common_google_signin_btn_text_light_disabled = 1405;
        public static final int common_google_signin_btn_text_light_focused = 1406;
        public static final int common_google_signin_btn_text_light_pressed = 1407;
        public static final int common_google_signin_btn_tint = 1408;
        public static final int cursor_color = 1409;
        public static final int design_bottom_navigation_shadow_color = 1410;
        public static final int design_box_stroke_color = 1411;
        public static final int design_dark_default_color_background = 1412;
        public static final int design_dark_default_color_error = 1413;
        public static final int design_dark_default_color_on_background = 1414;
        public static final int design_dark_default_color_on_error = 1415;
        public static final int design_dark_default_color_on_primary = 1416;
        public static final int design_dark_default_color_on_secondary = 1417;
        public static final int design_dark_default_color_on_surface = 1418;
        public static final int design_dark_default_color_primary = 1419;
        public static final int design_dark_default_color_primary_dark = 1420;
        public static final int design_dark_default_color_primary_variant = 1421;
        public static final int design_dark_default_color_secondary = 1422;
        public static final int design_dark_default_color_secondary_variant = 1423;
        public static final int design_dark_default_color_surface = 1424;
        public static final int design_default_color_background = 1425;
        public static final int design_default_color_error = 1426;
        public static final int design_default_color_on_background = 1427;
        public static final int design_default_color_on_error = 1428;
        public static final int design_default_color_on_primary = 1429;
        public static final int design_default_color_on_secondary = 1430;
        public static final int design_default_color_on_surface = 1431;
        public static final int design_default_color_primary = 1432;
        public static final int design_default_color_primary_dark = 1433;
        public static final int design_default_color_primary_variant = 1434;
        public static final int design_default_color_secondary = 1435;
        public static final int design_default_color_secondary_variant = 1436;
        public static final int design_default_color_surface = 1437;
        public static final int design_error = 1438;
        public static final int design_fab_shadow_end_color = 1439;
        public static final int design_fab_shadow_mid_color = 1440;
        public static final int design_fab_shadow_start_color = 1441;
        public static final int design_fab_stroke_end_inner_color = 1442;
        public static final int design_fab_stroke_end_outer_color = 1443;
        public static final int design_fab_stroke_top_inner_color = 1444;
        public static final int design_fab_stroke_top_outer_color = 1445;
        public static final int design_icon_tint = 1446;
        public static final int design_snackbar_background_color = 1447;
        public static final int dialog_alpha_bg = 1448;
        public static final int dialog_background = 1449;
        public static final int dim_foreground_disabled_material_dark = 1450;
        public static final int dim_foreground_disabled_material_light = 1451;
        public static final int dim_foreground_material_dark = 1452;
        public static final int dim_foreground_material_light = 1453;
        public static final int edit_main_bottom_menu_bg_color = 1454;
        public static final int effect_apply_all_text = 1455;
        public static final int effect_start = 1456;
        public static final int error_color_material = 1457;
        public static final int error_color_material_dark = 1458;
        public static final int error_color_material_light = 1459;
        public static final int export_advert_go = 1460;
        public static final int export_create_one_bonus_color = 1461;
        public static final int export_dot_color_1 = 1462;
        public static final int export_dot_color_2 = 1463;
        public static final int export_line_color = 1464;
        public static final int export_progress_color = 1465;
        public static final int filter_item_color_7BB9AE = 1466;
        public static final int filter_item_color_97C0D7 = 1467;
        public static final int filter_item_color_A8CE82 = 1468;
        public static final int filter_item_color_C9B6E0 = 1469;
        public static final int filter_item_color_E4D7B3 = 1470;
        public static final int filter_item_color_E8A7A7 = 1471;
        public static final int foreground_material_dark = 1472;
        public static final int foreground_material_light = 1473;
        public static final int highlighted_text_material_dark = 1474;
        public static final int highlighted_text_material_light = 1475;
        public static final int lib_common_more_pop_text_color_selector = 1476;
        public static final int mark_free_time_stroke_color = 1477;
        public static final int mask_line = 1478;
        public static final int material_blue_grey_800 = 1479;
        public static final int material_blue_grey_900 = 1480;
        public static final int material_blue_grey_950 = 1481;
        public static final int material_deep_teal_200 = 1482;
        public static final int material_deep_teal_500 = 1483;
        public static final int material_grey_100 = 1484;
        public static final int material_grey_300 = 1485;
        public static final int material_grey_50 = 1486;
        public static final int material_grey_600 = 1487;
        public static final int material_grey_800 = 1488;
        public static final int material_grey_850 = 1489;
        public static final int material_grey_900 = 1490;
        public static final int material_on_background_disabled = 1491;
        public static final int material_on_background_emphasis_high_type = 1492;
        public static final int material_on_background_emphasis_medium = 1493;
        public static final int material_on_primary_disabled = 1494;
        public static final int material_on_primary_emphasis_high_type = 1495;
        public static final int material_on_primary_emphasis_medium = 1496;
        public static final int material_on_surface_disabled = 1497;
        public static final int material_on_surface_emphasis_high_type = 1498;
        public static final int material_on_surface_emphasis_medium = 1499;
        public static final int material_on_surface_stroke = 1500;
        public static final int material_slider_active_tick_marks_color = 1501;
        public static final int material_slider_active_track_color = 1502;
        public static final int material_slider_halo_color = 1503;
        public static final int material_slider_inactive_tick_marks_color = 1504;
        public static final int material_slider_inactive_track_color = 1505;
        public static final int material_slider_thumb_color = 1506;
        public static final int mtrl_bottom_nav_colored_item_tint = 1507;
        public static final int mtrl_bottom_nav_colored_ripple_color = 1508;
        public static final int mtrl_bottom_nav_item_tint = 1509;
        public static final int mtrl_bottom_nav_ripple_color = 1510;
        public static final int mtrl_btn_bg_color_selector = 1511;
        public static final int mtrl_btn_ripple_color = 1512;
        public static final int mtrl_btn_stroke_color_selector = 1513;
        public static final int mtrl_btn_text_btn_bg_color_selector = 1514;
        public static final int mtrl_btn_text_btn_ripple_color = 1515;
        public static final int mtrl_btn_text_color_disabled = 1516;
        public static final int mtrl_btn_text_color_selector = 1517;
        public static final int mtrl_btn_transparent_bg_color = 1518;
        public static final int mtrl_calendar_item_stroke_color = 1519;
        public static final int mtrl_calendar_selected_range = 1520;
        public static final int mtrl_card_view_foreground = 1521;
        public static final int mtrl_card_view_ripple = 1522;
        public static final int mtrl_chip_background_color = 1523;
        public static final int mtrl_chip_close_icon_tint = 1524;
        public static final int mtrl_chip_ripple_color = 1525;
        public static final int mtrl_chip_surface_color = 1526;
        public static final int mtrl_chip_text_color = 1527;
        public static final int mtrl_choice_chip_background_color = 1528;
        public static final int mtrl_choice_chip_ripple_color = 1529;
        public static final int mtrl_choice_chip_text_color = 1530;
        public static final int mtrl_error = 1531;
        public static final int mtrl_fab_bg_color_selector = 1532;
        public static final int mtrl_fab_icon_text_color_selector = 1533;
        public static final int mtrl_fab_ripple_color = 1534;
        public static final int mtrl_filled_background_color = 1535;
        public static final int mtrl_filled_icon_tint = 1536;
        public static final int mtrl_filled_stroke_color = 1537;
        public static final int mtrl_indicator_text_color = 1538;
        public static final int mtrl_navigation_item_background_color = 1539;
        public static final int mtrl_navigation_item_icon_tint = 1540;
        public static final int mtrl_navigation_item_text_color = 1541;
        public static final int mtrl_on_primary_text_btn_text_color_selector = 1542;
        public static final int mtrl_outlined_icon_tint = 1543;
        public static final int mtrl_outlined_stroke_color = 1544;
        public static final int mtrl_popupmenu_overlay_color = 1545;
        public static final int mtrl_scrim_color = 1546;
        public static final int mtrl_tabs_colored_ripple_color = 1547;
        public static final int mtrl_tabs_icon_color_selector = 1548;
        public static final int mtrl_tabs_icon_color_selector_colored = 1549;
        public static final int mtrl_tabs_legacy_text_color_selector = 1550;
        public static final int mtrl_tabs_ripple_color = 1551;
        public static final int mtrl_text_btn_text_color_selector = 1552;
        public static final int mtrl_textinput_default_box_stroke_color = 1553;
        public static final int mtrl_textinput_disabled_color = 1554;
        public static final int mtrl_textinput_filled_box_default_background_color = 1555;
        public static final int mtrl_textinput_focused_box_stroke_color = 1556;
        public static final int mtrl_textinput_hovered_box_stroke_color = 1557;
        public static final int notification_action_color_filter = 1558;
        public static final int notification_icon_bg_color = 1559;
        public static final int notification_material_background_media_default_color = 1560;
        public static final int nv_colorTranslucent = 1561;
        public static final int player_bg_color = 1562;
        public static final int primary_dark_material_dark = 1563;
        public static final int primary_dark_material_light = 1564;
        public static final int primary_material_dark = 1565;
        public static final int primary_material_light = 1566;
        public static final int primary_text_default_material_dark = 1567;
        public static final int primary_text_default_material_light = 1568;
        public static final int primary_text_disabled_material_dark = 1569;
        public static final int primary_text_disabled_material_light = 1570;
        /**
         * The public_color_ fields occupy 1571 to 1593. public_color_null (1585) and
         * public_color_transparent (1591) are ordinary non-zero ints like their neighbours.
         */
        public static final int public_color_292929 = 1571;
        public static final int public_color_black = 1572;
        public static final int public_color_black_50_alpha = 1573;
        public static final int public_color_brand = 1574;
        public static final int public_color_brand_alpha_30 = 1575;
        public static final int public_color_brand_disable = 1576;
        public static final int public_color_brand_press = 1577;
        public static final int public_color_button_grey = 1578;
        public static final int public_color_d0fea4 = 1579;
        public static final int public_color_main = 1580;
        public static final int public_color_main_btn_disable = 1581;
        public static final int public_color_main_btn_normal = 1582;
        public static final int public_color_main_gray = 1583;
        public static final int public_color_main_lump = 1584;
        public static final int public_color_null = 1585;
        public static final int public_color_text_gray = 1586;
        public static final int public_color_text_gray_disable = 1587;
        public static final int public_color_text_gray_normal = 1588;
        public static final int public_color_text_white_normal = 1589;
        public static final int public_color_translucent_gray = 1590;
        public static final int public_color_transparent = 1591;
        public static final int public_color_white = 1592;
        public static final int public_color_white_75_alpha = 1593;
        public static final int radiobutton_themeable_attribute_color = 1594;
        public static final int rating_bar_check_star = 1595;
        public static final int rating_bar_uncheck_star = 1596;
        public static final int ripple_material_dark = 1597;
        public static final int ripple_material_light = 1598;
        public static final int secondary_text_default_material_dark = 1599;
        public static final int secondary_text_default_material_light = 1600;
        public static final int secondary_text_disabled_material_dark = 1601;
        public static final int secondary_text_disabled_material_light = 1602;
        public static final int select_sticker_tab = 1603;
        public static final int selector_add_resource_go = 1604;
        public static final int selector_text_color_bottom_edit_format = 1605;
        public static final int setting_item = 1606;
        public static final int sticker_download_color = 1607;
        public static final int subs_loading_background = 1608;
        public static final int switch_thumb_disabled_material_dark = 1609;
        public static final int switch_thumb_disabled_material_light = 1610;
        public static final int switch_thumb_material_dark = 1611;
        public static final int switch_thumb_material_light = 1612;
        public static final int switch_thumb_normal_material_dark = 1613;
        public static final int switch_thumb_normal_material_light = 1614;
        public static final int tab_indicator_color = 1615;
        public static final int tab_line_color = 1616;
        public static final int tab_text_normal_color = 1617;
        public static final int tab_text_select_color = 1618;
        public static final int tab_unselected_43white = 1619;
        public static final int tab_unselected_white = 1620;
        public static final int test_mtrl_calendar_day = 1621;
        public static final int test_mtrl_calendar_day_selected = 1622;
        public static final int text_alpha_40 = 1623;
        public static final int text_alpha_white = 1624;
        public static final int text_gray = 1625;
        public static final int text_top_toast = 1626;
        public static final int timeline_music_bg_color = 1627;
        public static final int tooltip_background_dark = 1628;
        public static final int tooltip_background_light = 1629;
        public static final int track_background = 1630;
        public static final int transparent_background = 1631;
        public static final int trim_shape_white = 1632;
        /**
         * white, white_alpha_60 and white_alpha_75 end the class at 1633, 1634 and 1635.
         */
        public static final int white = 1633;
        public static final int white_alpha_60 = 1634;
        public static final int white_alpha_75 = 1635;
	}


	/**
	 * Holds fifty fields, 2029 to 2078, one per line. There is no overlap with color's top (1635)
	 * or id's bottom (3158).
	 */
	public static final class dimen {
        /**
         * The notification_ dimensions run 2029 to 2038, and the public_ entries follow at 2039.
         */
        public static final int notification_large_icon_width = 2029;
        public static final int notification_main_column_padding_top = 2030;
        public static final int notification_media_narrow_margin = 2031;
        public static final int notification_right_icon_size = 2032;
        public static final int notification_right_side_padding_top = 2033;
        public static final int notification_small_icon_background_padding = 2034;
        public static final int notification_small_icon_size_as_large = 2035;
        public static final int notification_subtext_size = 2036;
        public static final int notification_top_pad = 2037;
        public static final int notification_top_pad_large_text = 2038;
        public static final int public_rect_width_common = 2039;
        public static final int public_round_radius_4px = 2040;
        public static final int public_text_size_sub = 2041;
        public static final int public_text_size_support = 2042;
        public static final int ruler_view_height = 2043;
        public static final int seek_bar_progress_height = 2044;
        public static final int seek_bar_thumb_size = 2045;
        /**
         * sp_14 is 2046. The digits in the name are not its value, which is one above
         * seek_bar_thumb_size at 2045.
         */
        public static final int sp_14 = 2046;
        public static final int sticker_content_height = 2047;
        public static final int sticker_tab_padding = 2048;
        public static final int subtitle_corner_radius = 2049;
        public static final int subtitle_outline_width = 2050;
        public static final int subtitle_shadow_offset = 2051;
        public static final int subtitle_shadow_radius = 2052;
        public static final int tab_text_size = 2053;
        public static final int test_mtrl_calendar_day_cornerSize = 2054;
        public static final int text_align_space = 2055;
        /**
         * The text_size fields take 2056 to 2062 in the line order l, m, s, xl, xs, xxl, xxs.
         * Their numeric order follows the names' line order and nothing else, so comparing two of
         * these ints ranks nothing but their declaration position.
         */
        public static final int text_size_l = 2056;
        public static final int text_size_m = 2057;
        public static final int text_size_s = 2058;
        public static final int text_size_xl = 2059;
        public static final int text_size_xs = 2060;
        public static final int text_size_xxl = 2061;
        public static final int text_size_xxs = 2062;
        public static final int title_height = 2063;
        public static final int title_icon_size = 2064;
        public static final int title_margin = 2065;
        public static final int tooltip_corner_radius = 2066;
        public static final int tooltip_horizontal_padding = 2067;
        public static final int tooltip_margin = 2068;
        public static final int tooltip_precise_anchor_extra_offset = 2069;
        public static final int tooltip_precise_anchor_threshold = 2070;
        public static final int tooltip_vertical_padding = 2071;
        public static final int tooltip_y_offset_non_touch = 2072;
        public static final int tooltip_y_offset_touch = 2073;
        public static final int track_bar_height = 2074;
        public static final int track_setting_icon_size = 2075;
        public static final int track_setting_width = 2076;
        public static final int watermark_item_radius = 2077;
        /**
         * watermark_item_selected_width, at 2078, is dimen's highest value.
         */
        public static final int watermark_item_selected_width = 2078;
	}


	/**
	 * Holds 481 fields, 61 to 541, one per line in ascending order. This is the lowest band in the
	 * whole class.
	 */
	public static final class attr {

        /**
         * ConstraintRotate is 61, the first value, and the capitalised names run up to
         * UnShowPressed at 90 before the lower-case names begin at 91.
         */
        public static final int ConstraintRotate = 61;
        /**
         * The capitalised names from CursorColor (62) to UnShowPressed (90) match the TimeLineView
         * suffixes in styleable, but SharedValue and SharedValueId (76, 77) sit among them. The
         * attr values therefore do not track the styleable values by any constant difference.
         */
        public static final int CursorColor = 62;
        public static final int CursorIcon = 63;
        public static final int CursorWidth = 64;
        public static final int DecorationHeight = 65;
        public static final int LockNormal = 66;
        public static final int LockPressed = 67;
        public static final int MainTrackHeight = 68;
        public static final int MaxScale = 69;
        public static final int MinScale = 70;
        public static final int MuteNormal = 71;
        public static final int MutePressed = 72;
        public static final int PixelPerFrame = 73;
        public static final int RulerViewHeight = 74;
        public static final int Scale = 75;
        public static final int SharedValue = 76;
        public static final int SharedValueId = 77;
        public static final int ShowNormal = 78;
        public static final int ShowPressed = 79;
        public static final int SoundNormal = 80;
        public static final int SoundPressed = 81;
        public static final int TrackBackground = 82;
        public static final int TrackBarHeight = 83;
        public static final int TrackHeight = 84;
        public static final int TrackSettingBackground = 85;
        public static final int TrackSettingWidth = 86;
        public static final int UnLockNormal = 87;
        public static final int UnLockPressed = 88;
        public static final int UnShowNormal = 89;
        public static final int UnShowPressed = 90;
        public static final int actionBarDivider = 91;
        public static final int actionBarItemBackground = 92;
        public static final int actionBarPopupTheme = 93;
        public static final int actionBarSize = 94;
        public static final int actionBarSplitStyle = 95;
        public static final int actionBarStyle = 96;
        public static final int actionBarTabBarStyle = 97;
        public static final int actionBarTabStyle = 98;
        public static final int actionBarTabTextStyle = 99;
        public static final int actionBarTheme = 100;
        public static final int actionBarWidgetTheme = 101;
        public static final int actionButtonStyle = 102;
        public static final int actionDropDownStyle = 103;
        public static final int actionLayout = 104;
        public static final int actionMenuTextAppearance = 105;
        public static final int actionMenuTextColor = 106;
        public static final int actionModeBackground = 107;
        public static final int actionModeCloseButtonStyle = 108;
        public static final int actionModeCloseContentDescription = 109;
        public static final int actionModeCloseDrawable = 110;
        public static final int actionModeCopyDrawable = 111;
        public static final int actionModeCutDrawable = 112;
        public static final int actionModeFindDrawable = 113;
        public static final int actionModePasteDrawable = 114;
        public static final int actionModePopupWindowStyle = 115;
        public static final int actionModeSelectAllDrawable = 116;
        public static final int actionModeShareDrawable = 117;
        public static final int actionModeSplitBackground = 118;
        public static final int actionModeStyle = 119;
        public static final int actionModeTheme = 120;
        public static final int actionModeWebSearchDrawable = 121;
        public static final int actionOverflowButtonStyle = 122;
        public static final int actionOverflowMenuStyle = 123;
        public static final int actionProviderClass = 124;
        public static final int actionTextColorAlpha = 125;
        public static final int actionViewClass = 126;
        public static final int activityChooserViewStyle = 127;
        public static final int adSize = 128;
        public static final int adSizes = 129;
        public static final int adUnitId = 130;
        public static final int add_title = 131;
        public static final int alertDialogButtonGroupStyle = 132;
        public static final int alertDialogCenterButtons = 133;
        public static final int alertDialogStyle = 134;
        public static final int alertDialogTheme = 135;
        public static final int allowStacking = 136;
        public static final int alpha = 137;
        public static final int alphaBarPosition = 138;
        public static final int alphabeticModifiers = 139;
        public static final int altSrc = 140;
        public static final int animateCircleAngleTo = 141;
        public static final int animateRelativeTo = 142;
        public static final int animate_relativeTo = 143;
        public static final int animationMode = 144;
        public static final int appBarLayoutStyle = 145;
        public static final int applyMotionScene = 146;
        public static final int arabBackgroundStarted = 147;
        public static final int arabBackgroundStopped = 148;
        public static final int arabCountdown = 149;
        public static final int arabCountdownSecond = 150;
        public static final int arcMode = 151;
        public static final int arpvEmptyItemDrawable = 152;
        public static final int arpvInterval = 153;
        public static final int arpvItemDrawable = 154;
        public static final int arpvStartEmptyCount = 155;
        public static final int arpvStartGravity = 156;
        public static final int arrowHeadLength = 157;
        public static final int arrowShaftLength = 158;
        public static final int arttvMillisecondExactTo = 159;
        public static final int arttvMinLengthHour = 160;
        public static final int arttvMinLengthMillisecond = 161;
        public static final int arttvMinLengthMinute = 162;
        public static final int arttvMinLengthSecond = 163;
        public static final int arttvSupplement = 164;
        public static final int arttvTextBetweenHourAndMinute = 165;
        public static final int arttvTextBetweenMinuteAndSecond = 166;
        public static final int arttvTextBetweenSecondAndMillisecond = 167;
        public static final int arttvVisibleHour = 168;
        public static final int arttvVisibleMillisecond = 169;
        public static final int attributeName = 170;
        public static final int autoCompleteMode = 171;
        public static final int autoCompleteTextViewStyle = 172;
        public static final int autoSizeMaxTextSize = 173;
        public static final int autoSizeMinTextSize = 174;
        public static final int autoSizePresetSizes = 175;
        public static final int autoSizeStepGranularity = 176;
        public static final int autoSizeTextType = 177;
        public static final int autoTransition = 178;
        public static final int backColor = 179;
        public static final int backHeight = 180;
        /**
         * attr.background is 181, one of several attr names that share a name with a field in
         * color or id. Within attr the name is unique.
         */
        public static final int background = 181;
        public static final int backgroundColor = 182;
        public static final int backgroundInsetBottom = 183;
        public static final int backgroundInsetEnd = 184;
        public static final int backgroundInsetStart = 185;
        public static final int backgroundInsetTop = 186;
        public static final int backgroundOverlayColorAlpha = 187;
        public static final int backgroundSplit = 188;
        public static final int backgroundStacked = 189;
        public static final int backgroundTint = 190;
        public static final int backgroundTintMode = 191;
        public static final int background_in_ending = 192;
        public static final int background_in_idle = 193;
        public static final int badgeGravity = 194;
        public static final int badgeStyle = 195;
        public static final int badgeTextColor = 196;
        public static final int barHeight = 197;
        public static final int barLength = 198;
        public static final int barMargin = 199;
        public static final int barRadius = 200;
        public static final int barrierAllowsGoneWidgets = 201;
        public static final int barrierDirection = 202;
        public static final int barrierMargin = 203;
        public static final int behavior_autoHide = 204;
        public static final int behavior_autoShrink = 205;
        public static final int behavior_draggable = 206;
        public static final int behavior_expandedOffset = 207;
        public static final int behavior_fitToContents = 208;
        public static final int behavior_halfExpandedRatio = 209;
        public static final int behavior_hideable = 210;
        public static final int behavior_overlapTop = 211;
        public static final int behavior_peekHeight = 212;
        public static final int behavior_saveFlags = 213;
        public static final int behavior_skipCollapsed = 214;
        public static final int bgColor = 215;
        public static final int bgDrawable = 216;
        public static final int blendSrc = 217;
        public static final int borderColor = 218;
        public static final int borderOverlay = 219;
        public static final int borderRound = 220;
        public static final int borderRoundPercent = 221;
        public static final int borderWidth = 222;
        public static final int border_color = 223;
        public static final int border_width = 224;
        public static final int borderlessButtonStyle = 225;
        public static final int bottomAppBarStyle = 226;
        public static final int bottomNavigationStyle = 227;
        public static final int bottomSheetDialogTheme = 228;
        public static final int bottomSheetStyle = 229;
        public static final int boxBackgroundColor = 230;
        public static final int boxBackgroundMode = 231;
        public static final int boxCollapsedPaddingTop = 232;
        public static final int boxCornerRadiusBottomEnd = 233;
        public static final int boxCornerRadiusBottomStart = 234;
        public static final int boxCornerRadiusTopEnd = 235;
        public static final int boxCornerRadiusTopStart = 236;
        public static final int boxStrokeColor = 237;
        public static final int boxStrokeErrorColor = 238;
        public static final int boxStrokeWidth = 239;
        public static final int boxStrokeWidthFocused = 240;
        public static final int brightness = 241;
        public static final int buttonBarButtonStyle = 242;
        public static final int buttonBarNegativeButtonStyle = 243;
        public static final int buttonBarNeutralButtonStyle = 244;
        public static final int buttonBarPositiveButtonStyle = 245;
        public static final int buttonBarStyle = 246;
        public static final int buttonCompat = 247;
        public static final int buttonGravity = 248;
        public static final int buttonIconDimen = 249;
        public static final int buttonPanelSideLayout = 250;
        public static final int buttonSize = 251;
        public static final int buttonStyle = 252;
        public static final int buttonStyleSmall = 253;
        public static final int buttonTint = 254;
        public static final int buttonTintMode = 255;
        public static final int cardBackgroundColor = 256;
        public static final int cardCornerRadius = 257;
        public static final int cardElevation = 258;
        public static final int cardForegroundColor = 259;
        public static final int cardMaxElevation = 260;
        public static final int cardPreventCornerOverlap = 261;
        public static final int cardUseCompatPadding = 262;
        public static final int cardViewStyle = 263;
        public static final int carousel_backwardTransition = 264;
        public static final int carousel_emptyViewsBehavior = 265;
        public static final int carousel_firstView = 266;
        public static final int carousel_forwardTransition = 267;
        public static final int carousel_infinite = 268;
        public static final int carousel_nextState = 269;
        public static final int carousel_previousState = 270;
        public static final int carousel_touchUpMode = 271;
        public static final int carousel_touchUp_dampeningFactor = 272;
        public static final int carousel_touchUp_velocityThreshold = 273;
        public static final int chainUseRtl = 274;
        public static final int checkboxStyle = 275;
        public static final int checkedButton = 276;
        public static final int checkedChip = 277;
        public static final int checkedIcon = 278;
        public static final int checkedIconEnabled = 279;
        public static final int checkedIconTint = 280;
        public static final int checkedIconVisible = 281;
        public static final int checkedTextViewStyle = 282;
        public static final int chipBackgroundColor = 283;
        public static final int chipCornerRadius = 284;
        public static final int chipEndPadding = 285;
        public static final int chipGroupStyle = 286;
        public static final int chipIcon = 287;
        public static final int chipIconEnabled = 288;
        public static final int chipIconSize = 289;
        public static final int chipIconTint = 290;
        public static final int chipIconVisible = 291;
        public static final int chipMinHeight = 292;
        public static final int chipMinTouchTargetSize = 293;
        public static final int chipSpacing = 294;
        public static final int chipSpacingHorizontal = 295;
        public static final int chipSpacingVertical = 296;
        public static final int chipStandaloneStyle = 297;
        public static final int chipStartPadding = 298;
        public static final int chipStrokeColor = 299;
        public static final int chipStrokeWidth = 300;
        public static final int chipStyle = 301;
        public static final int chipSurfaceColor = 302;
        public static final int circleCrop = 303;
        public static final int circleRadius = 304;
        public static final int circularflow_angles = 305;
        public static final int circularflow_defaultAngle = 306;
        public static final int circularflow_defaultRadius = 307;
        public static final int circularflow_radiusInDP = 308;
        public static final int circularflow_viewCenter = 309;
        public static final int civBorderColor = 310;
        public static final int civBorderWidth = 311;
        public static final int civClipOutlineProvider = 312;
        public static final int civClipType = 313;
        public static final int civRoundRectRadius = 314;
        public static final int clearsTag = 315;
        public static final int clickAction = 316;
        public static final int closeIcon = 317;
        public static final int closeIconEnabled = 318;
        public static final int closeIconEndPadding = 319;
        public static final int closeIconSize = 320;
        public static final int closeIconStartPadding = 321;
        public static final int closeIconTint = 322;
        public static final int closeIconVisible = 323;
        public static final int closeItemLayout = 324;
        public static final int collapseContentDescription = 325;
        public static final int collapseIcon = 326;
        public static final int collapsedTitleGravity = 327;
        public static final int collapsedTitleTextAppearance = 328;
        /**
         * attr.color is 329 and sits just before colorAccent at 330. The many colorX names that
         * follow rise by one each, up to colorSwitchThumbNormal at 353.
         */
        public static final int color = 329;
        /**
         * attr.colorAccent (330) and color.colorAccent (1358) share a simple name, so the
         * nested-class qualifier is required wherever both classes are in scope.
         */
        public static final int colorAccent = 330;
        public static final int colorBackgroundFloating = 331;
        public static final int colorBarPosition = 332;
        public static final int colorButtonNormal = 333;
        public static final int colorControlActivated = 334;
        public static final int colorControlHighlight = 335;
        public static final int colorControlNormal = 336;
        public static final int colorError = 337;
        public static final int colorOnBackground = 338;
        public static final int colorOnError = 339;
        public static final int colorOnPrimary = 340;
        public static final int colorOnPrimarySurface = 341;
        public static final int colorOnSecondary = 342;
        public static final int colorOnSurface = 343;
        public static final int colorPrimary = 344;
        public static final int colorPrimaryDark = 345;
        public static final int colorPrimarySurface = 346;
        public static final int colorPrimaryVariant = 347;
        public static final int colorScheme = 348;
        public static final int colorSecondary = 349;
        public static final int colorSecondaryVariant = 350;
        public static final int colorSeeds = 351;
        public static final int colorSurface = 352;
        public static final int colorSwitchThumbNormal = 353;
        public static final int commitIcon = 354;
        public static final int compoundProgressBarStyle = 355;
        public static final int constraintSet = 356;
        public static final int constraintSetEnd = 357;
        public static final int constraintSetStart = 358;
        public static final int constraint_referenced_ids = 359;
        public static final int constraint_referenced_tags = 360;
        public static final int constraints = 361;
        public static final int content = 362;
        public static final int contentDescription = 363;
        public static final int contentInsetEnd = 364;
        public static final int contentInsetEndWithActions = 365;
        public static final int contentInsetLeft = 366;
        public static final int contentInsetRight = 367;
        public static final int contentInsetStart = 368;
        public static final int contentInsetStartWithNavigation = 369;
        public static final int contentPadding = 370;
        public static final int contentPaddingBottom = 371;
        public static final int contentPaddingLeft = 372;
        public static final int contentPaddingRight = 373;
        public static final int contentPaddingTop = 374;
        public static final int contentScrim = 375;
        public static final int contrast = 376;
        public static final int controlBackground = 377;
        public static final int coordinatorLayoutStyle = 378;
        public static final int cornerFamily = 379;
        public static final int cornerFamilyBottomLeft = 380;
        public static final int cornerFamilyBottomRight = 381;
        public static final int cornerFamilyTopLeft = 382;
        public static final int cornerFamilyTopRight = 383;
        public static final int cornerRadius = 384;
        public static final int cornerSize = 385;
        public static final int cornerSizeBottomLeft = 386;
        public static final int cornerSizeBottomRight = 387;
        public static final int cornerSizeTopLeft = 388;
        public static final int cornerSizeTopRight = 389;
        public static final int corner_bottom_left_radius = 390;
        public static final int corner_bottom_right_radius = 391;
        public static final int corner_radius = 392;
        public static final int corner_top_left_radius = 393;
        public static final int corner_top_right_radius = 394;
        public static final int counterEnabled = 395;
        public static final int counterMaxLength = 396;
        public static final int counterOverflowTextAppearance = 397;
        public static final int counterOverflowTextColor = 398;
        public static final int counterTextAppearance = 399;
        public static final int counterTextColor = 400;
        public static final int crossfade = 401;
        public static final int currentState = 402;
        public static final int curveFit = 403;
        public static final int customBoolean = 404;
        public static final int customColorDrawableValue = 405;
        public static final int customColorValue = 406;
        public static final int customDimension = 407;
        public static final int customFloatValue = 408;
        public static final int customIntegerValue = 409;
        public static final int customNavigationLayout = 410;
        public static final int customPixelDimension = 411;
        public static final int customReference = 412;
        public static final int customStringValue = 413;
        public static final int dayInvalidStyle = 414;
        public static final int daySelectedStyle = 415;
        public static final int dayStyle = 416;
        public static final int dayTodayStyle = 417;
        public static final int decimal = 418;
        public static final int defaultDuration = 419;
        public static final int defaultQueryHint = 420;
        public static final int defaultState = 421;
        public static final int delete_icon_size = 422;
        public static final int deltaPolarAngle = 423;
        public static final int deltaPolarRadius = 424;
        public static final int deriveConstraintsFrom = 425;
        public static final int dialogCornerRadius = 426;
        public static final int dialogPreferredPadding = 427;
        public static final int dialogTheme = 428;
        public static final int disabledColor = 429;
        public static final int displayOptions = 430;
        public static final int divider = 431;
        public static final int dividerHorizontal = 432;
        public static final int dividerPadding = 433;
        public static final int dividerVertical = 434;
        public static final int dragDirection = 435;
        public static final int dragScale = 436;
        public static final int dragThreshold = 437;
        public static final int drawPath = 438;
        public static final int drawableBottomCompat = 439;
        public static final int drawableEndCompat = 440;
        public static final int drawableLeftCompat = 441;
        public static final int drawableRightCompat = 442;
        public static final int drawableSize = 443;
        public static final int drawableStartCompat = 444;
        public static final int drawableTint = 445;
        public static final int drawableTintMode = 446;
        public static final int drawableTopCompat = 447;
        public static final int drawable_in_ending = 448;
        public static final int drawerArrowStyle = 449;
        public static final int drawerLayoutStyle = 450;
        public static final int dropDownListViewStyle = 451;
        public static final int dropdownListPreferredItemHeight = 452;
        public static final int duration = 453;
        public static final int editTextBackground = 454;
        public static final int editTextColor = 455;
        public static final int editTextStyle = 456;
        public static final int elevation = 457;
        public static final int elevationOverlayColor = 458;
        public static final int elevationOverlayEnabled = 459;
        public static final int enableClear = 460;
        public static final int endIconCheckable = 461;
        public static final int endIconContentDescription = 462;
        public static final int endIconDrawable = 463;
        public static final int endIconMode = 464;
        public static final int endIconTint = 465;
        public static final int endIconTintMode = 466;
        public static final int enforceMaterialTheme = 467;
        public static final int enforceTextAppearance = 468;
        public static final int ensureMinTouchTargetSize = 469;
        public static final int errorContentDescription = 470;
        public static final int errorEnabled = 471;
        public static final int errorIconDrawable = 472;
        public static final int errorIconTint = 473;
        public static final int errorIconTintMode = 474;
        public static final int errorTextAppearance = 475;
        public static final int errorTextColor = 476;
        public static final int expandActivityOverflowButtonDrawable = 477;
        public static final int expanded = 478;
        public static final int expandedTitleGravity = 479;
        public static final int expandedTitleMargin = 480;
        public static final int expandedTitleMarginBottom = 481;
        public static final int expandedTitleMarginEnd = 482;
        public static final int expandedTitleMarginStart = 483;
        public static final int expandedTitleMarginTop = 484;
        public static final int expandedTitleTextAppearance = 485;
        public static final int extendMotionSpec = 486;
        public static final int extendedFloatingActionButtonStyle = 487;
        public static final int fabAlignmentMode = 488;
        public static final int fabAnimationMode = 489;
        public static final int fabCradleMargin = 490;
        public static final int fabCradleRoundedCornerRadius = 491;
        public static final int fabCradleVerticalOffset = 492;
        public static final int fabCustomSize = 493;
        public static final int fabSize = 494;
        public static final int fallingDelay = 495;
        public static final int fastScrollEnabled = 496;
        public static final int fastScrollHorizontalThumbDrawable = 497;
        public static final int fastScrollHorizontalTrackDrawable = 498;
        public static final int fastScrollVerticalThumbDrawable = 499;
        public static final int fastScrollVerticalTrackDrawable = 500;
        public static final int firstBaselineToTopHeight = 501;
        public static final int fivForeground = 502;
        public static final int fivForegroundGravity = 503;
        public static final int fivForegroundInsidePadding = 504;
        public static final int flakeDensity = 505;
        public static final int flakeScale = 506;
        public static final int flakeSrc = 507;
        public static final int floatingActionButtonStyle = 508;
        public static final int flow_firstHorizontalBias = 509;
        public static final int flow_firstHorizontalStyle = 510;
        public static final int flow_firstVerticalBias = 511;
        public static final int flow_firstVerticalStyle = 512;
        public static final int flow_horizontalAlign = 513;
        public static final int flow_horizontalBias = 514;
        public static final int flow_horizontalGap = 515;
        public static final int flow_horizontalStyle = 516;
        public static final int flow_lastHorizontalBias = 517;
        public static final int flow_lastHorizontalStyle = 518;
        public static final int flow_lastVerticalBias = 519;
        public static final int flow_lastVerticalStyle = 520;
        public static final int flow_maxElementsWrap = 521;
        public static final int flow_padding = 522;
        public static final int flow_verticalAlign = 523;
        public static final int flow_verticalBias = 524;
        public static final int flow_verticalGap = 525;
        public static final int flow_verticalStyle = 526;
        public static final int flow_wrapMode = 527;
        public static final int font = 528;
        public static final int fontFamily = 529;
        public static final int fontProviderAuthority = 530;
        public static final int fontProviderCerts = 531;
        public static final int fontProviderFetchStrategy = 532;
        public static final int fontProviderFetchTimeout = 533;
        public static final int fontProviderPackage = 534;
        public static final int fontProviderQuery = 535;
        public static final int fontProviderSystemFontFamily = 536;
        public static final int fontStyle = 537;
        public static final int fontVariationSettings = 538;
        public static final int fontWeight = 539;
        public static final int foregroundInsidePadding = 540;
        /**
         * framePosition, at 541, is attr's highest value. The five styleable groups that end in
         * framePosition (KeyAttribute, KeyCycle, KeyPosition, KeyTimeCycle, KeyTrigger) all hold
         * different values from it.
         */
        public static final int framePosition = 541;
	}


	/**
	 * Holds six fields, 1264 to 1269, one per line. Its top value sits directly below color's
	 * first value, 1270.
	 */
	public static final class bool {

        /**
         * abc_action_bar_embed_tabs is 1264. In a bool class the field is still an int, so its
         * value is an identifier in the sequence, not a true or false.
         */
        public static final int abc_action_bar_embed_tabs = 1264;
        public static final int abc_allow_stacked_button_bar = 1265;
        public static final int abc_config_actionMenuItemAllCaps = 1266;
        public static final int abc_config_closeDialogWhenTouchOutside = 1267;
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 1268;
        /**
         * mtrl_btn_textappearance_all_caps, at 1269, closes bool. It is an int like the other five
         * fields in this class.
         */
        public static final int mtrl_btn_textappearance_all_caps = 1269;
	}
}
