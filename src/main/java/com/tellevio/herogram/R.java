package com.tellevio.herogram;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int slide_in = 0x7f010019;
  }

  public static final class array {
    private array() {}

    public static final int snap_connect_scopes = 0x7f030001;
  }

  public static final class color {
    private color() {}

    public static final int black = 0x7f060026;

    public static final int purple_200 = 0x7f060078;

    public static final int purple_500 = 0x7f060079;

    public static final int purple_700 = 0x7f06007a;

    public static final int teal_200 = 0x7f060089;

    public static final int teal_700 = 0x7f06008a;

    public static final int white = 0x7f06008f;
  }

  public static final class drawable {
    private drawable() {}

    public static final int account_tab = 0x7f08004f;

    public static final int arrow = 0x7f080050;

    public static final int calendar = 0x7f080063;

    public static final int calendar_small = 0x7f080064;

    public static final int camera = 0x7f080065;

    public static final int close_dark = 0x7f080066;

    public static final int close_white = 0x7f080067;

    public static final int crown = 0x7f08008e;

    public static final int crown_3d = 0x7f08008f;

    public static final int dislike = 0x7f08009b;

    public static final int dislike_solid = 0x7f08009c;

    public static final int down_arrow = 0x7f08009d;

    public static final int edit = 0x7f08009e;

    public static final int eye = 0x7f0800ee;

    public static final int facebook_logo = 0x7f0800ef;

    public static final int flag_solid = 0x7f0800f0;

    public static final int free_user = 0x7f0800f1;

    public static final int fullscreen = 0x7f0800f2;

    public static final int fullscreen_exit = 0x7f0800f3;

    public static final int google_logo = 0x7f0800f4;

    public static final int history_tab = 0x7f0800f7;

    public static final int home_tab = 0x7f0800f8;

    public static final int left_arrow = 0x7f0800fd;

    public static final int like = 0x7f0800fe;

    public static final int like_solid = 0x7f0800ff;

    public static final int logout = 0x7f080100;

    public static final int menu_vertical = 0x7f080101;

    public static final int new_releases_placeholder = 0x7f080102;

    public static final int new_releases_tab = 0x7f080103;

    public static final int pause_video = 0x7f080110;

    public static final int play_video = 0x7f080111;

    public static final int profile_placeholder = 0x7f080112;

    public static final int radio_selected = 0x7f080113;

    public static final int radio_unselected = 0x7f080114;

    public static final int search = 0x7f080115;

    public static final int send = 0x7f080116;

    public static final int share_solid = 0x7f080117;

    public static final int signup_background = 0x7f080118;

    public static final int snapchat_logo = 0x7f08011b;

    public static final int tick = 0x7f08011d;

    public static final int video_thumbnail_placeholder = 0x7f080120;

    public static final int welcome_background = 0x7f080121;
  }

  public static final class font {
    private font() {}

    public static final int proxima_nova_bold = 0x7f090000;

    public static final int proxima_nova_light = 0x7f090001;

    public static final int proxima_nova_regular = 0x7f090002;

    public static final int proxima_nova_regular_italic = 0x7f090003;

    public static final int proxima_nova_semibold = 0x7f090004;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int herogram_icon = 0x7f0f0000;
  }

  public static final class raw {
    private raw() {}

    public static final int herogram_intro = 0x7f110002;
  }

  public static final class string {
    private string() {}

    public static final int account = 0x7f12001b;

    public static final int already_a_user = 0x7f12001c;

    public static final int answers = 0x7f12001e;

    public static final int app_name = 0x7f12001f;

    public static final int appsflyer_key = 0x7f120020;

    public static final int back = 0x7f120028;

    public static final int cancel = 0x7f120029;

    public static final int clevertap_account_id = 0x7f12002a;

    public static final int clevertap_token = 0x7f12002b;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f12002e;

    public static final int comments = 0x7f120046;

    public static final int date_of_birth = 0x7f120060;

    public static final int default_web_client_id = 0x7f120063;

    public static final int facebook_app_id = 0x7f12009a;

    public static final int facebook_client_token = 0x7f12009b;

    public static final int fb_login_protocol_scheme = 0x7f12009c;

    public static final int female = 0x7f12009e;

    public static final int free = 0x7f12009f;

    public static final int gcm_defaultSenderId = 0x7f1200a0;

    public static final int gender = 0x7f1200a1;

    public static final int google_api_key = 0x7f1200a2;

    public static final int google_app_id = 0x7f1200a3;

    public static final int google_client_id = 0x7f1200a4;

    public static final int google_crash_reporting_api_key = 0x7f1200a5;

    public static final int google_storage_bucket = 0x7f1200a6;

    public static final int history = 0x7f1200a7;

    public static final int hold_on = 0x7f1200a8;

    public static final int language = 0x7f1200b0;

    public static final int main = 0x7f1200b1;

    public static final int male = 0x7f1200b2;

    public static final int mixpanel_key = 0x7f1200b3;

    public static final int new_releases = 0x7f1200b5;

    public static final int notification_settings = 0x7f1200b9;

    public static final int premium = 0x7f1200bf;

    public static final int premium_plan = 0x7f1200c0;

    public static final int project_id = 0x7f1200c1;

    public static final int report = 0x7f1200c4;

    public static final int restore_premium = 0x7f1200c5;

    public static final int select_dob = 0x7f1200c7;

    public static final int select_gender = 0x7f1200c8;

    public static final int share = 0x7f1200ca;

    public static final int sign_in = 0x7f1200cb;

    public static final int sign_in_with_facebook = 0x7f1200cc;

    public static final int sign_in_with_google = 0x7f1200cd;

    public static final int sign_in_with_snapchat = 0x7f1200ce;

    public static final int sign_up = 0x7f1200cf;

    public static final int sign_up_with_facebook = 0x7f1200d0;

    public static final int sign_up_with_google = 0x7f1200d1;

    public static final int sign_up_with_snapchat = 0x7f1200d2;

    public static final int skip = 0x7f1200d3;

    public static final int snapchat_client_id = 0x7f1200d5;

    public static final int subscription_msg = 0x7f1200d7;

    public static final int subscription_public_key = 0x7f1200d8;

    public static final int terms_and_conditions = 0x7f1200db;

    public static final int terms_of_use = 0x7f1200dc;

    public static final int terms_of_use_link = 0x7f1200dd;

    public static final int try_for_free = 0x7f1200de;

    public static final int user_info_subtitle = 0x7f1200df;

    public static final int wait_a_second = 0x7f1200e0;
  }

  public static final class style {
    private style() {}

    public static final int Theme_Herogram = 0x7f130134;
  }

  public static final class xml {
    private xml() {}

    public static final int remote_config_defaults = 0x7f150002;
  }
}
