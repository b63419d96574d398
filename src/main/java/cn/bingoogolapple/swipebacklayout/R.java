package cn.bingoogolapple.swipebacklayout;

public final class R {
	public static final class attr {
		public static final int font = 0x7f0101a2;
		public static final int fontProviderAuthority = 0x7f01019b;
		public static final int fontProviderCerts = 0x7f01019e;
		public static final int fontProviderFetchStrategy = 0x7f01019f;
		public static final int fontProviderFetchTimeout = 0x7f0101a0;
		public static final int fontProviderPackage = 0x7f01019c;
		public static final int fontProviderQuery = 0x7f01019d;
		public static final int fontStyle = 0x7f0101a1;
		public static final int fontWeight = 0x7f0101a3;
	}
	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 0x7f0c0000;
	}
	public static final class color {
		public static final int notification_action_color_filter = 0x7f0e0000;
		public static final int notification_icon_bg_color = 0x7f0e00a6;
		public static final int notification_material_background_media_default_color = 0x7f0e00a7;
		public static final int primary_text_default_material_dark = 0x7f0e00af;
		public static final int ripple_material_light = 0x7f0e00c0;
		public static final int secondary_text_default_material_dark = 0x7f0e00c2;
		public static final int secondary_text_default_material_light = 0x7f0e00c3;
	}
	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 0x7f0a0076;
		public static final int compat_button_inset_vertical_material = 0x7f0a0077;
		public static final int compat_button_padding_horizontal_material = 0x7f0a0078;
		public static final int compat_button_padding_vertical_material = 0x7f0a0079;
		public static final int compat_control_corner_material = 0x7f0a007a;
		public static final int notification_action_icon_size = 0x7f0a00dc;
		public static final int notification_action_text_size = 0x7f0a00dd;
		public static final int notification_big_circle_margin = 0x7f0a00de;
		public static final int notification_content_margin_start = 0x7f0a001a;
		public static final int notification_large_icon_height = 0x7f0a00df;
		public static final int notification_large_icon_width = 0x7f0a00e0;
		public static final int notification_main_column_padding_top = 0x7f0a001b;
		public static final int notification_media_narrow_margin = 0x7f0a001c;
		public static final int notification_right_icon_size = 0x7f0a00e1;
		public static final int notification_right_side_padding_top = 0x7f0a0018;
		public static final int notification_small_icon_background_padding = 0x7f0a00e2;
		public static final int notification_small_icon_size_as_large = 0x7f0a00e3;
		public static final int notification_subtext_size = 0x7f0a00e4;
		public static final int notification_top_pad = 0x7f0a00e5;
		public static final int notification_top_pad_large_text = 0x7f0a00e6;
	}
	public static final class drawable {
		public static final int bga_sbl_shadow = 0x7f0200ac;
		public static final int notification_action_background = 0x7f0202a5;
		public static final int notification_bg = 0x7f0202a6;
		public static final int notification_bg_low = 0x7f0202a7;
		public static final int notification_bg_low_normal = 0x7f0202a8;
		public static final int notification_bg_low_pressed = 0x7f0202a9;
		public static final int notification_bg_normal = 0x7f0202aa;
		public static final int notification_bg_normal_pressed = 0x7f0202ab;
		public static final int notification_icon_background = 0x7f0202ad;
		public static final int notification_template_icon_bg = 0x7f0203be;
		public static final int notification_template_icon_low_bg = 0x7f0203bf;
		public static final int notification_tile_bg = 0x7f0202ae;
		public static final int notify_panel_notification_icon_bg = 0x7f0202af;
	}
	public static final class id {
		public static final int action0 = 0x7f1004da;
		public static final int action_container = 0x7f1004d7;
		public static final int action_divider = 0x7f1004de;
		public static final int action_image = 0x7f1004d8;
		public static final int action_text = 0x7f1004d9;
		public static final int actions = 0x7f1004e7;
		public static final int async = 0x7f100089;
		public static final int blocking = 0x7f10008a;
		public static final int cancel_action = 0x7f1004db;
		public static final int chronometer = 0x7f1004e3;
		public static final int end_padder = 0x7f1004e9;
		public static final int forever = 0x7f10008b;
		public static final int icon = 0x7f1000ae;
		public static final int icon_group = 0x7f1004e8;
		public static final int info = 0x7f1004e4;
		public static final int italic = 0x7f10008c;
		public static final int line1 = 0x7f10001f;
		public static final int line3 = 0x7f100020;
		public static final int media_actions = 0x7f1004dd;
		public static final int normal = 0x7f100059;
		public static final int notification_background = 0x7f1004e5;
		public static final int notification_main_column = 0x7f1004e0;
		public static final int notification_main_column_container = 0x7f1004df;
		public static final int right_icon = 0x7f1004e6;
		public static final int right_side = 0x7f1004e1;
		public static final int status_bar_latest_event_content = 0x7f1004dc;
		public static final int text = 0x7f10002f;
		public static final int text2 = 0x7f100030;
		public static final int time = 0x7f1004e2;
		public static final int title = 0x7f100033;
	}
	public static final class integer {
		public static final int bga_sbl_anim_duration = 0x7f0d0005;
		public static final int cancel_button_image_alpha = 0x7f0d0007;
		public static final int status_bar_notification_info_maxnum = 0x7f0d000c;
	}
	public static final class layout {
		public static final int notification_action = 0x7f040143;
		public static final int notification_action_tombstone = 0x7f040144;
		public static final int notification_media_action = 0x7f040145;
		public static final int notification_media_cancel_action = 0x7f040146;
		public static final int notification_template_big_media = 0x7f040147;
		public static final int notification_template_big_media_custom = 0x7f040148;
		public static final int notification_template_big_media_narrow = 0x7f040149;
		public static final int notification_template_big_media_narrow_custom = 0x7f04014a;
		public static final int notification_template_custom_big = 0x7f04014b;
		public static final int notification_template_icon_group = 0x7f04014c;
		public static final int notification_template_lines_media = 0x7f04014d;
		public static final int notification_template_media = 0x7f04014e;
		public static final int notification_template_media_custom = 0x7f04014f;
		public static final int notification_template_part_chronometer = 0x7f040150;
		public static final int notification_template_part_time = 0x7f040151;
	}
	public static final class string {
		public static final int status_bar_notification_info_overflow = 0x7f09001f;
	}
	public static final class style {
		public static final int TextAppearance_Compat_Notification = 0x7f0b008f;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f0b0090;
		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0b0091;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0b0129;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0b012a;
		public static final int TextAppearance_Compat_Notification_Media = 0x7f0b0092;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f0b0093;
		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0b0094;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f0b0095;
		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0b0096;
		public static final int Widget_Compat_NotificationActionContainer = 0x7f0b0097;
		public static final int Widget_Compat_NotificationActionText = 0x7f0b0098;
	}
	public static final class styleable {
		public static final int[] FontFamily = { 0x7f01019b, 0x7f01019c,
				0x7f01019d, 0x7f01019e, 0x7f01019f, 0x7f0101a0 };
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 3;
		public static final int FontFamily_fontProviderFetchStrategy = 4;
		public static final int FontFamily_fontProviderFetchTimeout = 5;
		public static final int FontFamily_fontProviderPackage = 1;
		public static final int FontFamily_fontProviderQuery = 2;
		public static final int[] FontFamilyFont = { 0x7f0101a1, 0x7f0101a2,
				0x7f0101a3 };
		public static final int FontFamilyFont_font = 1;
		public static final int FontFamilyFont_fontStyle = 0;
		public static final int FontFamilyFont_fontWeight = 2;
	}
	public static final class anim {
		public static final int bga_sbl_activity_backward_enter = 0x7f05000c;
		public static final int bga_sbl_activity_backward_exit = 0x7f05000d;
		public static final int bga_sbl_activity_forward_enter = 0x7f05000e;
		public static final int bga_sbl_activity_forward_exit = 0x7f05000f;
		public static final int bga_sbl_activity_swipeback_enter = 0x7f050010;
		public static final int bga_sbl_activity_swipeback_exit = 0x7f050011;
	}
}
