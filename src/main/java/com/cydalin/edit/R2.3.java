package com.cydalin.edit;

// Generated identifiers for style and string resources.
public final class R2 {
  /**
   * String resource identifiers. The values run from 4617 to 4732 in steps of one, with no gaps,
   * so the class holds 116 entries (4732 - 4617 + 1). Every field is a static final int
   * initialised from a literal, which makes it a compile-time constant. The compiler copies the
   * number into each class that reads it instead of loading the field at run time. A changed value
   * therefore only reaches classes that are compiled again against this file. It also means these
   * fields can be used as switch case labels and as annotation values, which a non-constant int
   * could not.
   */
  public static final class string {
    /**
     * Entries are listed in ASCII order of their names, and the numbers follow that order. For
     * example, "abc_activity_chooser_view_see_all" (4623) comes before
     * "abc_activitychooserview_choose_application" (4624) because '_' sorts below 'c'. If a name
     * were added in the middle under the same numbering, every later entry would move up by one.
     * Any caller that kept a raw number instead of the field would then point at a different
     * resource.
     */
    public static final int abc_action_bar_home_description = 4617;

    public static final int abc_action_bar_home_description_format = 4618;

    public static final int abc_action_bar_home_subtitle_description_format = 4619;

    public static final int abc_action_bar_up_description = 4620;

    public static final int abc_action_menu_overflow_description = 4621;

    public static final int abc_action_mode_done = 4622;

    public static final int abc_activity_chooser_view_see_all = 4623;

    public static final int abc_activitychooserview_choose_application = 4624;

    public static final int abc_capital_off = 4625;

    public static final int abc_capital_on = 4626;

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
     * This entry follows on directly from the last "abc_" entry (4657 to 4658). The numbering
     * takes no account of name prefixes, so the prefix cannot be read from a value's range.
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

    public static final int app_name = 4675;

    public static final int appbar_scrolling_view_behavior = 4676;

    public static final int apply_all = 4677;

    public static final int apply_to_all = 4678;

    public static final int audio_device = 4679;

    public static final int audio_effects_tab_effects = 4680;

    public static final int audio_extract_none = 4681;

    public static final int audio_extracting = 4682;

    public static final int audio_record_len_too_short = 4683;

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
     * The digits in these names are part of the identifier. They are not parsed anywhere here, and
     * each value is still just the next number in sequence.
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

    public static final int bottom_filter_none = 4729;

    public static final int bottom_filter_original = 4730;

    public static final int bottom_gif_search = 4731;

    /**
     * This is the last string entry, at 4732. The style values begin at 5731, so the two ranges do
     * not overlap. Code that receives one of these ints without knowing its kind can still tell
     * which class it came from, as long as this gap is kept.
     */
    public static final int bottom_gif_tab_title_gif = 4732;
  }

  /**
   * Style resource identifiers, from 5731 to 5929 in steps of one: 199 entries (5929 - 5731 + 1).
   * The same compile-time constant rules apply as for the strings. A value edited here takes
   * effect in other classes only once they are recompiled. Two fields with the same value would
   * clash if both were used as case labels in one switch, and the compiler rejects duplicate
   * labels.
   */
  public static final class style {
    /**
     * The ordering is plain ASCII, not case-insensitive. All capitalised names, such as
     * "Theme_..." and "Widget_...", come before the lower-case ones at the end ("animate_dialog",
     * "dialog", "mainEditBack", ...). This is why those lower-case entries carry the highest
     * numbers.
     */
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth_Bridge = 5731;

    public static final int Theme_MaterialComponents_Light_LargeTouch = 5732;

    public static final int Theme_MaterialComponents_Light_NoActionBar = 5733;

    public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 5734;

    public static final int Theme_MaterialComponents_NoActionBar = 5735;

    public static final int Theme_MaterialComponents_NoActionBar_Bridge = 5736;

    public static final int TimeSelectorDialogStyle = 5737;

    public static final int TransparentTheme = 5738;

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

    public static final int Widget_AppCompat_Button = 5750;

    /**
     * "Widget_AppCompat_ButtonBar" (5751) sorts ahead of "Widget_AppCompat_Button_Borderless"
     * (5753) because 'B' is below '_' in ASCII. This explains why related Button styles appear
     * split apart in the list.
     */
    public static final int Widget_AppCompat_ButtonBar = 5751;

    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 5752;

    public static final int Widget_AppCompat_Button_Borderless = 5753;

    public static final int Widget_AppCompat_Button_Borderless_Colored = 5754;

    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 5755;

    public static final int Widget_AppCompat_Button_Colored = 5756;

    public static final int Widget_AppCompat_Button_Small = 5757;

    public static final int Widget_AppCompat_CompoundButton_CheckBox = 5758;

    public static final int Widget_AppCompat_CompoundButton_RadioButton = 5759;

    public static final int Widget_AppCompat_CompoundButton_Switch = 5760;

    public static final int Widget_AppCompat_DrawerArrowToggle = 5761;

    public static final int Widget_AppCompat_DropDownItem_Spinner = 5762;

    public static final int Widget_AppCompat_EditText = 5763;

    public static final int Widget_AppCompat_ImageButton = 5764;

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

    /**
     * In the same way, "ChipGroup" (5861) comes before the "Chip_" variants (5862 to 5865), since
     * 'G' sorts below '_'.
     */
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

    public static final int Widget_Support_CoordinatorLayout = 5923;

    /**
     * This is the first lower-case style name, and it follows directly after the last capitalised
     * one (5923 to 5924).
     */
    public static final int animate_dialog = 5924;

    public static final int dialog = 5925;

    public static final int mainEditBack = 5926;

    public static final int mainEditBottomLabel = 5927;

    public static final int permission_PermissionActivity = 5928;

    /**
     * This is the last style entry and the highest value in either class (5929). Any range check
     * that uses these numbers as bounds has to include it.
     */
    public static final int toolbarTitle = 5929;
  }
}
