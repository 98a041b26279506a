package com.cydalin.edit;

/**
 * Holds two nested groups of int constants. Each one is public static final with a literal value,
 * so it is a compile-time constant. The Java compiler copies the number into every class that
 * reads it. If a value here changes, any class compiled against the old value keeps the old number
 * until it is recompiled too.
 */
public final class R2 {

    /**
     * Color values run from 1270 to 1635 with no gaps and no repeats, which makes 366 entries.
     * Names are in ascending order by character code, and each value is one more than the one
     * above it. Adding or removing a name in the middle shifts every later value by one. Any
     * number stored or compared elsewhere would then name a different entry. Because the values
     * are distinct compile-time constants, any of them can be used together as case labels in one
     * switch without a duplicate-label error.
     */
    public static final class color {
        /**
         * This is the lowest color value, and every other color is this value plus its position in
         * the list. For example, abc_tint_default is the 22nd name, so its value is 1270 + 21 =
         * 1291.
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
         * These four names follow ASCII order, not dictionary order. cFF6654 (1337) comes before
         * cardview_dark_background (1338) because the uppercase 'F' sorts before the lowercase
         * 'a'. A name must be inserted by that same rule, or the values after it go out of step
         * with the order of the names.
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
         * colorAccent through colorPrimaryDark (1358 to 1361) come before color_005cbe (1362).
         * Uppercase letters have lower character codes than the underscore, so these names sort
         * first even though they look like a separate set.
         */
        public static final int colorAccent = 1358;
        public static final int colorAlert = 1359;
        public static final int colorPrimary = 1360;
        public static final int colorPrimaryDark = 1361;
        /**
         * Names made of a color_ prefix and letters or digits are used exactly as they stand.
         * Their values come only from their place in the order, 1362 for the first and rising by
         * one. Nothing in the value depends on the characters after the prefix.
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
         * The common_google_signin_btn_ entries take eleven values in a row, 1398 to 1408. The
         * shorter name common_google_signin_btn_tint comes last because 'tint' sorts after
         * 'text_'.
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
        public static final int public_color_292929 = 1571;
        public static final int public_color_black = 1572;
        public static final int public_color_black_50_alpha = 1573;
        /**
         * The public_color_ entries fill 1571 to 1593. Names that share a stem, such as
         * public_color_brand and its variants, sit next to each other, so each variant's value is
         * one more than the name just before it.
         */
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
         * white is 1633, and its two alpha variants follow at 1634 and 1635. 1635 is the highest
         * color value, so any check that a number falls in the color range must include it.
         */
        public static final int white = 1633;
        public static final int white_alpha_60 = 1634;
        public static final int white_alpha_75 = 1635;
    }

    /**
     * Dimension values run from 2029 to 2078 with no gaps, which makes 50 entries. They follow the
     * same ordering rule as the colors. This range does not overlap the color range, whose top is
     * 1635. So, of the two groups shown, a single int from either one tells you which group it
     * came from. The numbers 1636 through 2028 belong to neither group.
     */
    public static final class dimen {
        /**
         * This is the lowest dimension value. Its neighbors follow from their positions:
         * notification_top_pad is the 9th name, so its value is 2029 + 8 = 2037.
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
         * sp_14 sorts among the lowercase s names by character code, after seek_bar_thumb_size
         * (2045) and before sticker_content_height (2047). That gives it 2046. The digits in the
         * name have no effect on the value.
         */
        public static final int sp_14 = 2046;
        public static final int sticker_content_height = 2047;
        public static final int sticker_tab_padding = 2048;
        public static final int subtitle_corner_radius = 2049;
        public static final int subtitle_outline_width = 2050;
        public static final int subtitle_shadow_offset = 2051;
        public static final int subtitle_shadow_radius = 2052;
        public static final int tab_text_size = 2053;
        /**
         * This entry keeps its place in the sequence like any other, at 2054. Removing it would
         * lower every later dimension value by one, down to the last entry at 2078.
         */
        public static final int test_mtrl_calendar_day_cornerSize = 2054;
        public static final int text_align_space = 2055;
        /**
         * The text_size_ names sort by suffix characters, not by size. So l (2056) comes first and
         * xxs (2062) comes last, and the value order does not match any small-to-large order the
         * suffixes might suggest.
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
         * This is the highest dimension value, 2078. A range check over this group must include
         * it, and a new name that sorts after it would get 2079.
         */
        public static final int watermark_item_selected_width = 2078;
    }
}
