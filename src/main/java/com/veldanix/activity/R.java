package com.veldanix.activity;

public final class R {
    public static final class anim {
        public static final int loading_animation=0x7f040000;
        public static final int push_bottom_in=0x7f040001;
        public static final int push_bottom_out=0x7f040002;
    }
    public static final class array {
        public static final int yuyue_times=0x7f0a0000;
    }
    public static final class attr {
        public static final int border_color=0x7f010001;
        public static final int border_width=0x7f010000;
    }
    public static final class color {
        public static final int Calendar_DayBgColor=0x7f06003f;
        public static final int Calendar_WeekBgColor=0x7f06003d;
        public static final int Calendar_WeekFontColor=0x7f06003e;
        public static final int all_biaoti_one_color=0x7f060003;
        public static final int all_biaoti_three_color=0x7f060006;
        public static final int all_biaoti_two_color=0x7f060005;
        public static final int all_big_biaoti_color=0x7f060004;
        public static final int all_ed_color=0x7f060008;
        public static final int all_ed_hint_color=0x7f060007;
        public static final int all_kuang_color=0x7f060000;
        public static final int all_kuang_n_color=0x7f060001;
        public static final int all_kuang_p_color=0x7f060002;
        public static final int bantoumingse=0x7f06000b;
        public static final int bg_color=0x7f060010;
        public static final int bgcolor=0x7f06003a;
        public static final int black=0x7f060039;
        public static final int border_color=0x7f06002d;
        public static final int calendar_background=0x7f06002b;
        public static final int commonReminder=0x7f060045;
        public static final int contents_text=0x7f060011;
        public static final int current_day_color=0x7f060034;
        public static final int day_color=0x7f06002f;
        public static final int encode_view=0x7f060012;
        public static final int gray=0x7f060046;
        public static final int grgray=0x7f06002a;
        public static final int header=0x7f060029;
        public static final int help_button_view=0x7f060013;
        public static final int help_view=0x7f060014;
        public static final int hs=0x7f06000f;
        public static final int inner_grid_color=0x7f060030;
        public static final int isHoliday_BgColor=0x7f060040;
        public static final int isPresentMonth_FontColor=0x7f060042;
        public static final int isToday_BgColor=0x7f060043;
        public static final int lanse=0x7f06000d;
        public static final int ls=0x7f06000e;
        public static final int possible_result_points=0x7f060015;
        public static final int prev_next_month_day_color=0x7f060031;
        public static final int pricecolor=0x7f06000c;
        public static final int q_btn=0x7f060047;
        public static final int recordremind_background=0x7f06002c;
        public static final int recordremindtext_color=0x7f060033;
        public static final int red=0x7f06003c;
        public static final int result_image_border=0x7f060016;
        public static final int result_minor_text=0x7f060017;
        public static final int result_points=0x7f060018;
        public static final int result_text=0x7f060019;
        public static final int result_view=0x7f06001a;
        public static final int sbc_header_text=0x7f06001b;
        public static final int sbc_header_view=0x7f06001c;
        public static final int sbc_layout_view=0x7f06001e;
        public static final int sbc_list_item=0x7f06001d;
        public static final int sbc_page_number_text=0x7f06001f;
        public static final int sbc_snippet_text=0x7f060020;
        public static final int share_text=0x7f060021;
        public static final int share_view=0x7f060022;
        public static final int specialReminder=0x7f060044;
        public static final int status_text=0x7f060024;
        public static final int status_view=0x7f060023;
        public static final int sunday_saturday_color=0x7f060037;
        public static final int sunday_saturday_prev_next_month_day_color=0x7f060038;
        public static final int text_color=0x7f060032;
        public static final int today_background_color=0x7f060035;
        public static final int today_color=0x7f060036;
        public static final int toumingse=0x7f06000a;
        public static final int transparent=0x7f060025;
        public static final int txtcolor=0x7f06003b;
        public static final int unPresentMonth_FontColor=0x7f060041;
        public static final int viewfinder_frame=0x7f060026;
        public static final int viewfinder_laser=0x7f060027;
        public static final int viewfinder_mask=0x7f060028;
        public static final int weekname_color=0x7f06002e;
        public static final int white=0x7f060009;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int ad_bg=0x7f020000;
        public static final int all_bg=0x7f020001;
        public static final int bao=0x7f020002;
        public static final int bbgx=0x7f020003;
        public static final int btn=0x7f020004;
        public static final int btn_focused=0x7f020005;
        public static final int btn_gray=0x7f020006;
        public static final int btn_normal=0x7f020007;
        public static final int check_n=0x7f020008;
        public static final int check_p=0x7f020009;
        public static final int checkbox_style=0x7f02000a;
        public static final int chexingle=0x7f02000b;
        public static final int corners_bg=0x7f02000c;
        public static final int cu=0x7f02000d;
        public static final int cu_h=0x7f02000e;
        public static final int custem_dialog_bg=0x7f02000f;
        public static final int dpgg=0x7f020010;
        public static final int dpjs=0x7f020011;
        public static final int duihao=0x7f020012;
        public static final int dygl=0x7f020013;
        public static final int edit_box=0x7f020014;
        public static final int edit_text=0x7f020015;
        public static final int edit_text_focused=0x7f020016;
        public static final int fanhui_n=0x7f020017;
        public static final int fanhui_p=0x7f020018;
        public static final int footer_2=0x7f020019;
        public static final int footer_center_a=0x7f02001a;
        public static final int footer_center_b=0x7f02001b;
        public static final int ic_arrow=0x7f02001c;
        public static final int ic_launcher=0x7f02001d;
        public static final int ic_pwd=0x7f02001e;
        public static final int ic_user=0x7f02001f;
        public static final int line=0x7f020020;
        public static final int login_kuang=0x7f020021;
        public static final int login_liaotian=0x7f020022;
        public static final int login_logo=0x7f020023;
        public static final int login_password=0x7f020024;
        public static final int login_tel=0x7f020025;
        public static final int main_fb=0x7f020026;
        public static final int main_item_selector=0x7f020027;
        public static final int main_tab_middle=0x7f020028;
        public static final int mmsz=0x7f020029;
        public static final int moren=0x7f02002a;
        public static final int msg=0x7f02002b;
        public static final int page=0x7f02002c;
        public static final int page_now=0x7f02002d;
        public static final int ptmrq=0x7f02002e;
        public static final int ptxcq=0x7f02002f;
        public static final int ptyhq=0x7f020030;
        public static final int public_loadding=0x7f020031;
        public static final int qianse_btn=0x7f020032;
        public static final int qianse_button_n=0x7f020033;
        public static final int qianse_button_p=0x7f020034;
        public static final int ratingbar_yellow=0x7f020035;
        public static final int red_btn=0x7f020036;
        public static final int red_button_n=0x7f020037;
        public static final int red_button_p=0x7f020038;
        public static final int star_empty=0x7f020039;
        public static final int star_full=0x7f02003a;
        public static final int star_half=0x7f02003b;
        public static final int startt=0x7f02003c;
        public static final int tab_main_a_n=0x7f02003d;
        public static final int tab_main_a_p=0x7f02003e;
        public static final int tab_main_b_n=0x7f02003f;
        public static final int tab_main_b_p=0x7f020040;
        public static final int tab_main_c_n=0x7f020041;
        public static final int tab_main_c_p=0x7f020042;
        public static final int tab_main_d_n=0x7f020043;
        public static final int tab_main_d_p=0x7f020044;
        public static final int tab_unread_bg=0x7f020045;
        public static final int titlebar_bg_nor_2=0x7f020046;
        public static final int titlebar_bg_nor_3=0x7f020047;
        public static final int toolbar_bg=0x7f020048;
        public static final int top_left_n=0x7f020049;
        public static final int top_left_p=0x7f02004a;
        public static final int top_panal_background=0x7f02004b;
        public static final int top_panal_btn_n=0x7f02004c;
        public static final int top_panal_btn_p=0x7f02004d;
        public static final int top_panale_btn_left_selector=0x7f02004e;
        public static final int top_panale_btn_selector=0x7f02004f;
        public static final int top_right_n=0x7f020050;
        public static final int top_right_p=0x7f020051;
        public static final int touxiang=0x7f020052;
        public static final int uparrow=0x7f020053;
        public static final int xlyzm=0x7f020054;
        public static final int yjfk=0x7f020055;
    }
    public static final class id {
        public static final int action_settings=0x7f080100;
        public static final int add_clerk_btn_getyzm=0x7f080032;
        public static final int add_clerk_clerk_name=0x7f080033;
        public static final int add_clerk_panel_top=0x7f08002f;
        public static final int add_clerk_yzm=0x7f080031;
        public static final int add_clerkkk_phone=0x7f080030;
        public static final int add_yewu_btn_xjsj=0x7f080018;
        public static final int add_yewu_ed_fwms=0x7f080015;
        public static final int add_yewu_ed_scj=0x7f08000f;
        public static final int add_yewu_ed_sl=0x7f080013;
        public static final int add_yewu_ed_thj=0x7f080011;
        public static final int add_yewu_ed_tsld=0x7f080014;
        public static final int add_yewu_ed_zysx=0x7f080016;
        public static final int add_yewu_llay_xjsj=0x7f080017;
        public static final int add_yewu_panel_top=0x7f08000c;
        public static final int add_yewu_sp_fwlb=0x7f08000e;
        public static final int add_yewu_tv_fwlb=0x7f08000d;
        public static final int add_yewu_tv_jsts=0x7f080010;
        public static final int auto_focus=0x7f080000;
        public static final int btn_top_left=0x7f0800f1;
        public static final int btn_top_right=0x7f0800f3;
        public static final int capture_all_lay=0x7f080019;
        public static final int capture_input_all_lay=0x7f08001e;
        public static final int capture_input_btn_xc=0x7f080021;
        public static final int capture_input_btn_yh=0x7f080022;
        public static final int capture_input_btn_yy=0x7f080023;
        public static final int capture_input_et_xlh=0x7f080024;
        public static final int capture_input_lay1=0x7f080020;
        public static final int capture_input_lay_edit=0x7f080027;
        public static final int capture_input_panel_top=0x7f08001f;
        public static final int capture_panel_top=0x7f08001d;
        public static final int capture_success_duihao=0x7f080028;
        public static final int capture_success_panel_top=0x7f080026;
        public static final int clerk_detail_panel_top=0x7f08002a;
        public static final int clerk_detail_tv_dyxm=0x7f08002b;
        public static final int clerk_detail_tv_jdsl=0x7f08002e;
        public static final int clerk_detail_tv_phone=0x7f08002c;
        public static final int clerk_detail_tv_tjrq=0x7f08002d;
        public static final int clerk_item_id=0x7f0800ab;
        public static final int clerk_item_jd_count=0x7f0800ad;
        public static final int clerk_item_name=0x7f0800a9;
        public static final int clerk_item_phone=0x7f0800aa;
        public static final int clerk_item_reg_date=0x7f0800ac;
        public static final int clerk_list_new_list=0x7f080034;
        public static final int count=0x7f0800fd;
        public static final int ctma_lay2=0x7f080043;
        public static final int cuma_allselect=0x7f080048;
        public static final int cuma_id=0x7f0800b7;
        public static final int cuma_itemselect=0x7f0800b5;
        public static final int cuma_list=0x7f080047;
        public static final int cuma_phone=0x7f0800b6;
        public static final int cuma_tv_count=0x7f080049;
        public static final int custem_dialog_cancel=0x7f0800b1;
        public static final int custem_dialog_confirm=0x7f0800b0;
        public static final int custem_dialog_text=0x7f0800af;
        public static final int custem_dialog_title=0x7f0800ae;
        public static final int customer_detail_img_logo=0x7f080037;
        public static final int customer_detail_listview=0x7f080040;
        public static final int customer_detail_llay_logo=0x7f080036;
        public static final int customer_detail_panel_top=0x7f080035;
        public static final int customer_detail_tv_byje=0x7f08003b;
        public static final int customer_detail_tv_byxfcs=0x7f08003a;
        public static final int customer_detail_tv_ljje=0x7f08003d;
        public static final int customer_detail_tv_ljxfcs=0x7f08003c;
        public static final int customer_detail_tv_phone=0x7f080038;
        public static final int customer_detail_tv_scwh=0x7f08003f;
        public static final int customer_detail_tv_xxwhcs=0x7f08003e;
        public static final int customer_manage_llay_all=0x7f080041;
        public static final int customer_manage_panel_top=0x7f080042;
        public static final int customer_manage_tv_all_count=0x7f080044;
        public static final int customer_manage_tv_byxf_count=0x7f080046;
        public static final int customer_manage_tv_byxz_count=0x7f080045;
        public static final int customer_pingjia_listview=0x7f08004d;
        public static final int customer_pingjia_llay_huifu=0x7f08004b;
        public static final int customer_pingjia_panel_top=0x7f08004a;
        public static final int customer_pingjia_tv_huifu=0x7f08004c;
        public static final int decode=0x7f080001;
        public static final int decode_failed=0x7f080002;
        public static final int decode_succeeded=0x7f080003;
        public static final int dialog_view=0x7f0800db;
        public static final int display_yewu_btn=0x7f080059;
        public static final int display_yewu_llay_xjsj=0x7f080057;
        public static final int display_yewu_panel_top=0x7f08004e;
        public static final int display_yewu_tv_fwlb=0x7f08004f;
        public static final int display_yewu_tv_fwms=0x7f080055;
        public static final int display_yewu_tv_jsts=0x7f080051;
        public static final int display_yewu_tv_scj=0x7f080050;
        public static final int display_yewu_tv_sl=0x7f080053;
        public static final int display_yewu_tv_thj=0x7f080052;
        public static final int display_yewu_tv_tsld=0x7f080054;
        public static final int display_yewu_tv_xjsj=0x7f080058;
        public static final int display_yewu_tv_zysx=0x7f080056;
        public static final int encode_failed=0x7f080004;
        public static final int encode_succeeded=0x7f080005;
        public static final int feed_back_content=0x7f08005b;
        public static final int feed_back_panel_top=0x7f08005a;
        public static final int find_pwd_btn_getYzm=0x7f08005f;
        public static final int find_pwd_et_phone=0x7f08005d;
        public static final int find_pwd_et_pwd=0x7f080060;
        public static final int find_pwd_et_pwd2=0x7f080061;
        public static final int find_pwd_et_yanzhengma=0x7f08005e;
        public static final int find_pwd_panel_top=0x7f08005c;
        public static final int haschild=0x7f0800fe;
        public static final int id=0x7f0800ff;
        public static final int imageview1=0x7f080081;
        public static final int img=0x7f0800dc;
        public static final int item_customer_detail_list_business=0x7f0800b4;
        public static final int item_customer_detail_list_orderje=0x7f0800b3;
        public static final int item_customer_detail_list_ordertime=0x7f0800b2;
        public static final int item_main_pingjia_all_img_logo=0x7f0800bf;
        public static final int item_main_pingjia_all_llay_rep1=0x7f0800c8;
        public static final int item_main_pingjia_all_tv_businessname=0x7f0800c1;
        public static final int item_main_pingjia_all_tv_content=0x7f0800c2;
        public static final int item_main_pingjia_all_tv_creattime=0x7f0800c6;
        public static final int item_main_pingjia_all_tv_price_score=0x7f0800c3;
        public static final int item_main_pingjia_all_tv_service_score=0x7f0800c4;
        public static final int item_main_pingjia_all_tv_username=0x7f0800c0;
        public static final int item_main_pingjia_all_tv_zhiliang_score=0x7f0800c5;
        public static final int item_main_pingjia_businessname=0x7f0800bb;
        public static final int item_main_pingjia_content=0x7f0800bc;
        public static final int item_main_pingjia_creattime=0x7f0800bd;
        public static final int item_main_pingjia_dj_huifu=0x7f0800c7;
        public static final int item_main_pingjia_listview=0x7f0800c9;
        public static final int item_main_pingjia_rb_score=0x7f0800b9;
        public static final int item_main_pingjia_score=0x7f0800ba;
        public static final int item_main_pingjia_sevice_score=0x7f0800be;
        public static final int item_main_pingjia_username=0x7f0800b8;
        public static final int item_new_huifu_img_logo=0x7f0800ca;
        public static final int item_new_huifu_llay=0x7f0800cb;
        public static final int item_new_huifu_lline=0x7f0800cf;
        public static final int item_new_huifu_tv_content=0x7f0800cd;
        public static final int item_new_huifu_tv_content_content=0x7f0800ce;
        public static final int item_new_huifu_tv_creattime=0x7f0800d0;
        public static final int item_new_huifu_tv_username=0x7f0800cc;
        public static final int item_replies_content=0x7f0800d3;
        public static final int item_replies_datetime=0x7f0800d2;
        public static final int item_replies_name=0x7f0800d1;
        public static final int item_shop_notice_content=0x7f0800d5;
        public static final int item_shop_notice_date=0x7f0800d4;
        public static final int item_yewu_list_llay_cu=0x7f0800d8;
        public static final int item_yewu_list_tv_count=0x7f0800d9;
        public static final int item_yewu_list_tv_name=0x7f0800d6;
        public static final int item_yewu_list_tv_price=0x7f0800d7;
        public static final int item_yewu_list_tv_time=0x7f0800da;
        public static final int launch_product_query=0x7f080006;
        public static final int login_btn_login=0x7f080025;
        public static final int login_panel_top=0x7f080062;
        public static final int login_phone=0x7f080063;
        public static final int login_pwd=0x7f080064;
        public static final int m_tab_a=0x7f0800de;
        public static final int m_tab_a_img=0x7f0800df;
        public static final int m_tab_a_tv=0x7f0800e0;
        public static final int m_tab_b=0x7f0800e1;
        public static final int m_tab_b_img=0x7f0800e2;
        public static final int m_tab_b_tv=0x7f0800e3;
        public static final int m_tab_c=0x7f0800e4;
        public static final int m_tab_c_img=0x7f0800e5;
        public static final int m_tab_c_tv=0x7f0800e6;
        public static final int m_tab_d=0x7f0800e7;
        public static final int m_tab_d_img=0x7f0800e8;
        public static final int m_tab_d_tv=0x7f0800e9;
        public static final int main_ad_gg=0x7f080067;
        public static final int main_lay_ad=0x7f080066;
        public static final int main_listview=0x7f08006c;
        public static final int main_llay_msg_new=0x7f08006a;
        public static final int main_panel_top=0x7f080065;
        public static final int main_simage=0x7f080069;
        public static final int main_text_gonggao=0x7f080068;
        public static final int main_tv_chepaihao=0x7f080029;
        public static final int main_tv_msg_new=0x7f08006b;
        public static final int mc_wl_ft_loading=0x7f0800ed;
        public static final int mc_wl_ft_tv=0x7f0800eb;
        public static final int mc_wl_ft_tv_more=0x7f0800ec;
        public static final int more_panel_top=0x7f08006f;
        public static final int more_tv_djjl_mobile=0x7f080072;
        public static final int more_tv_djjl_name=0x7f080071;
        public static final int more_tv_djjl_title=0x7f080070;
        public static final int more_tv_new_ts=0x7f080073;
        public static final int myImageScrollView=0x7f0800f8;
        public static final int myPageControlView=0x7f0800f9;
        public static final int name=0x7f0800fc;
        public static final int new_huifu_listview=0x7f080075;
        public static final int new_huifu_panel_top=0x7f080074;
        public static final int pingjia_detail_et_content=0x7f080083;
        public static final int pingjia_detail_img_logo=0x7f080078;
        public static final int pingjia_detail_listview=0x7f080082;
        public static final int pingjia_detail_llay_all=0x7f080077;
        public static final int pingjia_detail_llay_rep=0x7f080080;
        public static final int pingjia_detail_panel_top=0x7f080076;
        public static final int pingjia_detail_tv_businessname=0x7f08007a;
        public static final int pingjia_detail_tv_content=0x7f08007b;
        public static final int pingjia_detail_tv_creattime=0x7f08007f;
        public static final int pingjia_detail_tv_price_score=0x7f08007c;
        public static final int pingjia_detail_tv_service_score=0x7f08007d;
        public static final int pingjia_detail_tv_username=0x7f080079;
        public static final int pingjia_detail_tv_zhiliang_score=0x7f08007e;
        public static final int pop_select_listview=0x7f0800ef;
        public static final int preview_view=0x7f08001a;
        public static final int progressBar2=0x7f08009a;
        public static final int progressBar_coupon_footer=0x7f0800ee;
        public static final int public_top_lay=0x7f0800f0;
        public static final int public_web_btn_left=0x7f0800f5;
        public static final int public_web_btn_right=0x7f0800f6;
        public static final int public_web_panel_top=0x7f0800f4;
        public static final int public_web_webview=0x7f0800f7;
        public static final int quit=0x7f080007;
        public static final int reg_btn_reg=0x7f08008c;
        public static final int reg_btn_yzm=0x7f080089;
        public static final int reg_et_phone=0x7f080087;
        public static final int reg_et_pwd=0x7f08008a;
        public static final int reg_et_pwd2=0x7f08008b;
        public static final int reg_et_yanzhengma=0x7f080088;
        public static final int reg_lay_reg=0x7f080086;
        public static final int reg_new_btn_yzm=0x7f080084;
        public static final int reg_panel_top=0x7f080085;
        public static final int relativeLayout1=0x7f08001c;
        public static final int restart_preview=0x7f080008;
        public static final int return_scan_result=0x7f080009;
        public static final int search_book_contents_failed=0x7f08000a;
        public static final int search_book_contents_succeeded=0x7f08000b;
        public static final int send_msg_et_content=0x7f08008f;
        public static final int send_msg_panel_top=0x7f08008d;
        public static final int send_msg_tv_tishi=0x7f080090;
        public static final int send_msg_tv_username=0x7f08008e;
        public static final int shop_detail_panel_top=0x7f080091;
        public static final int shop_detail_tv_dp_address=0x7f080093;
        public static final int shop_detail_tv_dp_fwxm=0x7f080096;
        public static final int shop_detail_tv_dp_js=0x7f080095;
        public static final int shop_detail_tv_dp_phone=0x7f080094;
        public static final int shop_detail_tv_dpmc=0x7f080092;
        public static final int shop_gg_content=0x7f080098;
        public static final int shop_gg_listview=0x7f080099;
        public static final int shop_gg_panel_top=0x7f080097;
        public static final int tab1=0x7f08006e;
        public static final int tab_all_lay=0x7f08006d;
        public static final int tab_middle=0x7f0800ea;
        public static final int textView1=0x7f080012;
        public static final int tipTextView=0x7f0800dd;
        public static final int toast_message=0x7f0800fb;
        public static final int tv_title=0x7f0800fa;
        public static final int tv_top_center=0x7f0800f2;
        public static final int update_pwd_old_pwd=0x7f08009c;
        public static final int update_pwd_panel_top=0x7f08009b;
        public static final int update_pwd_pwd1=0x7f08009d;
        public static final int update_pwd_pwd2=0x7f08009e;
        public static final int viewfinder_view=0x7f08001b;
        public static final int xc_define_btn_define=0x7f0800a6;
        public static final int xc_define_ddje=0x7f0800a3;
        public static final int xc_define_fwnr=0x7f0800a2;
        public static final int xc_define_name=0x7f0800a1;
        public static final int xc_define_panel_top=0x7f08009f;
        public static final int xc_define_tv_yzxx=0x7f0800a0;
        public static final int xc_define_xdsj=0x7f0800a4;
        public static final int xc_define_yzzt=0x7f0800a5;
        public static final int yewu_list_listview=0x7f0800a8;
        public static final int yewu_list_panel_top=0x7f0800a7;
        public static final int yuyue_numberal_submit=0x7f080039;
    }
    public static final class layout {
        public static final int activity_add_yewu=0x7f030000;
        public static final int activity_capture=0x7f030001;
        public static final int activity_capture_input=0x7f030002;
        public static final int activity_capture_success=0x7f030003;
        public static final int activity_clerk_detail=0x7f030004;
        public static final int activity_clerk_gl=0x7f030005;
        public static final int activity_customer_detail=0x7f030006;
        public static final int activity_customer_manage=0x7f030007;
        public static final int activity_customer_pingjia=0x7f030008;
        public static final int activity_display_yewu=0x7f030009;
        public static final int activity_feed_back=0x7f03000a;
        public static final int activity_find_pwd=0x7f03000b;
        public static final int activity_login=0x7f03000c;
        public static final int activity_main=0x7f03000d;
        public static final int activity_main_tab=0x7f03000e;
        public static final int activity_more=0x7f03000f;
        public static final int activity_new_huifu=0x7f030010;
        public static final int activity_pingjia_detail=0x7f030011;
        public static final int activity_reg=0x7f030012;
        public static final int activity_send_msg=0x7f030013;
        public static final int activity_shop_detail=0x7f030014;
        public static final int activity_shop_gonggao=0x7f030015;
        public static final int activity_start=0x7f030016;
        public static final int activity_update_pwd=0x7f030017;
        public static final int activity_xc_define=0x7f030018;
        public static final int activity_yewu_list=0x7f030019;
        public static final int clerk_list_item=0x7f03001a;
        public static final int custem_dialog=0x7f03001b;
        public static final int item_customer_detail_list=0x7f03001c;
        public static final int item_customer_manage=0x7f03001d;
        public static final int item_main_pingjia=0x7f03001e;
        public static final int item_main_pingjia_all=0x7f03001f;
        public static final int item_new_huifu=0x7f030020;
        public static final int item_replies=0x7f030021;
        public static final int item_shop_notice=0x7f030022;
        public static final int item_yewu_list=0x7f030023;
        public static final int loading_dialog=0x7f030024;
        public static final int main_tabhost=0x7f030025;
        public static final int merchants_wordlist_footer=0x7f030026;
        public static final int pop_select=0x7f030027;
        public static final int public_main_top_panle=0x7f030028;
        public static final int public_top_panle=0x7f030029;
        public static final int public_web=0x7f03002a;
        public static final int public_web1=0x7f03002b;
        public static final int scroll_image=0x7f03002c;
        public static final int toast=0x7f03002d;
        public static final int wash_shop_pop_item=0x7f03002e;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
        public static final int realm_properties=0x7f050001;
    }
    public static final class string {
        public static final int action_settings=0x7f090001;
        public static final int app_name=0x7f090000;
        public static final int hello_world=0x7f090002;
        public static final int netNull=0x7f090003;
    }
    public static final class style {
        public static final int AnimBottom=0x7f0b0004;
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int CustomCheckboxTheme=0x7f0b0006;
        public static final int ImageTishi=0x7f0b0002;
        public static final int MyDialogStyleBottom=0x7f0b0003;
        public static final int loading_dialog=0x7f0b0005;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.veldanix.activity:border_color}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.veldanix.activity:border_width}</code></td><td></td></tr>
           </table>
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView={
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.veldanix.activity.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.
          
          @attr name com.veldanix.activity:border_color
        */
        public static final int CircleImageView_border_color=1;
        /**
          <p>This symbol is the offset where the {@link com.veldanix.activity.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.
          
          @attr name com.veldanix.activity:border_width
        */
        public static final int CircleImageView_border_width=0;
    };
}
