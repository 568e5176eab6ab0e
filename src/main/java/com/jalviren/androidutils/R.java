package com.jalviren.androidutils;

public final class R {
    public static final class anim {
        public static final int animlayout=0x7f04000b;
        public static final int cycle_7=0x7f04000c;
        public static final int hyperspace_in=0x7f04000d;
        public static final int hyperspace_out=0x7f04000e;
        public static final int pageanim_fadein=0x7f040013;
        public static final int pageanim_fadeout=0x7f040014;
        public static final int pageanim_push_left_in=0x7f040015;
        public static final int pageanim_push_left_out=0x7f040016;
        public static final int pageanim_push_up_in=0x7f040017;
        public static final int pageanim_push_up_out=0x7f040018;
        public static final int pageanim_zoomin=0x7f040019;
        public static final int pageanim_zoomout=0x7f04001a;
        public static final int push_left_in=0x7f04001d;
        public static final int push_left_out=0x7f04001e;
        public static final int push_up_in=0x7f04001f;
        public static final int push_up_out=0x7f040020;
    }
    public static final class attr {
        public static final int activeColor=0x7f010001;
        public static final int activeType=0x7f010007;
        public static final int adapterViewBackground=0x7f010008;
        public static final int centered=0x7f010004;
        public static final int fadeOut=0x7f010005;
        public static final int headerBackground=0x7f010009;
        public static final int headerTextColor=0x7f01000a;
        public static final int inactiveColor=0x7f010002;
        public static final int inactiveType=0x7f010006;
        public static final int mode2=0x7f01000b;
        public static final int radius=0x7f010003;
        public static final int sidebuffer=0x7f010000;
    }
    public static final class color {
        public static final int pull_to_refresh_text_normal=0x7f070000;
    }
    public static final class dimen {
        public static final int discount_textsize=0x7f06000a;
        public static final int get_mail_verification_width=0x7f06000c;
        public static final int login_register_element_height=0x7f06000b;
        public static final int margin=0x7f060004;
        public static final int margin_b1=0x7f060005;
        public static final int margin_b2=0x7f060006;
        public static final int margin_b3=0x7f060007;
        public static final int margin_b4=0x7f060008;
        public static final int margin_b5=0x7f060009;
        public static final int margin_s1=0x7f060003;
        public static final int margin_s2=0x7f060002;
        public static final int margin_s3=0x7f060001;
        public static final int margin_s4=0x7f060000;
        public static final int title_search_width=0x7f06000d;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02003a;
        public static final int icon=0x7f02003b;
        public static final int pull_down=0x7f02007a;
        public static final int pull_down_pressed=0x7f02007b;
        public static final int pulltorefresh_down_arrow=0x7f02007c;
        public static final int pulltorefresh_up_arrow=0x7f02007d;
    }
    public static final class id {
        public static final int both=0x7f050007;
        public static final int fill=0x7f050001;
        public static final int gridview=0x7f050003;
        public static final int pullDownFromTop=0x7f050005;
        public static final int pullUpFromBottom=0x7f050006;
        public static final int pull_to_refresh_image=0x7f0500a7;
        public static final int pull_to_refresh_progress=0x7f0500a6;
        public static final int pull_to_refresh_text=0x7f0500a5;
        public static final int selected_view=0x7f050002;
        public static final int stroke=0x7f050000;
        public static final int webview=0x7f050004;
    }
    public static final class layout {
        public static final int main=0x7f03000d;
        public static final int view_pull_to_refresh_header=0x7f03001d;
    }
    public static final class string {
        public static final int app_name=0x7f080006;
        public static final int hello=0x7f080005;
        public static final int last_update_time=0x7f080004;
        public static final int pull_to_refresh_pull_label=0x7f080000;
        public static final int pull_to_refresh_refreshing_label=0x7f080002;
        public static final int pull_to_refresh_release_label=0x7f080001;
        public static final int pull_to_refresh_tap_label=0x7f080003;
        public static final int update_app_name=0x7f080007;
    }
    public static final class styleable {
        public static final int CircleFlowIndicator_activeColor=0;
        public static final int CircleFlowIndicator_activeType=6;
        public static final int CircleFlowIndicator_centered=3;
        public static final int CircleFlowIndicator_fadeOut=4;
        public static final int CircleFlowIndicator_inactiveColor=1;
        public static final int CircleFlowIndicator_inactiveType=5;
        public static final int CircleFlowIndicator_radius=2;
        public static final int PullToRefresh_adapterViewBackground=0;
        public static final int PullToRefresh_headerBackground=1;
        public static final int PullToRefresh_headerTextColor=2;
        public static final int PullToRefresh_mode2=3;
        public static final int ViewFlow_sidebuffer=0;
        public static final int[] CircleFlowIndicator={0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007};
        public static final int[] PullToRefresh={0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b};
        public static final int[] ViewFlow={0x7f010000};
    }
}
