package ru.zenrinex.game.hd;

public final class R {
    public static final class array {
        public static final int sensorSensitivity = 0x7f070000;
        public static final int sensorSensitivityValues = 0x7f070001;
    }
    public static final class attr {
        /** Color of the ad background.
         <p>Must be a color value, in form of "#rgb", "#argb", "#rrggbb", or "#aarrggbb".
*/
        public static final int backgroundColor = 0x7f010000;
        /** Color of the normal text.
         <p>Must be a color value, in form of "#rgb", "#argb", "#rrggbb", or "#aarrggbb".
*/
        public static final int primaryTextColor = 0x7f010001;
        /** Color of the secondary text.
         <p>Must be a color value, in form of "#rgb", "#argb", "#rrggbb", or "#aarrggbb".
*/
        public static final int secondaryTextColor = 0x7f010002;
        /** Comma separated list of keywords to supply with the ad request.
         <p>Must be a string value, using '\\' to escape characters.
*/
        public static final int keywords = 0x7f010003;
        /** The refresh time in seconds.
         <p>Must be an integer value, such as "<code>300</code>".
*/
        public static final int refreshInterval = 0x7f010004;
    }
    public static final class drawable {
        public static final int axis_xy = 0x7f020000;
        public static final int background_1_hd = 0x7f020001;
        public static final int background_2_hd = 0x7f020002;
        public static final int background_3_hd = 0x7f020003;
        public static final int background_4_hd = 0x7f020004;
        public static final int bg_menu = 0x7f020005;
        public static final int block_platform_ball_atlas_hd = 0x7f020006;
        public static final int bonus_atlas = 0x7f020007;
        public static final int font_italic = 0x7f020008;
        public static final int icon = 0x7f020009;
        public static final int vector_field = 0x7f02000a;
    }
    public static final class id {
        public static final int Button01 = 0x7f08000a;
        public static final int Button02 = 0x7f080006;
        public static final int ExitButton = 0x7f080011;
        public static final int HelpButton = 0x7f080010;
        public static final int LinearLayout01 = 0x7f080000;
        public static final int LinearLayout02 = 0x7f08000d;
        public static final int LinearLayout05 = 0x7f080005;
        public static final int LinearLayout06 = 0x7f08000b;
        public static final int LinearLayout20 = 0x7f080001;
        public static final int LinearLayout30 = 0x7f080003;
        public static final int LinearLayout50 = 0x7f080007;
        public static final int SettingsButton = 0x7f08000f;
        public static final int StartButton = 0x7f08000e;
        public static final int TextView01 = 0x7f080008;
        public static final int TextView02 = 0x7f080012;
        public static final int TextView03 = 0x7f080009;
        public static final int ViewFlipper01 = 0x7f080004;
        public static final int ad = 0x7f080013;
        public static final int ad01 = 0x7f080002;
        public static final int ad02 = 0x7f08000c;
    }
    public static final class layout {
        public static final int main = 0x7f030000;
        public static final int menu = 0x7f030001;
    }
    public static final class raw {
        public static final int music_active_possibility = 0x7f050000;
        public static final int music_boogie_man = 0x7f050001;
        public static final int music_chill_pill = 0x7f050002;
        public static final int music_dance_all_night = 0x7f050003;
        public static final int music_dinesh = 0x7f050004;
        public static final int music_night_chaser = 0x7f050005;
        public static final int music_oaktree = 0x7f050006;
        public static final int music_techno_twist = 0x7f050007;
        public static final int music_texas_groove = 0x7f050008;
        public static final int sound_bonus = 0x7f050009;
        public static final int sound_brittle = 0x7f05000a;
        public static final int sound_fireworks = 0x7f05000b;
        public static final int sound_lose = 0x7f05000c;
        public static final int sound_normal = 0x7f05000d;
        public static final int sound_platform = 0x7f05000e;
        public static final int sound_proof = 0x7f05000f;
        public static final int sound_shape = 0x7f050010;
        public static final int sound_strong = 0x7f050011;
        public static final int sound_tough = 0x7f050012;
        public static final int sound_wall = 0x7f050013;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int enMusic = 0x7f060008;
        public static final int enSounds = 0x7f060007;
        public static final int enVibro = 0x7f060009;
        public static final int exit = 0x7f060003;
        public static final int help = 0x7f060006;
        public static final int preferences = 0x7f060002;
        public static final int sensorSensitivity = 0x7f060004;
        public static final int settings = 0x7f060005;
        public static final int startGame = 0x7f060001;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           <p>This defines the following attribute identifiers:
           <ul>
           <li><code>R.attr.backgroundColor</code></li>
           <li><code>R.attr.primaryTextColor</code></li>
           <li><code>R.attr.secondaryTextColor</code></li>
           <li><code>R.attr.keywords</code></li>
           <li><code>R.attr.refreshInterval</code></li>
           </ul>

           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_secondaryTextColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_refreshInterval
        */
        
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /** Color of the ad background.
           @attr name com.admob.android.ads:backgroundColor
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /** Color of the normal text.
           @attr name com.admob.android.ads:primaryTextColor
        */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /** Color of the secondary text.
           @attr name com.admob.android.ads:secondaryTextColor
        */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
        /** Comma separated list of keywords to supply with the ad request.
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /** The refresh time in seconds.
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
    };
    public static final class xml {
        public static final int preferences = 0x7f040000;
    }
}
