package com.pelsavex.eldersafe;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int colorPrimary = 0x7f060032;
        public static int iconBackground = 0x7f06007a;
        public static int splashscreen_background = 0x7f0603c5;
    }

    public static final class drawable {
        private drawable() {}

        public static int assets_loginhero = 0x7f080079;
        public static int assets_loginicons_apple = 0x7f08007a;
        public static int assets_loginicons_email = 0x7f08007b;
        public static int assets_loginicons_google = 0x7f08007c;
        public static int assets_logomark = 0x7f08007d;
        public static int assets_uiicons_alertfill = 0x7f08007e;
        public static int assets_uiicons_apps = 0x7f08007f;
        public static int assets_uiicons_basket = 0x7f080080;
        public static int assets_uiicons_cafe = 0x7f080081;
        public static int assets_uiicons_calendar = 0x7f080082;
        public static int assets_uiicons_call = 0x7f080083;
        public static int assets_uiicons_callfill = 0x7f080084;
        public static int assets_uiicons_car = 0x7f080085;
        public static int assets_uiicons_cart = 0x7f080086;
        public static int assets_uiicons_chat = 0x7f080087;
        public static int assets_uiicons_checkfill = 0x7f080088;
        public static int assets_uiicons_checkmark = 0x7f080089;
        public static int assets_uiicons_chevronback = 0x7f08008a;
        public static int assets_uiicons_chevrondown = 0x7f08008b;
        public static int assets_uiicons_chevronforward = 0x7f08008c;
        public static int assets_uiicons_chevronup = 0x7f08008d;
        public static int assets_uiicons_globe = 0x7f08008e;
        public static int assets_uiicons_hand = 0x7f08008f;
        public static int assets_uiicons_heart = 0x7f080090;
        public static int assets_uiicons_help = 0x7f080091;
        public static int assets_uiicons_home = 0x7f080092;
        public static int assets_uiicons_images = 0x7f080093;
        public static int assets_uiicons_list = 0x7f080094;
        public static int assets_uiicons_location = 0x7f080095;
        public static int assets_uiicons_lock = 0x7f080096;
        public static int assets_uiicons_logout = 0x7f080097;
        public static int assets_uiicons_meal = 0x7f080098;
        public static int assets_uiicons_morecircle = 0x7f080099;
        public static int assets_uiicons_notificationsoff = 0x7f08009a;
        public static int assets_uiicons_pencil = 0x7f08009b;
        public static int assets_uiicons_people = 0x7f08009c;
        public static int assets_uiicons_person = 0x7f08009d;
        public static int assets_uiicons_phone = 0x7f08009e;
        public static int assets_uiicons_plan = 0x7f08009f;
        public static int assets_uiicons_privacy = 0x7f0800a0;
        public static int assets_uiicons_refresh = 0x7f0800a1;
        public static int assets_uiicons_search = 0x7f0800a2;
        public static int assets_uiicons_settings = 0x7f0800a3;
        public static int assets_uiicons_shield = 0x7f0800a4;
        public static int assets_uiicons_terms = 0x7f0800a5;
        public static int assets_uiicons_text = 0x7f0800a6;
        public static int assets_uiicons_time = 0x7f0800a7;
        public static int assets_uiicons_trash = 0x7f0800a8;
        public static int assets_uiicons_warning = 0x7f0800a9;
        public static int assets_wellnessicons_bp = 0x7f0800aa;
        public static int assets_wellnessicons_calories = 0x7f0800ab;
        public static int assets_wellnessicons_energy = 0x7f0800ac;
        public static int assets_wellnessicons_heart = 0x7f0800ad;
        public static int assets_wellnessicons_oxygen = 0x7f0800ae;
        public static int assets_wellnessicons_resp = 0x7f0800af;
        public static int assets_wellnessicons_sleep = 0x7f0800b0;
        public static int assets_wellnessicons_steps = 0x7f0800b1;
        public static int assets_wellnessicons_temp = 0x7f0800b2;
        public static int assets_wellnessicons_weight = 0x7f0800b3;
        public static int ic_launcher_background = 0x7f08013c;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f0801d3;
        public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f0801d4;
        public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f0801d5;
        public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f0801d6;
        public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f0801d7;
        public static int rn_edit_text_material = 0x7f0801e9;
        public static int splashscreen_logo = 0x7f0801eb;
    }

    public static final class integer {
        private integer() {}

        public static int react_native_dev_server_port = 0x7f0b0049;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f100000;
        public static int ic_launcher_foreground = 0x7f100001;
        public static int ic_launcher_round = 0x7f100002;
    }

    public static final class raw {
        private raw() {}

        public static int assets_sounds_nivyn_alarm = 0x7f120000;
        public static int keep = 0x7f120004;
        public static int nivyn_alarm = 0x7f120005;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f130020;
        public static int expo_splash_screen_resize_mode = 0x7f1300c1;
        public static int gcm_defaultSenderId = 0x7f1300cd;
        public static int google_api_key = 0x7f1300d1;
        public static int google_app_id = 0x7f1300d2;
        public static int google_crash_reporting_api_key = 0x7f1300d3;
        public static int google_storage_bucket = 0x7f1300d4;
        public static int project_id = 0x7f130162;
        public static int react_native_dev_server_ip = 0x7f130166;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f14000d;
        public static int Theme_App_SplashScreen = 0x7f140288;
    }
}
