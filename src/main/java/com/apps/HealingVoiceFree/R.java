package com.apps.HealingVoiceFree;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int secondaryTextColor=0x7f010002;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class anim {
        public static final int fade_in=0x7f040000;
    }
    public static final class color {
        public static final int black=0x7f060001;
        public static final int grey=0x7f060002;
        public static final int white=0x7f060000;
    }
    public static final class drawable {
        public static final int audio=0x7f020000;
        public static final int btn=0x7f020001;
        public static final int btnhome=0x7f020002;
        public static final int btnn=0x7f020003;
        public static final int btnplay=0x7f020004;
        public static final int buy=0x7f020005;
        public static final int custom_seek_bar=0x7f020006;
        public static final int custom_thumb_state_default=0x7f020007;
        public static final int custom_thumb_state_pressed=0x7f020008;
        public static final int custom_thumb_state_selected=0x7f020009;
        public static final int darkbg=0x7f02000a;
        public static final int hdeight=0x7f02000b;
        public static final int hdelevn=0x7f02000c;
        public static final int hdfifteen=0x7f02000d;
        public static final int hdfive=0x7f02000e;
        public static final int hdfour=0x7f02000f;
        public static final int hdfourteen=0x7f020010;
        public static final int hdnine=0x7f020011;
        public static final int hdone=0x7f020012;
        public static final int hdseven=0x7f020013;
        public static final int hdseventeen=0x7f020014;
        public static final int hdsix=0x7f020015;
        public static final int hdsixteen=0x7f020016;
        public static final int hdten=0x7f020017;
        public static final int hdthree=0x7f020018;
        public static final int hdthrteen=0x7f020019;
        public static final int hdtwelve=0x7f02001a;
        public static final int hdtwo=0x7f02001b;
        public static final int hiphop=0x7f02001c;
        public static final int icon=0x7f02001d;
        public static final int info=0x7f02001e;
        public static final int lightbg=0x7f02001f;
        public static final int navigationbar=0x7f020020;
        public static final int seek_bar_thumb=0x7f020021;
        public static final int settings=0x7f020022;
        public static final int settingsa=0x7f020023;
        public static final int smallspeaker=0x7f020024;
        public static final int songlist=0x7f020025;
        public static final int songlista=0x7f020026;
        public static final int spauseone=0x7f020027;
        public static final int spausetwo=0x7f020028;
        public static final int speakericon=0x7f020029;
        public static final int splash=0x7f02002a;
        public static final int splay=0x7f02002b;
        public static final int store=0x7f02002c;
        public static final int storea=0x7f02002d;
        public static final int storebanner=0x7f02002e;
        public static final int voicealbum=0x7f02002f;
        public static final int wakeup=0x7f020030;
        public static final int wakeupa=0x7f020031;
    }
    public static final class id {
        public static final int ad=0x7f09000f;
        public static final int album_btn=0x7f090014;
        public static final int btnButtonsBar=0x7f090006;
        public static final int btnHome=0x7f090003;
        public static final int btnHoursMinus=0x7f090024;
        public static final int btnHoursPlus=0x7f090022;
        public static final int btnInfo=0x7f090013;
        public static final int btnMinutesMinus=0x7f090027;
        public static final int btnMinutesPlus=0x7f090025;
        public static final int btnPlay=0x7f090005;
        public static final int btnPlayBar=0x7f090004;
        public static final int btnSettings=0x7f09000c;
        public static final int btnSongs=0x7f09000b;
        public static final int btnStore=0x7f09000e;
        public static final int btnTopBar=0x7f090000;
        public static final int btnWakeup=0x7f09000d;
        public static final int btnbuttonswraper=0x7f09000a;
        public static final int imgBG=0x7f090011;
        public static final int imgBGmine=0x7f090012;
        public static final int imgBuy=0x7f090007;
        public static final int layoutBottom=0x7f090008;
        public static final int layoutBottomtwo=0x7f090009;
        public static final int layoutCountDownTimer=0x7f090021;
        public static final int layoutCountDownTxt=0x7f090028;
        public static final int logo=0x7f090001;
        public static final int myadimg=0x7f090010;
        public static final int tbFade=0x7f090020;
        public static final int tbLooping=0x7f09001c;
        public static final int tbTimer=0x7f09001e;
        public static final int txtAbout12=0x7f090002;
        public static final int txtCountDown=0x7f090029;
        public static final int txtFadingBar=0x7f09001f;
        public static final int txtHighVol=0x7f090019;
        public static final int txtHours=0x7f090023;
        public static final int txtLooping=0x7f09001b;
        public static final int txtLoopingBar=0x7f09001a;
        public static final int txtLowVol=0x7f090017;
        public static final int txtMinutes=0x7f090026;
        public static final int txtTime=0x7f09002b;
        public static final int txtTimerBar=0x7f09001d;
        public static final int txtTitle=0x7f09002a;
        public static final int txtVolum=0x7f090015;
        public static final int txtVolumBar=0x7f090016;
        public static final int volbar=0x7f090018;
    }
    public static final class layout {
        public static final int info=0x7f030000;
        public static final int main=0x7f030001;
        public static final int settings=0x7f030002;
        public static final int songlist=0x7f030003;
        public static final int songlistrow=0x7f030004;
        public static final int splash=0x7f030005;
        public static final int wakeup=0x7f030006;
    }
    public static final class raw {
        public static final int voiceofnature=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int home_btn=0x7f070001;
        public static final int pause_btn=0x7f070003;
        public static final int play_btn=0x7f070002;
        public static final int settings_btn=0x7f070005;
        public static final int song_btn=0x7f070004;
        public static final int store_btn=0x7f070007;
        public static final int wakeup_btn=0x7f070006;
    }
    public static final class style {
        public static final int CustomSeekBar=0x7f080000;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
    };
}
