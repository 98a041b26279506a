package com.cydalin.edit;

/**
 * Each nested class groups the int values for one resource type, and callers read them as
 * R2.<type>.<name>. Every field is a static final int set from a literal, so Java treats it as a
 * compile-time constant. That lets it appear in annotation arguments and in switch case labels. It
 * also means the compiler copies the number into every class that uses it. If a value here
 * changes, every dependent class must be recompiled, or it keeps the old number with no error.
 */
public final class R2 {



    /**
     * Values in this class rise by exactly one per field, in field-name order: 3158 for BOTTOM_END
     * up to 3246 for always. Inserting or removing one name shifts the value of every name sorted
     * after it. Any number stored or compared outside this class then points at a different entry.
     */
    public static final class id {
        /**
         * The sort is by character code, not case-insensitive. That is why every name starting
         * with an uppercase letter, BOTTOM_END through Translate (3158 to 3181), comes before the
         * lowercase names starting at accelerate (3182).
         */
        public static final int BOTTOM_END = 3158;
        public static final int BOTTOM_START = 3159;
        public static final int BaseQuickAdapter_databinding_support = 3160;
        public static final int BaseQuickAdapter_dragging_support = 3161;
        public static final int BaseQuickAdapter_swiping_support = 3162;
        public static final int BaseQuickAdapter_viewholder_support = 3163;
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
        public static final int Scale = 3178;
        public static final int TOP_END = 3179;
        public static final int TOP_START = 3180;
        public static final int Translate = 3181;
        public static final int accelerate = 3182;
        public static final int accessibility_action_clickable_span = 3183;
        /**
         * The numeric suffix is sorted as text, so _10 through _19 come between _1 and _2. For
         * example, _0 is 3184, _1 is 3185, _10 is 3186, _19 is 3195, and _2 is 3196. The value for
         * action n is therefore not 3184 + n. Map a suffix to its constant by name, never by
         * adding an offset.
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
        /**
         * This value is 3196, one past _19 (3195), and not 3186 as a base-plus-index formula would
         * give. _3 through _9 likewise sit after _30 and _31.
         */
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
        /**
         * _4 is 3210, directly after _31 (3209). This confirms that the last ten suffixes follow
         * the two-digit ones rather than their numeric neighbours.
         */
        public static final int accessibility_custom_action_4 = 3210;
        public static final int accessibility_custom_action_5 = 3211;
        public static final int accessibility_custom_action_6 = 3212;
        public static final int accessibility_custom_action_7 = 3213;
        public static final int accessibility_custom_action_8 = 3214;
        public static final int accessibility_custom_action_9 = 3215;
        /**
         * The lowercase "action" names also follow plain character order. action0 (3216) comes
         * before actionDown (3217), and actionDown comes before action_bar (3220), because '0' and
         * uppercase letters sort before '_'.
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
        public static final int add = 3239;
        public static final int adjust_height = 3240;
        public static final int adjust_width = 3241;
        public static final int alertTitle = 3242;
        public static final int aligned = 3243;
        public static final int all = 3244;
        public static final int allStates = 3245;
        /**
         * This is the highest id in this class. All ids here fall in 3158..3246, below the integer
         * range that starts at 4289.
         */
        public static final int always = 3246;
    }

    /**
     * Layout values run from 4313 to 4615, one per field, in name order. The block starts right
     * after the last integer value (4312) and ends right before the single plurals value (4616).
     * So the five types are numbered in alphabetical order of their type names (id, integer,
     * layout, plurals, string), not in the order the classes appear in this file.
     */
    public static final class layout {
        /**
         * The names beginning with abc_ take the lowest layout values, 4313 to 4341, only because
         * "abc" sorts first. The value says nothing about which module a layout comes from.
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
         * Names are used exactly as spelled, including forms such as fragmet_, resoure and broder
         * further down. Renaming a field here without renaming the matching resource would make
         * the sort order, and so the values, disagree with the resource set they are read against.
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
        /**
         * The fragmet_ entries (4452 to 4455) sort after fragment_timeline_base (4451) because 't'
         * follows 'n' in "fragmen" versus "fragmet". They are therefore not next to the other
         * fragment_ layouts.
         */
        public static final int fragmet_audio_effects = 4452;
        public static final int fragmet_music_extract = 4453;
        public static final int fragmet_music_market_resource = 4454;
        public static final int fragmet_sticker_commom = 4455;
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
         * The test_ layouts occupy 4599 to 4607 inside the same continuous run. Removing them
         * would lower every layout value from text_view_with_line_height_from_appearance (4608)
         * onward by nine.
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
         * This is the last layout value. The next number, 4616, belongs to plurals, so adding a
         * layout name that sorts after widget_cycle_view would collide unless the plurals value
         * moves too.
         */
        public static final int widget_cycle_view = 4615;
    }

    /**
     * Integer resource ids run from 4289 to 4312 in name order. These are ids that refer to
     * integer resources, not the integer values themselves. For example,
     * bottom_sheet_slide_duration is 4294 here, which is a resource id and not a duration.
     */
    public static final class integer {
        /**
         * The two abc_config_ names come first (4289, 4290) only through alphabetical sorting, as
         * in the layout block.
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
        /**
         * This is an identifier for the integer resource of that name. Reading it as a version
         * number would give 4299, which is only its position in this sequence.
         */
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
        public static final int status_bar_notification_info_maxnum = 4312;
    }

    /**
     * This class holds one id, 4616, one past the last layout (4615) and alphabetically between
     * layout and string.
     */
    public static final class plurals {
        /**
         * The id selects a plurals resource, which needs a count to choose its wording. It is a
         * different resource type from the string ids below, even though both are plain ints.
         */
        public static final int mtrl_badge_content_description = 4616;
    }

    /**
     * String ids here run from 5154 to 5167, one per name in alphabetical order, so
     * transcode_failed_tip is the lowest and youtube_notice the highest.
     */
    public static final class string {
        /**
         * All fields in every class here share the int type. The compiler cannot stop a layout id
         * from being passed where a string id is expected, so the value ranges above are the only
         * way to tell the types apart at run time.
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
        /**
         * youtube (5166) sorts before youtube_notice (5167) because a shorter name that is a
         * prefix of another always sorts first. Likewise what_app (5162) comes before
         * whatsapp_notice (5163), since '_' has a lower character code than 's'.
         */
        public static final int youtube = 5166;
        public static final int youtube_notice = 5167;
    }


}
