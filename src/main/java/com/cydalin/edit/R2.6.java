package com.cydalin.edit;

/**
 * Holds two groups of int identifiers. Every field is a static final int set by a constant
 * expression, so it is a compile-time constant. The compiler copies these values into any class
 * that reads them. Changing a number here has no effect on already-compiled callers until they are
 * rebuilt, and until then they keep the old value. Because they are constants, these fields can
 * also be used as switch case labels and annotation arguments.
 */
public final class R2 {

    /**
     * The 481 identifiers here run from 61 to 541 with no gaps (541 - 61 + 1 = 481). The names are
     * sorted by plain character-code order, and the values rise by one along that order. Adding a
     * name in sorted position keeps both properties only if every later value moves up by one.
     * Giving it an unused number instead breaks the "value follows name order" rule that holds
     * throughout this block.
     */
    public static final class attr {

        /**
         * Uppercase names come before all lowercase ones because capital letters have lower
         * character codes. This first block of 30 names takes 61 through 90.
         */
        public static final int ConstraintRotate = 61;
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
        /**
         * The lowercase names start at 91, one past the last uppercase entry at 90, so the two
         * blocks meet with no gap.
         */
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
        /**
         * adSize and adSizes differ only by a trailing letter but have separate values, 128 and
         * 129. Mixing them up still compiles.
         */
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
        /**
         * animateRelativeTo (142) and animate_relativeTo (143) are distinct entries with distinct
         * values. The underscore ('_', code 95) sorts after every uppercase letter, so the
         * underscored name comes immediately after the camel-case one.
         */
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
        /**
         * The arpv*, arttv*, civ* and fiv* prefixes group related names together, because sorting
         * keeps any shared prefix in one run. For example, arttv* covers 159 through 169.
         */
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
        /**
         * background (181) and backgroundColor (182) are separate identifiers. A prefix match on
         * names would find both.
         */
        public static final int backColor = 179;
        public static final int backHeight = 180;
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
        /**
         * borderColor (218) and border_color (223) are different entries, as are borderWidth (222)
         * and border_width (224). Code that builds one spelling from the other would get a
         * different number.
         */
        public static final int borderColor = 218;
        public static final int borderOverlay = 219;
        public static final int borderRound = 220;
        public static final int borderRoundPercent = 221;
        public static final int borderWidth = 222;
        /**
         * The underscored border names come after borderWidth, because '_' sorts after 'W'. They
         * come before borderlessButtonStyle, because '_' sorts before 'l'. Any new border* name
         * must respect that same character-code order.
         */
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
        public static final int color = 329;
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
        /**
         * cornerRadius (384) and corner_radius (392) are separate identifiers. The corner_* group
         * follows all cornerSize* entries because of the underscore's sort position.
         */
        public static final int cornerRadius = 384;
        public static final int cornerSize = 385;
        public static final int cornerSizeBottomLeft = 386;
        public static final int cornerSizeBottomRight = 387;
        public static final int cornerSizeTopLeft = 388;
        public static final int cornerSizeTopRight = 389;
        /**
         * The five corner_* names take five consecutive values, 390 to 394. The general
         * corner_radius sits between the bottom and top variants purely because of alphabetical
         * order.
         */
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
        /**
         * duration (453) has no link to defaultDuration (419) other than the name. The two values
         * are unrelated apart from their sort positions.
         */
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
         * framePosition, at 541, is the highest value in this group. Adding names sorted after it
         * would take 542 and up, which stays below the 1264 where the bool group starts.
         */
        public static final int framePosition = 541;
    }

    /**
     * These six identifiers run from 1264 to 1269 with no gaps, in the same character-code name
     * order as the attr group. Their range does not overlap the attr group's range of 61 to 541,
     * so a value here never equals any attr value shown.
     */
    public static final class bool {

        /**
         * The abc_* names come first because they sort before the mtrl_* name. They take 1264
         * through 1268, one value each.
         */
        public static final int abc_action_bar_embed_tabs = 1264;
        public static final int abc_allow_stacked_button_bar = 1265;
        public static final int abc_config_actionMenuItemAllCaps = 1266;
        public static final int abc_config_closeDialogWhenTouchOutside = 1267;
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 1268;
        /**
         * This is the last bool identifier, at 1269, the highest value in this class.
         */
        public static final int mtrl_btn_textappearance_all_caps = 1269;
    }
}
