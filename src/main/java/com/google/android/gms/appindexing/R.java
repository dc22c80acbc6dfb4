package com.google.android.gms.appindexing;

public final class R
{

    public R()
    {
    }

    public static final class styleable
    {

        public static final int AdsAttrs[] = {
            0x7f010021, 0x7f010022, 0x7f010023
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView[] = {
            0x7f01003c, 0x7f01003d, 0x7f01003e
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        public styleable()
        {
        }
    }

    public static final class style
    {

        public static final int Theme_IAPTheme = 0x7f0a00ef;

        public style()
        {
        }
    }

    public static final class string
    {

        public static final int accept = 0x7f08002f;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f080037;
        public static final int auth_google_play_services_client_google_display_name = 0x7f080038;
        public static final int common_android_wear_notification_needs_update_text = 0x7f08000d;
        public static final int common_android_wear_update_text = 0x7f08000e;
        public static final int common_android_wear_update_title = 0x7f08000f;
        public static final int common_google_play_services_api_unavailable_text = 0x7f080010;
        public static final int common_google_play_services_enable_button = 0x7f080011;
        public static final int common_google_play_services_enable_text = 0x7f080012;
        public static final int common_google_play_services_enable_title = 0x7f080013;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f080014;
        public static final int common_google_play_services_install_button = 0x7f080015;
        public static final int common_google_play_services_install_text_phone = 0x7f080016;
        public static final int common_google_play_services_install_text_tablet = 0x7f080017;
        public static final int common_google_play_services_install_title = 0x7f080018;
        public static final int common_google_play_services_invalid_account_text = 0x7f080019;
        public static final int common_google_play_services_invalid_account_title = 0x7f08001a;
        public static final int common_google_play_services_needs_enabling_title = 0x7f08001b;
        public static final int common_google_play_services_network_error_text = 0x7f08001c;
        public static final int common_google_play_services_network_error_title = 0x7f08001d;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f08001e;
        public static final int common_google_play_services_notification_ticker = 0x7f08001f;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f080020;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f080021;
        public static final int common_google_play_services_unknown_issue = 0x7f080022;
        public static final int common_google_play_services_unsupported_text = 0x7f080023;
        public static final int common_google_play_services_unsupported_title = 0x7f080024;
        public static final int common_google_play_services_update_button = 0x7f080025;
        public static final int common_google_play_services_update_text = 0x7f080026;
        public static final int common_google_play_services_update_title = 0x7f080027;
        public static final int common_google_play_services_updating_text = 0x7f080028;
        public static final int common_google_play_services_updating_title = 0x7f080029;
        public static final int common_open_on_phone = 0x7f08002a;
        public static final int create_calendar_message = 0x7f080044;
        public static final int create_calendar_title = 0x7f080045;
        public static final int decline = 0x7f080046;
        public static final int store_picture_message = 0x7f08006f;
        public static final int store_picture_title = 0x7f080070;

        public string()
        {
        }
    }

    public static final class raw
    {

        public raw()
        {
        }
    }

    public static final class integer
    {

        public static final int google_play_services_version = 0x7f0c0004;

        public integer()
        {
        }
    }

    public static final class id
    {

        public static final int adjust_height = 0x7f0f0017;
        public static final int adjust_width = 0x7f0f0018;
        public static final int none = 0x7f0f000e;
        public static final int normal = 0x7f0f000a;
        public static final int wrap_content = 0x7f0f0020;

        public id()
        {
        }
    }

    public static final class drawable
    {

        public static final int common_full_open_on_phone = 0x7f02003d;
        public static final int common_ic_googleplayservices = 0x7f02003e;

        public drawable()
        {
        }
    }

    public static final class color
    {

        public static final int common_action_bar_splitter = 0x7f0e0024;
        public static final int common_signin_btn_dark_text_default = 0x7f0e0025;
        public static final int common_signin_btn_dark_text_disabled = 0x7f0e0026;
        public static final int common_signin_btn_dark_text_focused = 0x7f0e0027;
        public static final int common_signin_btn_dark_text_pressed = 0x7f0e0028;
        public static final int common_signin_btn_default_background = 0x7f0e0029;
        public static final int common_signin_btn_light_text_default = 0x7f0e002a;
        public static final int common_signin_btn_light_text_disabled = 0x7f0e002b;
        public static final int common_signin_btn_light_text_focused = 0x7f0e002c;
        public static final int common_signin_btn_light_text_pressed = 0x7f0e002d;
        public static final int common_signin_btn_text_dark = 0x7f0e006f;
        public static final int common_signin_btn_text_light = 0x7f0e0070;

        public color()
        {
        }
    }

    public static final class attr
    {

        public static final int adSize = 0x7f010021;
        public static final int adSizes = 0x7f010022;
        public static final int adUnitId = 0x7f010023;
        public static final int circleCrop = 0x7f01003e;
        public static final int imageAspectRatio = 0x7f01003d;
        public static final int imageAspectRatioAdjust = 0x7f01003c;

        public attr()
        {
        }
    }
}
