package com.dalbero.qipa.bt;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_banner=0x7f020000;
        public static final int app_icon=0x7f020001;
        public static final int ic_launcher=0x7f020002;
    }
    public static final class layout {
        public static final int layout_progressbar=0x7f030000;
    }
    public static final class raw {
        public static final int bdspeech_recognition_cancel=0x7f040000;
        public static final int bdspeech_recognition_error=0x7f040001;
        public static final int bdspeech_recognition_start=0x7f040002;
        public static final int bdspeech_recognition_success=0x7f040003;
        public static final int bdspeech_speech_end=0x7f040004;
        public static final int recognition_voice_begin_record=0x7f040005;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
        public static final int LodingDialog=0x7f050002;
        public static final int UnityThemeSelector=0x7f050003;
    }
}
