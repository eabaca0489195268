/*
 * Holds named int constants and nothing else: there are no methods and no mutable fields, so there
 * is no shared state and no call order to keep. Ten of the eleven nested classes each own one
 * block of 65536 values, and the blocks sit back to back from Drawables at 2130837504 up to Ids at
 * 2131427328, so a value from one group never equals a value from another. Every field is static
 * final and set from a literal, so Java treats each one as a compile-time constant and copies it
 * into any class that reads it; a changed number here reaches those readers only when they are
 * recompiled.
 */
package com.obvato.contour4k;

/**
 * Final outer holder whose only members are the nested groups, so it cannot be subclassed. Callers
 * reach a value through both names, such as ResourceIds.Strings.ok, because the same simple name
 * can appear in more than one group with a different number.
 */
public final class ResourceIds {
	/**
	 * Values here run from 2131099648 up to 2131099892 in two consecutive runs. The first run
	 * covers 2131099648 to 2131099869 in name order. The second, from 2131099870 to 2131099892,
	 * holds 23 names that are spread through the alphabetical list.
	 */
	public final static class Strings {
		/**
		 * Lowest Strings value and the start of its 65536-wide block: 2131099648 sits exactly
		 * 65536 above Raw's first value, 2131034112, and 65536 below Colors' first value,
		 * 2131165184.
		 */
		public final static int activate = 2131099648;
		public final static int app_name = 2131099649;
		public final static int auto_power_off = 2131099650;
		public final static int auto_power_off_1_min = 2131099651;
		public final static int auto_power_off_2_min = 2131099652;
		public final static int auto_power_off_5_min = 2131099653;
		public final static int auto_waking_up = 2131099654;
		public final static int auto_waking_up_canceling = 2131099655;
		public final static int autoconnect_30sec_fail = 2131099656;
		public final static int autoconnect_info_emtpy = 2131099657;
		public final static int before_share_hint = 2131099658;
		public final static int ble_card_warning = 2131099659;
		public final static int ble_card_warning_title = 2131099660;
		public final static int ble_connected = 2131099661;
		public final static int ble_disconnected = 2131099662;
		public final static int ble_error_bluetooth_not_supported = 2131099663;
		public final static int ble_label_data = 2131099664;
		public final static int ble_label_device_address = 2131099665;
		public final static int ble_label_state = 2131099666;
		/**
		 * First entry of the second run. Its 2131099870 is one past zoom_wide's 2131099869, even
		 * though the name sorts among the ble_ entries. A new name can therefore fall anywhere in
		 * the list without its number following its neighbours.
		 */
		public final static int ble_mac_address = 2131099870;
		public final static int ble_mac_name = 2131099871;
		/**
		 * Back in the first run: 2131099667 follows ble_label_state's 2131099666 directly,
		 * skipping over the two ble_mac_ entries above, whose values belong to the second run.
		 */
		public final static int ble_menu_connect = 2131099667;
		public final static int ble_menu_disconnect = 2131099668;
		public final static int ble_menu_scan = 2131099669;
		public final static int ble_menu_stop = 2131099670;
		public final static int ble_no_data = 2131099671;
		public final static int ble_not_supported = 2131099672;
		public final static int ble_title_devices = 2131099673;
		public final static int ble_unknown_characteristic = 2131099674;
		public final static int ble_unknown_device = 2131099675;
		public final static int ble_unknown_service = 2131099676;
		public final static int ble_wake_up_done = 2131099677;
		public final static int ble_wifi_not_connect_msg = 2131099678;
		/**
		 * Names sort as text, not by the number inside them. As a result, burst_10shots_1sec
		 * (2131099679) gets a lower value than burst_3shots_1sec (2131099681), and comparing these
		 * values does not order the shot counts.
		 */
		public final static int burst_10shots_1sec = 2131099679;
		public final static int burst_10shots_2sec = 2131099680;
		public final static int burst_3shots_1sec = 2131099681;
		public final static int burst_5shots_1sec = 2131099682;
		public final static int butst_shot = 2131099683;
		public final static int camera_gallery = 2131099684;
		/**
		 * Short general words such as cancel, done, no, ok and yes have their own entries. Each
		 * one is a distinct value within this group, so a check against one never matches another.
		 */
		public final static int cancel = 2131099685;
		public final static int card_error = 2131099686;
		public final static int charger = 2131099687;
		public final static int complete = 2131099688;
		public final static int connect_fail_msg = 2131099689;
		public final static int connect_option = 2131099690;
		public final static int connecting = 2131099691;
		public final static int connection_start = 2131099692;
		public final static int cyclic = 2131099693;
		public final static int date = 2131099694;
		public final static int date_stamp_photo = 2131099695;
		public final static int date_stamp_video = 2131099696;
		/**
		 * date_time (2131099697) and date_time_setting (2131099698) are adjacent because one name
		 * is a prefix of the other, and a prefix sorts first.
		 */
		public final static int date_time = 2131099697;
		public final static int date_time_setting = 2131099698;
		public final static int delete = 2131099699;
		public final static int delete_all_image_confirm = 2131099700;
		public final static int delete_complete = 2131099701;
		public final static int delete_more_image_confirm = 2131099702;
		public final static int delete_one_image_confirm = 2131099703;
		public final static int delete_uncomplete = 2131099704;
		public final static int deleting = 2131099705;
		public final static int device_date_time_error = 2131099706;
		public final static int device_name = 2131099707;
		/**
		 * Second-run entry at 2131099872. The device_name entry just above it belongs to the first
		 * run at 2131099707, so the two values are far apart despite the near-identical names.
		 */
		public final static int device_name_dedault = 2131099872;
		public final static int disconnect_msg = 2131099708;
		public final static int done = 2131099709;
		public final static int download = 2131099710;
		public final static int download_complete = 2131099711;
		public final static int download_image_confirm = 2131099712;
		public final static int download_uncomplete = 2131099713;
		public final static int download_with_delete = 2131099714;
		/**
		 * The download_with_delete family takes four consecutive values from 2131099714 to
		 * 2131099717, with the bare name first because it is a prefix of the other three.
		 */
		public final static int download_with_delete_always_ask = 2131099715;
		public final static int download_with_delete_delete = 2131099716;
		public final static int download_with_delete_save = 2131099717;
		public final static int dsc_pre_name = 2131099873;
		public final static int eis = 2131099718;
		public final static int end = 2131099719;
		/**
		 * ev (2131099874) belongs to the second run, while evb just below (2131099720) is in the
		 * first. Neighbouring names here do not imply neighbouring values.
		 */
		public final static int ev = 2131099874;
		public final static int evb = 2131099720;
		public final static int folder_fail = 2131099721;
		public final static int format_sd = 2131099722;
		public final static int format_sd_ask = 2131099723;
		public final static int format_sd_confirm = 2131099724;
		public final static int formatting = 2131099725;
		/**
		 * Lexical order puts frame_rate_15 and frame_rate_30 between frame_rate_1 and
		 * frame_rate_5. The values 2131099726 to 2131099729 follow that text order, not the frame
		 * counts.
		 */
		public final static int frame_rate_1 = 2131099726;
		public final static int frame_rate_15 = 2131099727;
		public final static int frame_rate_30 = 2131099728;
		public final static int frame_rate_5 = 2131099729;
		/**
		 * The three fw_upgrade entries take consecutive second-run values, 2131099875 to
		 * 2131099877, in name order.
		 */
		public final static int fw_upgrade = 2131099875;
		public final static int fw_upgrade_done_msg = 2131099876;
		public final static int fw_upgrade_msg = 2131099877;
		public final static int g_sensor = 2131099730;
		public final static int go = 2131099731;
		/**
		 * The five group_ entries run from 2131099732 to 2131099736 in name order, one value apart
		 * each.
		 */
		public final static int group_about = 2131099732;
		public final static int group_camera_gallery = 2131099733;
		public final static int group_general = 2131099734;
		public final static int group_photo = 2131099735;
		public final static int group_video = 2131099736;
		public final static int guide_checkbox_msg = 2131099737;
		public final static int guide_msg = 2131099738;
		public final static int guide_title = 2131099739;
		public final static int high = 2131099740;
		/**
		 * Same text ordering as frame_rate: interval_10, 30, 5 and 60 take 2131099741 to
		 * 2131099744 in that order. The 5-second entry therefore sits above the 30-second one.
		 */
		public final static int interval_10_sec = 2131099741;
		public final static int interval_30_sec = 2131099742;
		public final static int interval_5_sec = 2131099743;
		public final static int interval_60_sec = 2131099744;
		public final static int interval_time = 2131099745;
		public final static int ldc = 2131099746;
		public final static int loop_recording_10_min = 2131099747;
		public final static int loop_recording_30_min = 2131099748;
		public final static int loop_recording_time = 2131099749;
		public final static int low = 2131099750;
		/**
		 * m_03 through m_20 are six consecutive values, 2131099751 to 2131099756. The matching p_
		 * set starts at 2131099785, so an m_ value and its p_ counterpart always differ by 34.
		 */
		public final static int m_03 = 2131099751;
		public final static int m_07 = 2131099752;
		public final static int m_10 = 2131099753;
		public final static int m_13 = 2131099754;
		public final static int m_17 = 2131099755;
		public final static int m_20 = 2131099756;
		public final static int make_video = 2131099757;
		public final static int make_video_complete = 2131099758;
		public final static int make_video_fail = 2131099759;
		/**
		 * The three max_exposure entries at 2131099760 to 2131099762 are followed directly by
		 * max_exposure_time at 2131099763. The prefix rule does not put it first here because the
		 * comparison stops at the differing character after the shared max_exposure_.
		 */
		public final static int max_exposure_1_3 = 2131099760;
		public final static int max_exposure_1_6 = 2131099761;
		public final static int max_exposure_1_8 = 2131099762;
		public final static int max_exposure_time = 2131099763;
		public final static int max_iso = 2131099764;
		/**
		 * Lexical order gives max_iso_100, 1600, 200, 400, 800 the values 2131099765 to
		 * 2131099769. The 1600 entry ranks second, not last.
		 */
		public final static int max_iso_100 = 2131099765;
		public final static int max_iso_1600 = 2131099766;
		public final static int max_iso_200 = 2131099767;
		public final static int max_iso_400 = 2131099768;
		public final static int max_iso_800 = 2131099769;
		public final static int med = 2131099770;
		public final static int media_gallery = 2131099771;
		public final static int memory_full = 2131099772;
		/**
		 * The name menu_settings also exists in Ids, with value 2131427594. The two are distinct
		 * numbers in separate blocks, so which one a caller gets depends only on the group it
		 * names.
		 */
		public final static int menu_settings = 2131099773;
		public final static int no = 2131099774;
		/**
		 * no_dsc_name and noise_reduction come from the second run (2131099878, 2131099879), while
		 * no just above sits in the first run at 2131099774.
		 */
		public final static int no_dsc_name = 2131099878;
		public final static int noise_reduction = 2131099879;
		public final static int off = 2131099775;
		public final static int ok = 2131099776;
		public final static int oled_standby_type = 2131099777;
		public final static int oled_standby_type_5_sec_date_time = 2131099778;
		public final static int oled_standby_type_5_sec_off = 2131099779;
		public final static int oled_standby_type_always_on = 2131099780;
		public final static int on = 2131099781;
		public final static int over_selected_files = 2131099782;
		public final static int over_selected_size = 2131099783;
		public final static int over_storage_size = 2131099784;
		/**
		 * p_03 starts at 2131099785 and p_20 ends at 2131099790. Each p_ value is its m_
		 * counterpart plus 34: for example, m_13 is 2131099754 and p_13 is 2131099788.
		 */
		public final static int p_03 = 2131099785;
		public final static int p_07 = 2131099786;
		public final static int p_10 = 2131099787;
		public final static int p_13 = 2131099788;
		public final static int p_17 = 2131099789;
		public final static int p_20 = 2131099790;
		public final static int password = 2131099791;
		public final static int password_hint = 2131099792;
		public final static int permission_always_deny_msg = 2131099793;
		public final static int permission_deny_msg = 2131099794;
		public final static int phone_gallery = 2131099795;
		public final static int photo_burst = 2131099796;
		public final static int photo_resolution = 2131099797;
		/**
		 * Each photo_resolution size has two entries with far-apart values. The plain one is in
		 * the first run and the _1 variant in the second: 12m is 2131099798 while 12m_1 is
		 * 2131099880.
		 */
		public final static int photo_resolution_12m = 2131099798;
		public final static int photo_resolution_12m_1 = 2131099880;
		public final static int photo_resolution_2m = 2131099799;
		public final static int photo_resolution_2m_1 = 2131099881;
		public final static int photo_resolution_5m = 2131099800;
		public final static int photo_resolution_5m_1 = 2131099882;
		public final static int photo_resolution_8m = 2131099801;
		public final static int photo_resolution_8m_1 = 2131099883;
		public final static int photo_single = 2131099802;
		public final static int photo_type = 2131099803;
		public final static int photo_type_burst = 2131099804;
		public final static int photo_type_single = 2131099805;
		public final static int recording_start_error_slow_card = 2131099806;
		public final static int reset = 2131099807;
		public final static int reset_sd_ask = 2131099808;
		public final static int reset_sd_confirm = 2131099809;
		public final static int retry = 2131099810;
		public final static int searching = 2131099811;
		public final static int send_sns_hint = 2131099812;
		public final static int sh_button = 2131099813;
		public final static int share = 2131099814;
		public final static int show_password = 2131099815;
		public final static int shutter_button = 2131099816;
		public final static int sound_volume = 2131099817;
		/**
		 * The four spref_name_ entries for ble and wifi take second-run values 2131099884 to
		 * 2131099887, in name order.
		 */
		public final static int spref_name_ble_address = 2131099884;
		public final static int spref_name_ble_device_name = 2131099885;
		/**
		 * The only spref_name_ entry in the first run, at 2131099818, sits between sound_volume
		 * and ssid in value order.
		 */
		public final static int spref_name_download_with_delete = 2131099818;
		public final static int spref_name_wifi_pass_word = 2131099886;
		public final static int spref_name_wifi_ssid = 2131099887;
		/**
		 * ssid (2131099819) and wifi_ssid (2131099891) are separate entries in different runs, so
		 * code choosing between them must name the exact field.
		 */
		public final static int ssid = 2131099819;
		public final static int ssid_hint = 2131099820;
		public final static int start = 2131099821;
		public final static int tab_camera = 2131099822;
		public final static int tab_network = 2131099823;
		public final static int time_lapse = 2131099824;
		public final static int time_lapse_check = 2131099825;
		public final static int title_activity_main = 2131099826;
		public final static int trigger_mode = 2131099827;
		public final static int user_guide = 2131099828;
		public final static int user_guide_btn = 2131099829;
		public final static int version = 2131099830;
		public final static int video_loop = 2131099831;
		public final static int video_normal = 2131099832;
		public final static int video_resolution = 2131099833;
		/**
		 * video_resolution values follow text order within each size. 1080p100 (2131099834) and
		 * 1080p120 come before 1080p25, so the number after p does not rise with the value.
		 */
		public final static int video_resolution_1080p100 = 2131099834;
		public final static int video_resolution_1080p120 = 2131099835;
		public final static int video_resolution_1080p25 = 2131099836;
		public final static int video_resolution_1080p30 = 2131099837;
		public final static int video_resolution_1080p50 = 2131099838;
		public final static int video_resolution_1080p60 = 2131099839;
		/**
		 * The two 2040p entries are in the second run at 2131099888 and 2131099889. The 2160p
		 * entries that follow them in the list are back in the first run at 2131099840 and
		 * 2131099841.
		 */
		public final static int video_resolution_2040p25 = 2131099888;
		public final static int video_resolution_2040p30 = 2131099889;
		public final static int video_resolution_2160p25 = 2131099840;
		public final static int video_resolution_2160p30 = 2131099841;
		public final static int video_resolution_480p200 = 2131099842;
		public final static int video_resolution_480p240 = 2131099843;
		public final static int video_resolution_480p25 = 2131099844;
		public final static int video_resolution_480p30 = 2131099845;
		public final static int video_resolution_720p100 = 2131099846;
		public final static int video_resolution_720p120 = 2131099847;
		public final static int video_resolution_720p25 = 2131099848;
		public final static int video_resolution_720p30 = 2131099849;
		public final static int video_resolution_720p50 = 2131099850;
		public final static int video_resolution_720p60 = 2131099851;
		/**
		 * video_switch_1 and video_switch_2 are adjacent at 2131099852 and 2131099853. They are
		 * followed by the three video_type entries at 2131099854 to 2131099856.
		 */
		public final static int video_switch_1 = 2131099852;
		public final static int video_switch_2 = 2131099853;
		public final static int video_type = 2131099854;
		public final static int video_type_loop = 2131099855;
		public final static int video_type_normal = 2131099856;
		public final static int wake_up = 2131099857;
		public final static int warning = 2131099858;
		public final static int wifi = 2131099859;
		public final static int wifi_not_connect_msg = 2131099860;
		/**
		 * wifi_password, wifi_ssid and wifi_ssid_label finish the second run at 2131099890 to
		 * 2131099892. 2131099892 is the highest value in Strings.
		 */
		public final static int wifi_password = 2131099890;
		public final static int wifi_scan = 2131099861;
		public final static int wifi_ssid = 2131099891;
		public final static int wifi_ssid_label = 2131099892;
		public final static int wlan_date_stamp_off = 2131099862;
		public final static int wlan_fail_hint = 2131099863;
		public final static int yes = 2131099864;
		public final static int zero = 2131099865;
		public final static int zoom = 2131099866;
		public final static int zoom_narrow = 2131099867;
		public final static int zoom_normal = 2131099868;
		/**
		 * Highest first-run value, 2131099869. The second run picks up exactly one above it at
		 * ble_mac_address.
		 */
		public final static int zoom_wide = 2131099869;
	}
	/**
	 * Two values, 2131296256 and 2131296257, at the start of their own block, 65536 above Dimens.
	 */
	public final static class Style {
		public final static int AppBaseTheme = 2131296256;
		public final static int AppTheme = 2131296257;
	}
	/**
	 * Three consecutive values from 2131034112 to 2131034114, in name order. The block sits
	 * directly below Strings.
	 */
	public final static class Raw {
		public final static int fw0000 = 2131034112;
		public final static int fw6800 = 2131034113;
		public final static int h264_test_vga_0046 = 2131034114;
	}
	/**
	 * Two consecutive values starting at 2130968576, the block between Layouts and Raw.
	 */
	public final static class Anim {
		public final static int bg_sub_menu_body = 2130968576;
		public final static int bg_sub_menu_title = 2130968577;
	}
	/**
	 * Single value, 2131361792. It is the first in its block and does not collide with the main
	 * entries in Strings or Ids, nor with Layouts.style_main_menu.
	 */
	public final static class Menu2 {
		public final static int main = 2131361792;
	}
	/**
	 * Thirty-six consecutive values from 2130903040 to 2130903075, in name order. The ui_ entries
	 * come in land/port pairs where the port value is always the land value plus one.
	 */
	public final static class Layouts {
		/**
		 * Lowest Layouts value, 2130903040, which is exactly 65536 above Drawables' first value,
		 * 2130837504.
		 */
		public final static int actionbar_indeterminate_progress = 2130903040;
		public final static int custom_live_view_mode_list_item = 2130903041;
		public final static int custom_settingmenu_list_item = 2130903042;
		public final static int custom_settingmenu_list_title = 2130903043;
		public final static int listitem_device = 2130903044;
		public final static int style_grid = 2130903045;
		public final static int style_horizontal_scroll_range_select_bar = 2130903046;
		public final static int style_listview_item = 2130903047;
		public final static int style_liveview_user_guide = 2130903048;
		public final static int style_main_menu = 2130903049;
		public final static int style_singleview_flipper = 2130903050;
		public final static int style_singleview_item = 2130903051;
		public final static int style_splash_screen = 2130903052;
		public final static int style_sub_menu = 2130903053;
		public final static int style_wifimenu_password = 2130903054;
		/**
		 * First land/port pair: 2130903055 and 2130903056. The same plus-one step holds for all
		 * ten ui_ pairs through wlansettingview.
		 */
		public final static int ui_blemenu_land = 2130903055;
		public final static int ui_blemenu_port = 2130903056;
		public final static int ui_cameragallery_land = 2130903057;
		public final static int ui_cameragallery_port = 2130903058;
		/**
		 * ui_debugpage is the only ui_ entry without a land/port partner. It sits alone at
		 * 2130903059 between the cameragallery and liveview pairs.
		 */
		public final static int ui_debugpage = 2130903059;
		public final static int ui_liveview_land = 2130903060;
		public final static int ui_liveview_port = 2130903061;
		public final static int ui_photegallery_land = 2130903062;
		public final static int ui_photegallery_port = 2130903063;
		public final static int ui_settingmenu_land = 2130903064;
		public final static int ui_settingmenu_port = 2130903065;
		public final static int ui_singleview_land = 2130903066;
		public final static int ui_singleview_port = 2130903067;
		public final static int ui_videomaking_land = 2130903068;
		public final static int ui_videomaking_port = 2130903069;
		public final static int ui_wakeupinfoview_land = 2130903070;
		public final static int ui_wakeupinfoview_port = 2130903071;
		public final static int ui_wifimenu_land = 2130903072;
		public final static int ui_wifimenu_port = 2130903073;
		public final static int ui_wlansettingview_land = 2130903074;
		/**
		 * Highest Layouts value, 2130903075. The next value, 2130903076, would still fall inside
		 * this block, since the block only ends at Anim's 2130968576.
		 */
		public final static int ui_wlansettingview_port = 2130903075;
	}
	/**
	 * Values span 2131427328 (settingmenu_list_icon) to 2131427594 (menu_settings). Here the list
	 * is in name order but the numbers are not, so a field's neighbours in the list tell nothing
	 * about its value.
	 */
	public final static class Ids {
		/**
		 * The two cameragallery cancel entries are 2131427388 and 2131427391, three apart. The
		 * Delete entry at 2131427390 falls between them, which shows that the numbers interleave
		 * across names.
		 */
		public final static int B_ui_cameragallery_Cancel1 = 2131427388;
		public final static int B_ui_cameragallery_Cancel2 = 2131427391;
		public final static int B_ui_cameragallery_Delete = 2131427390;
		public final static int B_ui_cameragallery_Download = 2131427387;
		public final static int B_ui_cameragallery_MediaGallery = 2131427384;
		public final static int B_ui_cameragallery_PhoneGallery = 2131427385;
		public final static int B_ui_cameragallery_SwitchGallery = 2131427370;
		public final static int B_ui_debugpage_btnOK = 2131427402;
		public final static int B_ui_livew_ModeMenu_Burst_String = 2131427462;
		public final static int B_ui_livew_ModeMenu_Single_String = 2131427458;
		public final static int B_ui_livew_ModeMenu_TimeLapse_String = 2131427460;
		public final static int B_ui_livew_ModeMenu_Video_String = 2131427464;
		/**
		 * The phonegallery cancel entries step by three: 2131427517, 2131427520 and 2131427523.
		 */
		public final static int B_ui_phonegallery_Cancel1 = 2131427517;
		public final static int B_ui_phonegallery_Cancel2 = 2131427520;
		public final static int B_ui_phonegallery_Cancel3 = 2131427523;
		public final static int B_ui_phonegallery_Delete = 2131427519;
		public final static int B_ui_phonegallery_MakeVideo = 2131427522;
		public final static int B_ui_phonegallery_MediaGallery = 2131427513;
		public final static int B_ui_phonegallery_PhoneGallery = 2131427514;
		public final static int B_ui_phonegallery_Share = 2131427516;
		public final static int B_ui_phonegallery_SwitchGallery = 2131427493;
		public final static int B_ui_settingmenu_btnCameraTab = 2131427532;
		public final static int B_ui_settingmenu_btnNetworkTab = 2131427533;
		public final static int B_ui_singleview_videoPlayButton = 2131427553;
		public final static int B_ui_videomaking_SwitchFrameRate = 2131427560;
		public final static int B_ui_wakeupinfo_btnUserGuide = 2131427570;
		public final static int CB_ui_liveview_GuideCheck = 2131427351;
		public final static int CHSV_ui_singleview_ImageView = 2131427542;
		public final static int CHSV_ui_videomaking_ImageView = 2131427555;
		/**
		 * Names sort by character code, so uppercase letters come before lowercase.
		 * DebugLevelEditText precedes DebugLevellabel because E (69) is below l (108), and every
		 * capitalised prefix group comes before the lowercase names near the end.
		 */
		public final static int DebugLevelEditText = 2131427401;
		public final static int DebugLevellabel = 2131427400;
		public final static int ET_style_wifimenu_passwordEditText = 2131427361;
		public final static int FL_ui_cameragallery_busyLayout = 2131427396;
		public final static int FL_ui_livew_BurstState = 2131427421;
		public final static int FL_ui_livew_CapturePhotoState = 2131427415;
		public final static int FL_ui_livew_LoopVideoState = 2131427445;
		public final static int FL_ui_livew_TimeLapseRecordState = 2131427438;
		public final static int FL_ui_livew_TimeLapseState = 2131427431;
		public final static int FL_ui_phonegallery_GreyBG = 2131427528;
		public final static int FL_ui_settingmenu_GreyBG = 2131427535;
		public final static int FL_ui_videomaking_GreyBG = 2131427566;
		public final static int FL_ui_videomaking_SelectScrollBar = 2131427556;
		public final static int FL_ui_wlan_setting_GreyBG = 2131427593;
		public final static int FrameLayout1 = 2131427403;
		public final static int GV_ui_cameragallery_cameraGridView = 2131427382;
		public final static int GV_ui_phonegallery_phoneGridView = 2131427510;
		public final static int HSV_ui_livew_EVSetMean = 2131427469;
		/**
		 * In value order the BLE return entry (2131427363) comes before disconnect (2131427364),
		 * the reverse of their name order. The Wifi pair repeats the same pattern at 2131427580
		 * and 2131427581.
		 */
		public final static int IB_ui_BLE_btnDisconnect = 2131427364;
		public final static int IB_ui_BLE_btnReturn = 2131427363;
		public final static int IB_ui_Wifi_btnDisconnect = 2131427581;
		public final static int IB_ui_Wifi_btnReturn = 2131427580;
		public final static int IB_ui_cameragallery_DeleteInfoIcon = 2131427379;
		public final static int IB_ui_cameragallery_DownloadInfoIcon = 2131427375;
		public final static int IB_ui_cameragallery_SwitchGalleryArrow = 2131427371;
		public final static int IB_ui_cameragallery_btnDeleteSelectAll = 2131427381;
		public final static int IB_ui_cameragallery_btnDeleteTab = 2131427373;
		public final static int IB_ui_cameragallery_btnDownloadSelectAll = 2131427377;
		public final static int IB_ui_cameragallery_btnDownloadTab = 2131427372;
		public final static int IB_ui_cameragallery_btnReturn = 2131427369;
		public final static int IB_ui_debugpage_btnReturn = 2131427399;
		public final static int IB_ui_livew_CaptureButton = 2131427454;
		public final static int IB_ui_livew_EVButton = 2131427407;
		/**
		 * The thirteen EV button values are consecutive, but in value order they run from p20 at
		 * 2131427470 down to p03, then 0ev at 2131427476, then m03 up to m20 at 2131427482.
		 */
		public final static int IB_ui_livew_EV_ImageButton0ev = 2131427476;
		/**
		 * The Left entry takes 2131427483, one past m20. The Right entry, two lines below, sits
		 * lower at 2131427468, before the run of EV buttons.
		 */
		public final static int IB_ui_livew_EV_ImageButtonLeft = 2131427483;
		public final static int IB_ui_livew_EV_ImageButtonRight = 2131427468;
		public final static int IB_ui_livew_EV_ImageButtonm03 = 2131427477;
		public final static int IB_ui_livew_EV_ImageButtonm07 = 2131427478;
		public final static int IB_ui_livew_EV_ImageButtonm10 = 2131427479;
		public final static int IB_ui_livew_EV_ImageButtonm13 = 2131427480;
		public final static int IB_ui_livew_EV_ImageButtonm17 = 2131427481;
		public final static int IB_ui_livew_EV_ImageButtonm20 = 2131427482;
		public final static int IB_ui_livew_EV_ImageButtonp03 = 2131427475;
		public final static int IB_ui_livew_EV_ImageButtonp07 = 2131427474;
		public final static int IB_ui_livew_EV_ImageButtonp10 = 2131427473;
		public final static int IB_ui_livew_EV_ImageButtonp13 = 2131427472;
		public final static int IB_ui_livew_EV_ImageButtonp17 = 2131427471;
		public final static int IB_ui_livew_EV_ImageButtonp20 = 2131427470;
		/**
		 * Returnbtn (2131427466) and the EV title entry (2131427467) come just before Right, and
		 * the HSV EV entry at 2131427469 comes just after it.
		 */
		public final static int IB_ui_livew_EV_Returnbtn = 2131427466;
		public final static int IB_ui_livew_ModeButton = 2131427455;
		public final static int IB_ui_livew_SettingButton = 2131427409;
		public final static int IB_ui_livew_ThumbnailButton = 2131427452;
		public final static int IB_ui_phonegallery_DeleteInfoIcon = 2131427503;
		public final static int IB_ui_phonegallery_MakeVideoInfoIcon = 2131427507;
		public final static int IB_ui_phonegallery_ShareInfoIcon = 2131427499;
		public final static int IB_ui_phonegallery_SwitchGalleryArrow = 2131427494;
		public final static int IB_ui_phonegallery_btnDeleteSelectAll = 2131427505;
		public final static int IB_ui_phonegallery_btnDeleteTab = 2131427497;
		public final static int IB_ui_phonegallery_btnMakeVideoSelectAll = 2131427509;
		public final static int IB_ui_phonegallery_btnMakeVideoTab = 2131427495;
		public final static int IB_ui_phonegallery_btnReturn = 2131427492;
		public final static int IB_ui_phonegallery_btnShareSelectAll = 2131427501;
		public final static int IB_ui_phonegallery_btnShareTab = 2131427496;
		public final static int IB_ui_settingmenu_btnReturn = 2131427531;
		/**
		 * Singleview tab values: MultiView 2131427546, CreateMovie 2131427547, Share 2131427548
		 * and Delete 2131427549. This consecutive order differs from the order the names appear
		 * in.
		 */
		public final static int IB_ui_singleview_btnCreateMovieTab = 2131427547;
		public final static int IB_ui_singleview_btnDeleteTab = 2131427549;
		public final static int IB_ui_singleview_btnMultiViewTab = 2131427546;
		public final static int IB_ui_singleview_btnReturn = 2131427545;
		public final static int IB_ui_singleview_btnShareTab = 2131427548;
		public final static int IB_ui_videomaking_SwitchFrameRateArrow = 2131427561;
		public final static int IB_ui_videomaking_btnMake = 2131427562;
		public final static int IB_ui_videomaking_btnReturn = 2131427559;
		public final static int IB_ui_wakeupinfo_btnReturn = 2131427568;
		public final static int IB_ui_wakeupinfo_btnScanWifi = 2131427576;
		public final static int IB_ui_wakeupinfo_btnWakeup = 2131427573;
		public final static int IV_main_menu_selectPoint = 2131427353;
		public final static int IV_sub_menu_selectPoint = 2131427358;
		public final static int IV_ui_BLE_previous_work = 2131427367;
		public final static int IV_ui_Wifi_previous_work = 2131427584;
		public final static int IV_ui_livew_Battery = 2131427406;
		public final static int IV_ui_livew_EV_title = 2131427467;
		public final static int IV_ui_livew_Iso = 2131427408;
		public final static int IV_ui_livew_ModeMenu_Burst = 2131427461;
		public final static int IV_ui_livew_ModeMenu_Single = 2131427457;
		public final static int IV_ui_livew_ModeMenu_TimeLapse = 2131427459;
		public final static int IV_ui_livew_ModeMenu_Video = 2131427463;
		public final static int IV_ui_livew_NormalVideoStateLeft = 2131427412;
		public final static int IV_ui_livew_NormalVideoStateResolution = 2131427411;
		public final static int IV_ui_livew_NormalVideoStateRight = 2131427414;
		public final static int IV_ui_livew_h264LiveView = 2131427404;
		/**
		 * Each burst bracket trio follows the same pattern: Leftbracket (2131427424) sits one
		 * above Resolution (2131427423), and Rightbracket (2131427426) sits two above Leftbracket.
		 */
		public final static int IV_ui_livew_imgBurstLeftbracket = 2131427424;
		public final static int IV_ui_livew_imgBurstResolution = 2131427423;
		public final static int IV_ui_livew_imgBurstRightbracket = 2131427426;
		public final static int IV_ui_livew_imgBurstShotsPerSecond = 2131427427;
		public final static int IV_ui_livew_imgCapturePhotoLeftbracket = 2131427418;
		public final static int IV_ui_livew_imgCapturePhotoResolution = 2131427417;
		public final static int IV_ui_livew_imgCapturePhotoRightbracket = 2131427420;
		public final static int IV_ui_livew_imgLoopVideoLeftbracket = 2131427448;
		public final static int IV_ui_livew_imgLoopVideoResolution = 2131427447;
		public final static int IV_ui_livew_imgLoopVideoRightbracket = 2131427450;
		public final static int IV_ui_livew_imgLoopVideoShotsPerSecond = 2131427451;
		public final static int IV_ui_livew_imgQuickFrame = 2131427453;
		public final static int IV_ui_livew_imgTimeLapseLeftbracket = 2131427434;
		public final static int IV_ui_livew_imgTimeLapseRecordLeftbracket = 2131427441;
		public final static int IV_ui_livew_imgTimeLapseRecordResolution = 2131427440;
		public final static int IV_ui_livew_imgTimeLapseRecordRightbracket = 2131427443;
		public final static int IV_ui_livew_imgTimeLapseRecordShotsPerSecond = 2131427444;
		public final static int IV_ui_livew_imgTimeLapseResolution = 2131427433;
		public final static int IV_ui_livew_imgTimeLapseRightbracket = 2131427436;
		public final static int IV_ui_livew_imgTimeLapseShotsPerSecond = 2131427437;
		public final static int IV_ui_livew_imgVideoRecordingPoint = 2131427429;
		public final static int IV_ui_livew_previous_work = 2131427484;
		public final static int IV_ui_splash_LEpage = 2131427357;
		public final static int IV_ui_wakeupinfo_previous_work = 2131427578;
		/**
		 * LL_ entries come from many screens, and their values are spread across the whole Ids
		 * range. For example, this BLE entry is 2131427362 while the Wifi one below is 2131427579.
		 */
		public final static int LL_ui_BLE_NormalTopLayout = 2131427362;
		public final static int LL_ui_Wifi_NormalTopLayout = 2131427579;
		public final static int LL_ui_cameragallery_DeleteCancelLayout = 2131427389;
		public final static int LL_ui_cameragallery_DeleteTopLayout = 2131427378;
		public final static int LL_ui_cameragallery_DownloadCancelLayout = 2131427386;
		public final static int LL_ui_cameragallery_DownloadTopLayout = 2131427374;
		public final static int LL_ui_cameragallery_NormalLayout = 2131427383;
		public final static int LL_ui_cameragallery_NormalTopLayout = 2131427368;
		public final static int LL_ui_cameragallery_menu_bg = 2131427394;
		public final static int LL_ui_cameragallery_menu_layout = 2131427392;
		public final static int LL_ui_camerallery_menu_bg_layout = 2131427393;
		public final static int LL_ui_debugpage_NormalTopLayout = 2131427398;
		public final static int LL_ui_livew_BurstLayout = 2131427422;
		public final static int LL_ui_livew_BurstLayout1 = 2131427490;
		public final static int LL_ui_livew_CapturePhotoLayout = 2131427416;
		public final static int LL_ui_livew_EVSetMeanLayout = 2131427465;
		public final static int LL_ui_livew_LoopVideoLayout = 2131427446;
		public final static int LL_ui_livew_LoopVideoLayout1 = 2131427487;
		public final static int LL_ui_livew_NormalVideoStateLayout = 2131427410;
		public final static int LL_ui_livew_SettingMenu_HideMenuBG = 2131427456;
		public final static int LL_ui_livew_TimeLapseLayout = 2131427432;
		public final static int LL_ui_livew_TimeLapseLayout1 = 2131427489;
		public final static int LL_ui_livew_TimeLapseRecordLayout = 2131427439;
		public final static int LL_ui_livew_TimeLapseRecordLayout1 = 2131427488;
		public final static int LL_ui_livew_VideoRecordingLayout = 2131427428;
		public final static int LL_ui_livew_WarningMSGLayout = 2131427485;
		public final static int LL_ui_phonegallery_DeleteCancelLayout = 2131427518;
		public final static int LL_ui_phonegallery_DeleteTopLayout = 2131427502;
		public final static int LL_ui_phonegallery_MakeVideoCancelLayout = 2131427521;
		public final static int LL_ui_phonegallery_MakeVideoTopLayout = 2131427506;
		public final static int LL_ui_phonegallery_NormalLayout = 2131427512;
		public final static int LL_ui_phonegallery_NormalTopLayout = 2131427491;
		public final static int LL_ui_phonegallery_ShareCancelLayout = 2131427515;
		public final static int LL_ui_phonegallery_ShareTopLayout = 2131427498;
		public final static int LL_ui_phonegallery_menu_bg = 2131427526;
		public final static int LL_ui_phonegallery_menu_bg_layout = 2131427525;
		public final static int LL_ui_phonegallery_menu_layout = 2131427524;
		public final static int LL_ui_settingmenu_HideMenuBG = 2131427536;
		public final static int LL_ui_settingmenu_MenuLayout = 2131427537;
		public final static int LL_ui_settingmenu_NormalTopLayout = 2131427530;
		public final static int LL_ui_singleview_NormalTopLayout = 2131427544;
		public final static int LL_ui_singleview_SingleViewLayout = 2131427541;
		public final static int LL_ui_singleview_TopLayout = 2131427543;
		public final static int LL_ui_singleview_videoLayout = 2131427550;
		public final static int LL_ui_singleview_videoPlayButtonLayout = 2131427552;
		public final static int LL_ui_videomaking_NormalTopLayout = 2131427558;
		public final static int LL_ui_videomaking_SingleViewLayout = 2131427554;
		public final static int LL_ui_videomaking_TopLayout = 2131427557;
		public final static int LL_ui_videomaking_menu_bg = 2131427564;
		public final static int LL_ui_videomaking_menu_layout = 2131427563;
		/**
		 * List-view entries: the BLE and Wifi device lists are 2131427365 and 2131427582, and the
		 * five menu/option lists fall in between.
		 */
		public final static int LV_ui_BLE_DeviceList = 2131427365;
		public final static int LV_ui_Wifi_DeviceList = 2131427582;
		public final static int LV_ui_cameragallery_menu_listOption = 2131427395;
		public final static int LV_ui_phonegallery_menu_listOption = 2131427527;
		public final static int LV_ui_settingmenu_listOption = 2131427534;
		public final static int LV_ui_settingmenu_sublistOption = 2131427539;
		public final static int LV_ui_videomaking_menu_listOption = 2131427565;
		/**
		 * Eight PB_ entries with unrelated values from 2131427366 to 2131427592. Each one belongs
		 * to a different screen prefix.
		 */
		public final static int PB_ui_BLE_ProgressBar = 2131427366;
		public final static int PB_ui_Wifi_ProgressBar = 2131427583;
		public final static int PB_ui_livew_ProgressBar = 2131427405;
		public final static int PB_ui_phonegallery_ProgressBar = 2131427529;
		public final static int PB_ui_setting_ProgressBar = 2131427540;
		public final static int PB_ui_videomaking_ProgressBar = 2131427567;
		public final static int PB_ui_wakeupinfo_ProgressBar = 2131427577;
		public final static int PB_ui_wlan_setting_ProgressBar = 2131427592;
		/**
		 * SSIDeditText and SSIDlabel sort after PB_ because S follows P. Their values are
		 * 2131427586 and 2131427585, with the label lower.
		 */
		public final static int SSIDeditText = 2131427586;
		public final static int SSIDlabel = 2131427585;
		public final static int TV_style_wifimenu_password = 2131427360;
		public final static int TV_ui_cameragallery_DeletedNumber = 2131427380;
		public final static int TV_ui_cameragallery_DownloadNumber = 2131427376;
		public final static int TV_ui_liveview_GuideMSG = 2131427350;
		public final static int TV_ui_livew_BurstRemainNumber = 2131427425;
		public final static int TV_ui_livew_CaptureRemainNumber = 2131427419;
		public final static int TV_ui_livew_LoopVideoRemainNumber = 2131427449;
		public final static int TV_ui_livew_NormalVideoStateRemainSec = 2131427413;
		public final static int TV_ui_livew_TimeLapseRecordRemainNumber = 2131427442;
		public final static int TV_ui_livew_TimeLapseRemainNumber = 2131427435;
		public final static int TV_ui_livew_WarningMSG = 2131427486;
		public final static int TV_ui_livew_imgVideoRecordingSec = 2131427430;
		public final static int TV_ui_phonegallery_DeletedNumber = 2131427504;
		public final static int TV_ui_phonegallery_MakeVideoNumber = 2131427508;
		public final static int TV_ui_phonegallery_SelectedNumber = 2131427500;
		public final static int TV_ui_settingmenu_submenu_title = 2131427538;
		public final static int TV_ui_wakeupinfo_BLEaddress = 2131427572;
		public final static int TV_ui_wakeupinfo_DeviceName = 2131427571;
		public final static int TV_ui_wakeupinfo_SSID_address = 2131427575;
		public final static int TV_ui_wakeupinfo_SSID_label = 2131427574;
		public final static int TV_ui_wakeupinfo_title = 2131427569;
		public final static int VV_ui_singleview_videoFrame = 2131427551;
		public final static int V_ui_phonegallery_Divider = 2131427511;
		/**
		 * btnDone (2131427591) and btncancel (2131427590) are the first of the lowercase names.
		 * They come after every capitalised prefix, yet their values are not the highest.
		 */
		public final static int btnDone = 2131427591;
		public final static int btncancel = 2131427590;
		/**
		 * Same name as Strings.device_name (2131099707) but a different value, 2131427331, in the
		 * Ids block. Callers must qualify the group.
		 */
		public final static int device_name = 2131427331;
		/**
		 * The grid_ entries take 2131427332 to 2131427338. Their value order is img, movieIcon,
		 * BurstIcon, TimelapseIcon, progressBar, movieSecond, checkbox, which differs from the
		 * name order shown.
		 */
		public final static int grid_BurstIcon = 2131427334;
		public final static int grid_TimelapseIcon = 2131427335;
		public final static int grid_checkbox = 2131427338;
		public final static int grid_img = 2131427332;
		public final static int grid_movieIcon = 2131427333;
		public final static int grid_movieSecond = 2131427337;
		public final static int grid_progressBar = 2131427336;
		/**
		 * The seven horizontal_scroll_style entries are consecutive from 2131427339
		 * (select_range_bg) to 2131427345 (touch_area), again not in name order.
		 */
		public final static int horizontal_scroll_style_end_label = 2131427344;
		public final static int horizontal_scroll_style_end_pointer = 2131427342;
		public final static int horizontal_scroll_style_select_range_bar = 2131427340;
		public final static int horizontal_scroll_style_select_range_bg = 2131427339;
		public final static int horizontal_scroll_style_start_label = 2131427343;
		public final static int horizontal_scroll_style_start_pointer = 2131427341;
		public final static int horizontal_scroll_style_touch_area = 2131427345;
		public final static int list_view_check_icon = 2131427349;
		public final static int list_view_focus_icon = 2131427348;
		public final static int list_view_image = 2131427347;
		public final static int list_view_label = 2131427346;
		public final static int main_menu_optionText = 2131427352;
		/**
		 * Highest Ids value, 2131427594, and the top value in the whole holder.
		 */
		public final static int menu_settings = 2131427594;
		public final static int passwordEditText = 2131427588;
		public final static int passwordLabel = 2131427587;
		public final static int password_toggle = 2131427589;
		public final static int progressBar1 = 2131427397;
		/**
		 * Lowest Ids value, 2131427328, which is exactly 65536 above Menu2.main.
		 */
		public final static int settingmenu_list_icon = 2131427328;
		public final static int settingmenu_list_item_detail = 2131427330;
		public final static int settingmenu_list_item_text = 2131427329;
		public final static int single_view_image = 2131427354;
		public final static int single_view_type_icon = 2131427356;
		public final static int single_view_video_play_icon = 2131427355;
		public final static int sub_menu_choiceText = 2131427359;
	}
	/**
	 * 285 consecutive values from 2130837504 to 2130837788, in name order. This is the lowest
	 * block in the holder.
	 */
	public final static class Drawables {
		/**
		 * The lowest value in the whole holder, 2130837504. Every other group's block starts a
		 * whole multiple of 65536 above it.
		 */
		public final static int appicon_180x180 = 2130837504;
		public final static int autoconnect_backgoundicon = 2130837505;
		public final static int autoconnect_button_reset = 2130837506;
		public final static int autoconnect_button_scan = 2130837507;
		public final static int autoconnect_button_wakeup = 2130837508;
		public final static int bar_line = 2130837509;
		public final static int button_pressed = 2130837510;
		public final static int file_error = 2130837511;
		public final static int file_error_big = 2130837512;
		public final static int file_error_disable = 2130837513;
		public final static int gallery_action_all_select = 2130837514;
		public final static int gallery_action_all_select_disable = 2130837515;
		public final static int gallery_action_all_unselect = 2130837516;
		public final static int gallery_action_all_unselect_disable = 2130837517;
		public final static int gallery_action_delete = 2130837518;
		public final static int gallery_action_download = 2130837519;
		public final static int gallery_action_share = 2130837520;
		public final static int gallery_gallerylist = 2130837521;
		public final static int gallery_icon_burst = 2130837522;
		public final static int gallery_icon_select = 2130837523;
		public final static int gallery_icon_time_lapse = 2130837524;
		public final static int gallery_icon_video = 2130837525;
		public final static int gallery_list_radiooff = 2130837526;
		public final static int gallery_list_radioon = 2130837527;
		public final static int gallery_tool_arrowdown = 2130837528;
		public final static int gallery_tool_createmovie = 2130837529;
		public final static int gallery_tool_createmovie_disable = 2130837530;
		public final static int gallery_tool_delete = 2130837531;
		public final static int gallery_tool_delete_black = 2130837532;
		public final static int gallery_tool_delete_gray = 2130837533;
		public final static int gallery_tool_download = 2130837534;
		public final static int gallery_tool_multiview = 2130837535;
		public final static int gallery_tool_save = 2130837536;
		public final static int gallery_tool_share = 2130837537;
		public final static int gallery_tool_share_black = 2130837538;
		public final static int gallery_tool_share_gray = 2130837539;
		public final static int gallery_toolbar = 2130837540;
		public final static int imagebutton_cursor = 2130837541;
		public final static int list_view_focus_frame = 2130837542;
		/**
		 * The battery level entries are consecutive, so battery_n equals 2130837543 plus n for n
		 * from 0 to 4. For example, 2130837543 + 3 = 2130837546, battery_3. The charge entry
		 * follows at 2130837548.
		 */
		public final static int liveview_icon_battery_0 = 2130837543;
		public final static int liveview_icon_battery_1 = 2130837544;
		public final static int liveview_icon_battery_2 = 2130837545;
		public final static int liveview_icon_battery_3 = 2130837546;
		public final static int liveview_icon_battery_4 = 2130837547;
		public final static int liveview_icon_battery_charge = 2130837548;
		public final static int liveview_icon_burst_10_1 = 2130837549;
		public final static int liveview_icon_burst_10_2 = 2130837550;
		public final static int liveview_icon_burst_10_3 = 2130837551;
		public final static int liveview_icon_burst_30_1 = 2130837552;
		public final static int liveview_icon_burst_30_2 = 2130837553;
		public final static int liveview_icon_burst_30_3 = 2130837554;
		public final static int liveview_icon_burst_3_1 = 2130837555;
		public final static int liveview_icon_burst_5_1 = 2130837556;
		/**
		 * Each EV drawable family has 13 consecutive entries, and each suffix keeps the same
		 * offset from the family's 0 entry: m03 through m20 are +1 to +6, and p03 through p20 are
		 * +7 to +12. Here ev_0 is 2130837557, so ev_m13 is 2130837557 + 4 = 2130837561.
		 */
		public final static int liveview_icon_ev_0 = 2130837557;
		public final static int liveview_icon_ev_m03 = 2130837558;
		public final static int liveview_icon_ev_m07 = 2130837559;
		public final static int liveview_icon_ev_m10 = 2130837560;
		public final static int liveview_icon_ev_m13 = 2130837561;
		public final static int liveview_icon_ev_m17 = 2130837562;
		public final static int liveview_icon_ev_m20 = 2130837563;
		public final static int liveview_icon_ev_p03 = 2130837564;
		public final static int liveview_icon_ev_p07 = 2130837565;
		public final static int liveview_icon_ev_p10 = 2130837566;
		public final static int liveview_icon_ev_p13 = 2130837567;
		public final static int liveview_icon_ev_p17 = 2130837568;
		public final static int liveview_icon_ev_p20 = 2130837569;
		public final static int liveview_icon_iso_100 = 2130837570;
		public final static int liveview_icon_iso_1600 = 2130837571;
		public final static int liveview_icon_iso_200 = 2130837572;
		public final static int liveview_icon_iso_400 = 2130837573;
		public final static int liveview_icon_iso_800 = 2130837574;
		public final static int liveview_icon_looprecording_10min = 2130837575;
		public final static int liveview_icon_looprecording_30min = 2130837576;
		/**
		 * The ten digit entries are consecutive, so number_0 plus d gives number_d for d from 0 to
		 * 9. For example, 2130837577 + 7 = 2130837584, number_7. The colon follows at 2130837587.
		 */
		public final static int liveview_icon_number_0 = 2130837577;
		public final static int liveview_icon_number_1 = 2130837578;
		public final static int liveview_icon_number_2 = 2130837579;
		public final static int liveview_icon_number_3 = 2130837580;
		public final static int liveview_icon_number_4 = 2130837581;
		public final static int liveview_icon_number_5 = 2130837582;
		public final static int liveview_icon_number_6 = 2130837583;
		public final static int liveview_icon_number_7 = 2130837584;
		public final static int liveview_icon_number_8 = 2130837585;
		public final static int liveview_icon_number_9 = 2130837586;
		public final static int liveview_icon_number_colon = 2130837587;
		public final static int liveview_icon_number_leftbracket = 2130837588;
		public final static int liveview_icon_number_rec = 2130837589;
		public final static int liveview_icon_number_rightbracket = 2130837590;
		public final static int liveview_icon_photosize_12m = 2130837591;
		public final static int liveview_icon_photosize_2m = 2130837592;
		public final static int liveview_icon_photosize_5m = 2130837593;
		public final static int liveview_icon_photosize_8m = 2130837594;
		public final static int liveview_icon_photosize_vga = 2130837595;
		public final static int liveview_icon_setup = 2130837596;
		/**
		 * The timelapse icons follow text order: 10sec, 1min, 1sec, 2min, 2sec, 30sec, 5min, 5sec,
		 * 60sec take 2130837597 to 2130837605. Value order does not match interval length.
		 */
		public final static int liveview_icon_timelapse_10sec = 2130837597;
		public final static int liveview_icon_timelapse_1min = 2130837598;
		public final static int liveview_icon_timelapse_1sec = 2130837599;
		public final static int liveview_icon_timelapse_2min = 2130837600;
		public final static int liveview_icon_timelapse_2sec = 2130837601;
		public final static int liveview_icon_timelapse_30sec = 2130837602;
		public final static int liveview_icon_timelapse_5min = 2130837603;
		public final static int liveview_icon_timelapse_5sec = 2130837604;
		public final static int liveview_icon_timelapse_60sec = 2130837605;
		/**
		 * The videosize icons are in text order. The 2028p and 2040p entries here have no
		 * counterpart with the same number among the Strings video_resolution entries, so no
		 * shared index links these names to those.
		 */
		public final static int liveview_icon_videosize_1080p100 = 2130837606;
		public final static int liveview_icon_videosize_1080p120 = 2130837607;
		public final static int liveview_icon_videosize_1080p25 = 2130837608;
		public final static int liveview_icon_videosize_1080p30 = 2130837609;
		public final static int liveview_icon_videosize_1080p50 = 2130837610;
		public final static int liveview_icon_videosize_1080p60 = 2130837611;
		public final static int liveview_icon_videosize_2028p25 = 2130837612;
		public final static int liveview_icon_videosize_2028p30 = 2130837613;
		public final static int liveview_icon_videosize_2040p25 = 2130837614;
		public final static int liveview_icon_videosize_2040p30 = 2130837615;
		public final static int liveview_icon_videosize_2160p25 = 2130837616;
		public final static int liveview_icon_videosize_2160p30 = 2130837617;
		public final static int liveview_icon_videosize_480p200 = 2130837618;
		public final static int liveview_icon_videosize_480p240 = 2130837619;
		public final static int liveview_icon_videosize_480p25 = 2130837620;
		public final static int liveview_icon_videosize_480p30 = 2130837621;
		public final static int liveview_icon_videosize_720p100 = 2130837622;
		public final static int liveview_icon_videosize_720p120 = 2130837623;
		public final static int liveview_icon_videosize_720p25 = 2130837624;
		public final static int liveview_icon_videosize_720p30 = 2130837625;
		public final static int liveview_icon_videosize_720p50 = 2130837626;
		public final static int liveview_icon_videosize_720p60 = 2130837627;
		public final static int liveview_icon_videosize_fhd = 2130837628;
		public final static int liveview_icon_videosize_hd = 2130837629;
		public final static int liveview_icon_videosize_vgap120 = 2130837630;
		public final static int liveview_icon_videosize_vgap30 = 2130837631;
		public final static int liveview_mode_burst = 2130837632;
		public final static int liveview_mode_loopvideo = 2130837633;
		public final static int liveview_mode_photo = 2130837634;
		public final static int liveview_mode_photo_disable = 2130837635;
		public final static int liveview_mode_timelapse = 2130837636;
		public final static int liveview_mode_video = 2130837637;
		public final static int liveview_modekey_normal = 2130837638;
		public final static int liveview_modekey_press = 2130837639;
		public final static int liveview_modemenu = 2130837640;
		public final static int liveview_modemenu_burst_blue = 2130837641;
		public final static int liveview_modemenu_burst_white = 2130837642;
		public final static int liveview_modemenu_camera_blue = 2130837643;
		public final static int liveview_modemenu_camera_white = 2130837644;
		public final static int liveview_modemenu_loopvideo_blue = 2130837645;
		public final static int liveview_modemenu_loopvideo_white = 2130837646;
		public final static int liveview_modemenu_timelapse_blue = 2130837647;
		public final static int liveview_modemenu_timelapse_white = 2130837648;
		public final static int liveview_modemenu_video_blue = 2130837649;
		public final static int liveview_modemenu_video_white = 2130837650;
		public final static int liveview_piv_disable = 2130837651;
		public final static int liveview_piv_normal = 2130837652;
		public final static int liveview_piv_press = 2130837653;
		public final static int liveview_quickview = 2130837654;
		public final static int liveview_shutterkey_blue_disable = 2130837655;
		public final static int liveview_shutterkey_blue_normal = 2130837656;
		public final static int liveview_shutterkey_blue_press = 2130837657;
		public final static int liveview_shutterkey_camera_blue_normal = 2130837658;
		public final static int liveview_shutterkey_camera_blue_press = 2130837659;
		public final static int liveview_shutterkey_red_normal = 2130837660;
		public final static int liveview_shutterkey_red_press = 2130837661;
		public final static int liveview_shutterkey_timelapse_blue_normal = 2130837662;
		public final static int liveview_shutterkey_timelapse_blue_press = 2130837663;
		public final static int liveview_shutterkey_timelapse_red_normal = 2130837664;
		public final static int liveview_shutterkey_timelapse_red_press = 2130837665;
		public final static int liveview_shutterkey_video_blue_normal = 2130837666;
		public final static int liveview_shutterkey_video_blue_press = 2130837667;
		public final static int liveview_shutterkey_video_red_normal = 2130837668;
		public final static int liveview_shutterkey_video_red_press = 2130837669;
		public final static int mainmenu_background = 2130837670;
		public final static int mainmenu_background_landscape = 2130837671;
		public final static int mainmenu_background_landscape_devicesetup = 2130837672;
		public final static int mainmenu_background_landscape_mainmenu = 2130837673;
		public final static int mainmenu_background_with_icon = 2130837674;
		public final static int myalbum_video = 2130837675;
		public final static int myalbum_video_android = 2130837676;
		public final static int myalbum_videoplay = 2130837677;
		public final static int openpage_4k = 2130837678;
		public final static int other_back_black = 2130837679;
		public final static int other_back_gray = 2130837680;
		public final static int other_background = 2130837681;
		public final static int other_toolbar = 2130837682;
		public final static int setting_about = 2130837683;
		public final static int setting_background_grouptitle = 2130837684;
		public final static int setting_background_line = 2130837685;
		public final static int setting_ev_arrow_normal = 2130837686;
		public final static int setting_ev_arrow_press = 2130837687;
		/**
		 * Same 13-entry offset pattern as the icon family: blue0ev is 2130837688 and bluep20 is
		 * 2130837688 + 12 = 2130837700.
		 */
		public final static int setting_ev_blue0ev = 2130837688;
		public final static int setting_ev_bluem03 = 2130837689;
		public final static int setting_ev_bluem07 = 2130837690;
		public final static int setting_ev_bluem10 = 2130837691;
		public final static int setting_ev_bluem13 = 2130837692;
		public final static int setting_ev_bluem17 = 2130837693;
		public final static int setting_ev_bluem20 = 2130837694;
		public final static int setting_ev_bluep03 = 2130837695;
		public final static int setting_ev_bluep07 = 2130837696;
		public final static int setting_ev_bluep10 = 2130837697;
		public final static int setting_ev_bluep13 = 2130837698;
		public final static int setting_ev_bluep17 = 2130837699;
		public final static int setting_ev_bluep20 = 2130837700;
		/**
		 * The comma families keep the pattern as well: comma_blue0 is 2130837701 and comma_bluem13
		 * is 2130837701 + 4 = 2130837705. comma_white0 starts the next family directly at
		 * 2130837714.
		 */
		public final static int setting_ev_comma_blue0 = 2130837701;
		public final static int setting_ev_comma_bluem03 = 2130837702;
		public final static int setting_ev_comma_bluem07 = 2130837703;
		public final static int setting_ev_comma_bluem10 = 2130837704;
		public final static int setting_ev_comma_bluem13 = 2130837705;
		public final static int setting_ev_comma_bluem17 = 2130837706;
		public final static int setting_ev_comma_bluem20 = 2130837707;
		public final static int setting_ev_comma_bluep03 = 2130837708;
		public final static int setting_ev_comma_bluep07 = 2130837709;
		public final static int setting_ev_comma_bluep10 = 2130837710;
		public final static int setting_ev_comma_bluep13 = 2130837711;
		public final static int setting_ev_comma_bluep17 = 2130837712;
		public final static int setting_ev_comma_bluep20 = 2130837713;
		public final static int setting_ev_comma_white0 = 2130837714;
		public final static int setting_ev_comma_whitem03 = 2130837715;
		public final static int setting_ev_comma_whitem07 = 2130837716;
		public final static int setting_ev_comma_whitem10 = 2130837717;
		public final static int setting_ev_comma_whitem13 = 2130837718;
		public final static int setting_ev_comma_whitem17 = 2130837719;
		public final static int setting_ev_comma_whitem20 = 2130837720;
		public final static int setting_ev_comma_whitep03 = 2130837721;
		public final static int setting_ev_comma_whitep07 = 2130837722;
		public final static int setting_ev_comma_whitep10 = 2130837723;
		public final static int setting_ev_comma_whitep13 = 2130837724;
		public final static int setting_ev_comma_whitep17 = 2130837725;
		public final static int setting_ev_comma_whitep20 = 2130837726;
		public final static int setting_ev_menu = 2130837727;
		public final static int setting_ev_title = 2130837728;
		/**
		 * white0ev begins its family at 2130837729, so whitep20 is 2130837741, the +12 end of the
		 * run.
		 */
		public final static int setting_ev_white0ev = 2130837729;
		public final static int setting_ev_whitem03 = 2130837730;
		public final static int setting_ev_whitem07 = 2130837731;
		public final static int setting_ev_whitem10 = 2130837732;
		public final static int setting_ev_whitem13 = 2130837733;
		public final static int setting_ev_whitem17 = 2130837734;
		public final static int setting_ev_whitem20 = 2130837735;
		public final static int setting_ev_whitep03 = 2130837736;
		public final static int setting_ev_whitep07 = 2130837737;
		public final static int setting_ev_whitep10 = 2130837738;
		public final static int setting_ev_whitep13 = 2130837739;
		public final static int setting_ev_whitep17 = 2130837740;
		public final static int setting_ev_whitep20 = 2130837741;
		public final static int setting_general_autopoweroff = 2130837742;
		public final static int setting_general_datestamp = 2130837743;
		public final static int setting_general_datestamp_photo = 2130837744;
		public final static int setting_general_datestamp_video = 2130837745;
		public final static int setting_general_datetime = 2130837746;
		public final static int setting_general_digitalzoom = 2130837747;
		public final static int setting_general_download = 2130837748;
		public final static int setting_general_eis = 2130837749;
		public final static int setting_general_format = 2130837750;
		public final static int setting_general_gsensor = 2130837751;
		public final static int setting_general_oledstandby = 2130837752;
		public final static int setting_general_reset = 2130837753;
		public final static int setting_general_sound = 2130837754;
		public final static int setting_general_triggerautomode = 2130837755;
		public final static int setting_general_video_switch_1 = 2130837756;
		public final static int setting_general_video_switch_2 = 2130837757;
		public final static int setting_network_bluetooth = 2130837758;
		public final static int setting_network_wifi = 2130837759;
		public final static int setting_photo_burst = 2130837760;
		public final static int setting_photo_ev = 2130837761;
		public final static int setting_photo_max_exposure_time = 2130837762;
		public final static int setting_photo_max_iso = 2130837763;
		public final static int setting_photo_photoresolution = 2130837764;
		public final static int setting_photo_timelapseinterval = 2130837765;
		public final static int setting_submenu_2 = 2130837766;
		public final static int setting_submenu_3 = 2130837767;
		public final static int setting_submenu_select = 2130837768;
		public final static int setting_submenu_select_makevideo = 2130837769;
		public final static int setting_submenu_unselect = 2130837770;
		public final static int setting_submenu_unselect_makevideo = 2130837771;
		public final static int setting_tabarrow = 2130837772;
		public final static int setting_tabhighlight = 2130837773;
		/**
		 * The four toggle entries take 2130837774 to 2130837777: off, off_disable, on, on_disable.
		 */
		public final static int setting_toggle_off = 2130837774;
		public final static int setting_toggle_off_disable = 2130837775;
		public final static int setting_toggle_on = 2130837776;
		public final static int setting_toggle_on_disable = 2130837777;
		public final static int setting_video_cyclic_disable = 2130837778;
		public final static int setting_video_cyclic_normal = 2130837779;
		public final static int setting_video_lcd = 2130837780;
		public final static int setting_video_looprecordingtime = 2130837781;
		public final static int setting_video_video_type = 2130837782;
		public final static int setting_video_videoresolution = 2130837783;
		public final static int setting_wifi_button = 2130837784;
		public final static int setting_wifi_checkbox_off = 2130837785;
		public final static int setting_wifi_checkbox_on = 2130837786;
		public final static int setup_photo_type = 2130837787;
		/**
		 * Highest Drawables value, 2130837788. The block still has room above it, up to Layouts at
		 * 2130903040.
		 */
		public final static int snap_le_app_splash_page = 2130837788;
	}
	/**
	 * Two consecutive values, 2131230720 and 2131230721, starting the block that sits 65536 above
	 * Colors.
	 */
	public final static class Dimens {
		public final static int activity_horizontal_margin = 2131230720;
		public final static int activity_vertical_margin = 2131230721;
	}
	/**
	 * Values run consecutively in name order from 2131165184 to 2131165342. The only exception is
	 * ev_option_btnstyle, which takes 2131165343 after the last name.
	 */
	public final static class Colors {
		public final static int aliceblue = 2131165184;
		public final static int antiquewhite = 2131165185;
		public final static int aqua = 2131165186;
		public final static int aquamarine = 2131165187;
		public final static int azure = 2131165188;
		public final static int beige = 2131165189;
		public final static int bisque = 2131165190;
		public final static int black = 2131165191;
		public final static int blackt50 = 2131165192;
		public final static int blanchedalmond = 2131165193;
		public final static int blue = 2131165194;
		public final static int blueviolet = 2131165195;
		public final static int brown = 2131165196;
		public final static int burlywood = 2131165197;
		public final static int cadetblue = 2131165198;
		public final static int chartreuse = 2131165199;
		public final static int chocolate = 2131165200;
		public final static int coral = 2131165201;
		public final static int cornflowerblue = 2131165202;
		public final static int cornsilk = 2131165203;
		public final static int crimson = 2131165204;
		public final static int cyan = 2131165205;
		/**
		 * Uppercase sorts first, so darkBlueForTitle (2131165206) comes before darkblue
		 * (2131165207). dodgerBlueForTitle and dodgerblue further down behave the same way.
		 */
		public final static int darkBlueForTitle = 2131165206;
		public final static int darkblue = 2131165207;
		public final static int darkcyan = 2131165208;
		public final static int darkgoldenrod = 2131165209;
		public final static int darkgray = 2131165210;
		public final static int darkgreen = 2131165211;
		/**
		 * darkgray (2131165210) and darkgrey (2131165212) are separate entries with different
		 * values. The same holds for the other gray/grey pairs, so the two spellings are never
		 * interchangeable.
		 */
		public final static int darkgrey = 2131165212;
		public final static int darkkhaki = 2131165213;
		public final static int darkmagenta = 2131165214;
		public final static int darkolivegreen = 2131165215;
		public final static int darkorange = 2131165216;
		public final static int darkorchid = 2131165217;
		public final static int darkred = 2131165218;
		public final static int darksalmon = 2131165219;
		public final static int darkseagreen = 2131165220;
		public final static int darkslateblue = 2131165221;
		public final static int darkslategray = 2131165222;
		public final static int darkslategrey = 2131165223;
		public final static int darkturquoise = 2131165224;
		public final static int darkviolet = 2131165225;
		public final static int deeppink = 2131165226;
		public final static int deepskyblue = 2131165227;
		public final static int dimgray = 2131165228;
		public final static int dimgrey = 2131165229;
		public final static int dodgerBlueForTitle = 2131165230;
		public final static int dodgerblue = 2131165231;
		/**
		 * Sorted among the e names but valued 2131165343, one past yellow. Like the second Strings
		 * run, this is a value added after the rest of the list.
		 */
		public final static int ev_option_btnstyle = 2131165343;
		public final static int firebrick = 2131165232;
		public final static int floralwhite = 2131165233;
		public final static int forestgreen = 2131165234;
		public final static int fuchsia = 2131165235;
		public final static int gainsboro = 2131165236;
		public final static int gainsboroForGroup = 2131165237;
		public final static int ghostwhite = 2131165238;
		public final static int gold = 2131165239;
		public final static int goldenrod = 2131165240;
		public final static int gray = 2131165241;
		public final static int grayForBackground = 2131165242;
		public final static int grayForgallerybtn = 2131165243;
		public final static int green = 2131165244;
		public final static int greenyellow = 2131165245;
		public final static int grey = 2131165246;
		public final static int honeydew = 2131165247;
		public final static int hotpink = 2131165248;
		public final static int indianred = 2131165249;
		public final static int indigo = 2131165250;
		/**
		 * The five ion entries are consecutive at 2131165251 to 2131165255. They sort after indigo
		 * because n (110) comes before o (111).
		 */
		public final static int ionBackground = 2131165251;
		public final static int ionBlueForGaalleryBtn = 2131165252;
		public final static int ionReturnKey = 2131165253;
		public final static int ionSubMenuTitle = 2131165254;
		public final static int ionToolBar = 2131165255;
		public final static int ivory = 2131165256;
		public final static int khaki = 2131165257;
		public final static int lavender = 2131165258;
		public final static int lavenderblush = 2131165259;
		public final static int lawngreen = 2131165260;
		public final static int lemonchiffon = 2131165261;
		public final static int lightblue = 2131165262;
		public final static int lightcoral = 2131165263;
		public final static int lightcyan = 2131165264;
		public final static int lightgoldenrodyellow = 2131165265;
		public final static int lightgray = 2131165266;
		public final static int lightgreen = 2131165267;
		public final static int lightgrey = 2131165268;
		public final static int lightpink = 2131165269;
		public final static int lightsalmon = 2131165270;
		public final static int lightseagreen = 2131165271;
		public final static int lightskyblue = 2131165272;
		public final static int lightslategray = 2131165273;
		public final static int lightslategrey = 2131165274;
		public final static int lightsteelblue = 2131165275;
		public final static int lightyellow = 2131165276;
		public final static int lime = 2131165277;
		public final static int limegreen = 2131165278;
		public final static int linen = 2131165279;
		public final static int magenta = 2131165280;
		public final static int maroon = 2131165281;
		public final static int mediumaquamarine = 2131165282;
		public final static int mediumblue = 2131165283;
		public final static int mediumorchid = 2131165284;
		public final static int mediumpurple = 2131165285;
		public final static int mediumseagreen = 2131165286;
		public final static int mediumslateblue = 2131165287;
		public final static int mediumspringgreen = 2131165288;
		public final static int mediumturquoise = 2131165289;
		public final static int mediumvioletred = 2131165290;
		public final static int midnightblue = 2131165291;
		public final static int mintcream = 2131165292;
		public final static int mistyrose = 2131165293;
		public final static int moccasin = 2131165294;
		public final static int navajowhite = 2131165295;
		public final static int navy = 2131165296;
		public final static int oldlace = 2131165297;
		public final static int olive = 2131165298;
		public final static int olivedrab = 2131165299;
		public final static int orange = 2131165300;
		public final static int orangered = 2131165301;
		public final static int orchid = 2131165302;
		public final static int palegoldenrod = 2131165303;
		public final static int palegreen = 2131165304;
		public final static int paleturquoise = 2131165305;
		public final static int palevioletred = 2131165306;
		public final static int papayawhip = 2131165307;
		public final static int peachpuff = 2131165308;
		public final static int peru = 2131165309;
		public final static int pink = 2131165310;
		public final static int plum = 2131165311;
		public final static int powderblue = 2131165312;
		public final static int purple = 2131165313;
		public final static int red = 2131165314;
		public final static int rosybrown = 2131165315;
		public final static int royalblue = 2131165316;
		public final static int saddlebrown = 2131165317;
		public final static int salmon = 2131165318;
		public final static int sandybrown = 2131165319;
		public final static int seagreen = 2131165320;
		public final static int seashell = 2131165321;
		public final static int sienna = 2131165322;
		public final static int silver = 2131165323;
		public final static int skyblue = 2131165324;
		public final static int slateblue = 2131165325;
		public final static int slategray = 2131165326;
		public final static int slategrey = 2131165327;
		public final static int snow = 2131165328;
		public final static int springgreen = 2131165329;
		public final static int steelblue = 2131165330;
		public final static int tan = 2131165331;
		public final static int teal = 2131165332;
		public final static int textColor = 2131165333;
		public final static int thistle = 2131165334;
		public final static int tomato = 2131165335;
		public final static int transparent = 2131165336;
		public final static int turquoise = 2131165337;
		public final static int violet = 2131165338;
		public final static int wheat = 2131165339;
		public final static int white = 2131165340;
		public final static int whitesmoke = 2131165341;
		/**
		 * Highest in-sequence Colors value, 2131165342. Only ev_option_btnstyle sits above it.
		 */
		public final static int yellow = 2131165342;
	}
	/**
	 * Declares no members, so any field referenced through this group fails to compile. Its block
	 * would be the one value range unused by the other ten groups.
	 */
	public final static class Attrs {
	}
}
