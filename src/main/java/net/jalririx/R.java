package net.jalririx;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static final int ic_banner = 2131689472;
        public static final int ic_banner_foreground = 2131689473;
        public static final int ic_launcher = 2131689474;
        public static final int ic_launcher_foreground = 2131689475;
        public static final int ic_launcher_round = 2131689476;

        private mipmap() {
        }
    }

    public static final class id {
        public static final int control_panel = 2131361923;
        public static final int exo_player_main = 2131362008;
        public static final int imageview = 2131362071;
        public static final int main_layout = 2131362094;
        public static final int next_button = 2131362166;
        public static final int prev_button = 2131362212;
        public static final int recyclerview = 2131362218;
        public static final int searchView = 2131362237;
        public static final int title_tv = 2131362327;

        private id() {
        }
    }

    public static final class style {
        public static final int ButtonStyle = 2131886367;
        public static final int TextStyle = 2131886641;
        public static final int Theme_Jalririx = 2131886670;
        public static final int Theme_JalririxDark = 2131886672;
        public static final int Theme_Jalririx_Light = 2131886671;
        public static final int splashScreenTheme = 2131887248;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820572;

        private string() {
        }
    }

    public static final class drawable {
        public static final int ic_action_name = 2131230933;
        public static final int ic_launcher_background = 2131230944;
        public static final int rounded_border = 2131231026;
        public static final int selector = 2131231027;
        public static final int splash = 2131231028;

        private drawable() {
        }
    }

    public static final class color {
        public static final int background_dark = 2131099677;
        public static final int background_light = 2131099680;
        public static final int black = 2131099683;
        public static final int dark_gray = 2131099698;
        public static final int ic_banner_background = 2131099755;
        public static final int light_gray = 2131099756;
        public static final int purple_200 = 2131100422;
        public static final int purple_300 = 2131100423;
        public static final int purple_500 = 2131100424;
        public static final int purple_700 = 2131100425;
        public static final int statusBarColor = 2131100432;
        public static final int teal_200 = 2131100439;
        public static final int teal_500 = 2131100440;
        public static final int teal_700 = 2131100441;
        public static final int white = 2131100444;

        private color() {
        }
    }

    public static final class layout {
        public static final int activity_detail = 2131558428;
        public static final int activity_main = 2131558429;
        public static final int item = 2131558459;

        private layout() {
        }
    }
}
