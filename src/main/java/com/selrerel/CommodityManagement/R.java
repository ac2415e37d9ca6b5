package com.selrerel.CommodityManagement;

public final class R {
    public static final class array {
        public static final int auto_update_frequency_entry=0x7f090000;
        public static final int auto_update_frequency_value=0x7f090001;
        public static final int backups_frequency=0x7f090002;
        public static final int backups_frequency_value=0x7f090003;
    }
    public static final class attr {
        public static final int menuDrawerStyle=0x7f010000;
        /**  背景 attributes.
         */
        public static final int mdContentBackground=0x7f010001;
        public static final int mdMenuBackground=0x7f010002;
        /** 菜单尺寸 attributes.
         */
        public static final int mdMenuSize=0x7f010003;
        /** 选中标志 attributes.
         */
        public static final int mdActiveIndicator=0x7f010004;
        public static final int mdDropShadowEnabled=0x7f010005;
        /** 投影 attributes.
         */
        public static final int mdDropShadowSize=0x7f010006;
        public static final int mdDropShadowColor=0x7f010007;
        public static final int mdDropShadow=0x7f010008;
        /** 触摸contexts attributes. 
    这个值决定了能够声明拖放手势的引导响应区域----非遮挡屏幕边界的数量。
         */
        public static final int mdTouchBezelSize=0x7f010009;
        public static final int mdAllowIndicatorAnimation=0x7f01000a;
        /** 元素动画的时间限制 attributes.
         */
        public static final int mdMaxAnimationDuration=0x7f01000b;
    }
    public static final class color {
        public static final int encode_view=0x7f060003;
        public static final int help_button_view=0x7f060004;
        public static final int help_view=0x7f060005;
        public static final int possible_result_points=0x7f060006;
        public static final int result_image_border=0x7f060007;
        public static final int result_minor_text=0x7f060008;
        public static final int result_points=0x7f060009;
        public static final int result_text=0x7f06000a;
        public static final int result_view=0x7f06000b;
        public static final int sbc_header_text=0x7f06000c;
        public static final int sbc_header_view=0x7f06000d;
        public static final int sbc_list_item=0x7f06000e;
        public static final int sbc_layout_view=0x7f06000f;
        public static final int sbc_page_number_text=0x7f060010;
        public static final int sbc_snippet_text=0x7f060011;
        public static final int share_text=0x7f060012;
        public static final int share_view=0x7f060013;
        public static final int status_view=0x7f060014;
        public static final int status_text=0x7f060015;
        public static final int transparent=0x7f060016;
        public static final int viewfinder_frame=0x7f060017;
        public static final int viewfinder_laser=0x7f060018;
        public static final int viewfinder_mask=0x7f060019;
        public static final int white=0x7f06001a;
        public static final int Gainsboro=0x7f06001b;
        public static final int LightCoral=0x7f06001c;
        public static final int contents_text=0x7f060002;
        public static final int md__defaultBackground=0x7f060000;
        public static final int md__transparent=0x7f060001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0000;
        public static final int activity_vertical_margin=0x7f0a0001;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int barcode_scanner=0x7f020001;
        public static final int btn_style_green=0x7f020002;
        public static final int btn_style_one_disabled=0x7f020003;
        public static final int btn_style_one_focused=0x7f020004;
        public static final int btn_style_one_normal=0x7f020005;
        public static final int btn_style_one_pressed=0x7f020006;
        public static final int category_refresh=0x7f020007;
        public static final int category_setting=0x7f020008;
        public static final int delete=0x7f020009;
        public static final int exit=0x7f02000a;
        public static final int feedback=0x7f02000b;
        public static final int filter=0x7f02000c;
        public static final int ic_action_refresh_dark=0x7f02000d;
        public static final int ic_action_select_all_dark=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int ic_menu_moreoverflow_normal_holo_light=0x7f020010;
        public static final int inventory=0x7f020011;
        public static final int inventory_category_add=0x7f020012;
        public static final int inventory_category_diskette=0x7f020013;
        /**  登录点击
         */
        public static final int login_btpressed_bg=0x7f020014;
        public static final int login_button=0x7f020015;
        public static final int login_button_bg=0x7f020016;
        public static final int login_edit_normal=0x7f020017;
        /**  登录编辑
         */
        public static final int login_edit_pressed=0x7f020018;
        public static final int login_editbox=0x7f020019;
        public static final int logo=0x7f02001a;
        public static final int md__category_background=0x7f02001b;
        public static final int md__list_focused_holo=0x7f02001c;
        public static final int md__list_longpressed_holo=0x7f02001d;
        public static final int md__list_pressed_holo_dark=0x7f02001e;
        public static final int md__list_selector_background_transition_holo_dark=0x7f02001f;
        public static final int md__list_selector_disabled_holo_dark=0x7f020020;
        public static final int md__list_selector_holo_dark=0x7f020021;
        public static final int mm_title_back_focused=0x7f020022;
        public static final int mm_title_back_normal=0x7f020023;
        public static final int mm_title_back_pressed=0x7f020024;
        public static final int outofstock=0x7f020025;
        public static final int plus_grey=0x7f020026;
        public static final int scan_barcode=0x7f020027;
        public static final int search=0x7f020028;
        public static final int setting=0x7f020029;
        public static final int stats=0x7f02002a;
        public static final int stock=0x7f02002b;
        public static final int title_bar=0x7f02002c;
        public static final int title_btn_back=0x7f02002d;
    }
    public static final class id {
        public static final int Button01=0x7f070081;
        public static final int EditTextBarCode=0x7f070035;
        public static final int EditTextCost=0x7f070039;
        public static final int EditTextDiscount=0x7f07003b;
        public static final int EditTextInventory=0x7f07003a;
        public static final int EditTextManufacturers=0x7f070037;
        public static final int EditTextName=0x7f070036;
        public static final int EditTextPrice=0x7f070038;
        public static final int ItemImage=0x7f07006e;
        public static final int ItemText=0x7f07006f;
        public static final int action_settings=0x7f070086;
        public static final int add=0x7f070054;
        public static final int auto_focus=0x7f070006;
        public static final int barcode=0x7f07005a;
        public static final int barcode_edittext=0x7f070013;
        public static final int barcode_search=0x7f070061;
        public static final int btn_feedback=0x7f070029;
        public static final int btn_modification=0x7f070066;
        public static final int button1=0x7f070082;
        public static final int button5=0x7f070085;
        public static final int button8=0x7f070080;
        public static final int button_barcodeSearch=0x7f070014;
        public static final int button_check_out=0x7f070047;
        public static final int button_commodity_clear=0x7f07001a;
        public static final int button_commodity_out_of_stock=0x7f070019;
        public static final int button_commodity_stock=0x7f070028;
        public static final int button_sell_add=0x7f07004a;
        public static final int cancel=0x7f070055;
        public static final int category_name=0x7f07004d;
        public static final int checkBox1=0x7f070052;
        public static final int checkbox_login_auto=0x7f070032;
        public static final int coding=0x7f070059;
        public static final int commodity_add_by_barcode=0x7f070048;
        public static final int commodity_count=0x7f070017;
        public static final int commodity_listview=0x7f070046;
        public static final int cost=0x7f07005e;
        public static final int datePicker1=0x7f07006b;
        public static final int date_select_layout=0x7f070079;
        public static final int date_title=0x7f07007a;
        public static final int decode=0x7f070007;
        public static final int decode_failed=0x7f070008;
        public static final int decode_succeeded=0x7f070009;
        public static final int delete_btn=0x7f07004e;
        public static final int discount=0x7f070060;
        public static final int editText_barcode=0x7f070049;
        public static final int edittext_feedback=0x7f07002a;
        public static final int edittext_new_password=0x7f070050;
        public static final int edittext_new_password_repeat=0x7f070051;
        public static final int edittext_old_password=0x7f07004f;
        public static final int edittext_password=0x7f070073;
        public static final int edittext_password_repeat=0x7f070074;
        public static final int edittext_username=0x7f070072;
        public static final int encode_failed=0x7f07000a;
        public static final int encode_succeeded=0x7f07000b;
        public static final int gridView_functionselect=0x7f070034;
        public static final int imageButton1=0x7f07001d;
        public static final int image_name=0x7f070075;
        public static final int inventory=0x7f07005f;
        public static final int launch_product_query=0x7f07000c;
        public static final int linearlayout1=0x7f070015;
        public static final int linearlayout_notice=0x7f070056;
        public static final int list_title=0x7f07001c;
        public static final int listview_goodsoperation=0x7f070070;
        public static final int login_login_btn=0x7f070030;
        public static final int login_passwd_edit=0x7f07002e;
        public static final int login_progress_bar=0x7f070031;
        public static final int login_top_layout=0x7f07002b;
        public static final int login_user_edit=0x7f07002d;
        public static final int main=0x7f070078;
        public static final int manufacturers=0x7f07005c;
        public static final int md__content=0x7f070002;
        public static final int md__drawer=0x7f070004;
        public static final int md__menu=0x7f070003;
        public static final int mdActiveViewPosition=0x7f070005;
        public static final int mdContent=0x7f070000;
        public static final int mdMenu=0x7f070001;
        public static final int modification_btn_modification=0x7f07003c;
        public static final int name=0x7f07005b;
        public static final int name_editText=0x7f070062;
        public static final int name_search=0x7f070063;
        public static final int negetive_btn=0x7f07006d;
        public static final int num=0x7f07007d;
        public static final int number_add=0x7f070018;
        public static final int number_decrease=0x7f070016;
        public static final int positive_btn=0x7f07006c;
        public static final int preview_view=0x7f070044;
        public static final int price=0x7f07005d;
        public static final int progressBar1=0x7f070057;
        public static final int prompt=0x7f07003e;
        public static final int quit=0x7f07000d;
        public static final int register_passwd_edit=0x7f070040;
        public static final int register_passwd_edit_repeat=0x7f070041;
        public static final int register_progressbar=0x7f070043;
        public static final int register_register_btn=0x7f070042;
        public static final int register_top_layout=0x7f07003d;
        public static final int register_user_edit=0x7f07003f;
        public static final int relativeLayout1=0x7f07002f;
        public static final int restart_preview=0x7f07000e;
        public static final int result=0x7f070065;
        public static final int return_scan_result=0x7f07000f;
        public static final int scan_btn=0x7f070077;
        public static final int scan_button=0x7f070053;
        public static final int scan_search=0x7f070064;
        public static final int scrollView1=0x7f07001e;
        public static final int search_book_contents_failed=0x7f070010;
        public static final int search_book_contents_succeeded=0x7f070011;
        public static final int setting_startToSell_cb=0x7f07004c;
        public static final int slogan=0x7f07002c;
        public static final int supplier=0x7f070076;
        public static final int tableLayout1=0x7f07007e;
        public static final int tableRow=0x7f070058;
        public static final int tableRow1=0x7f070020;
        public static final int tableRow2=0x7f07007f;
        public static final int tableRow3=0x7f070083;
        public static final int tableRow4=0x7f070084;
        public static final int tablelayout=0x7f07001f;
        public static final int textView1=0x7f070012;
        public static final int textView2=0x7f070021;
        public static final int textView3=0x7f070022;
        public static final int textView4=0x7f070023;
        public static final int textView5=0x7f070024;
        public static final int textView6=0x7f070025;
        public static final int textView7=0x7f070026;
        public static final int textView8=0x7f070027;
        public static final int textview_barcode=0x7f070067;
        public static final int textview_commodity_info=0x7f07001b;
        public static final int textview_discount=0x7f07006a;
        public static final int textview_name=0x7f070068;
        public static final int textview_price=0x7f070069;
        public static final int textview_price_sum=0x7f07004b;
        public static final int textview_profit=0x7f07007c;
        public static final int textview_total_sales=0x7f07007b;
        public static final int textview_warning=0x7f070033;
        public static final int txtResult=0x7f070071;
        public static final int viewfinder_view=0x7f070045;
    }
    public static final class layout {
        public static final int activity_commodity_out_of_stock=0x7f030000;
        public static final int activity_commodity_statistics=0x7f030001;
        public static final int activity_commodity_stock=0x7f030002;
        public static final int activity_feedback=0x7f030003;
        public static final int activity_login=0x7f030004;
        public static final int activity_main=0x7f030005;
        public static final int activity_modification=0x7f030006;
        public static final int activity_register=0x7f030007;
        public static final int activity_sell=0x7f030008;
        public static final int activity_setting=0x7f030009;
        public static final int category_listview=0x7f03000a;
        public static final int change_password_edittext=0x7f03000b;
        public static final int commodity_add=0x7f03000c;
        public static final int commodity_info=0x7f03000d;
        public static final int commodity_search=0x7f03000e;
        public static final int commodity_show_listview=0x7f03000f;
        public static final int date_select=0x7f030010;
        public static final int functionstyle=0x7f030011;
        public static final int goods_operation=0x7f030012;
        public static final int main=0x7f030013;
        public static final int menu_row_category=0x7f030014;
        public static final int menu_row_item=0x7f030015;
        public static final int register_account=0x7f030016;
        public static final int scan_relative_price=0x7f030017;
        public static final int statistic_analysis=0x7f030018;
        public static final int statistic_analysis_commodity_info=0x7f030019;
        public static final int xiaomi_sql=0x7f03001a;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int about=0x7f0b000b;
        public static final int about_key=0x7f0b0009;
        public static final int action_settings=0x7f0b0001;
        public static final int app_name=0x7f0b0000;
        public static final int backups_now_key=0x7f0b0004;
        public static final int comment_key=0x7f0b0008;
        public static final int feedback_key=0x7f0b000a;
        public static final int hello_world=0x7f0b0002;
        public static final int recover_now_key=0x7f0b0005;
        public static final int startToSell=0x7f0b0003;
        public static final int update_freq=0x7f0b0006;
        public static final int update_now_key=0x7f0b0007;
        public static final int xiaomi_bytes_unit=0x7f0b0010;
        public static final int xiaomi_external_storage_unavailable=0x7f0b000f;
        public static final int xiaomi_kilobytes_unit=0x7f0b0011;
        public static final int xiaomi_megabytes_unit=0x7f0b0012;
        public static final int xiaomi_update_dialog_message=0x7f0b000d;
        public static final int xiaomi_update_dialog_message_diff=0x7f0b000e;
        public static final int xiaomi_update_dialog_title=0x7f0b000c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080002;
        public static final int AppTheme=0x7f080003;
        public static final int MenuDrawer=0x7f080004;
        public static final int MenuDrawer_Widget=0x7f080005;
        public static final int MenuDrawer_Widget_Category=0x7f080006;
        public static final int MenuDrawer_Widget_Title=0x7f080007;
        public static final int Widget=0x7f080000;
        public static final int Widget_MenuDrawer=0x7f080001;
    }
    public static final class styleable {
        /** 侧拉抽屉布局的属性名字.
         */
        public static final int[] MenuDrawer = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**  背景 attributes.
         */
        public static final int MenuDrawer_mdContentBackground = 0;
        public static final int MenuDrawer_mdMenuBackground = 1;
        /** 菜单尺寸 attributes.
         */
        public static final int MenuDrawer_mdMenuSize = 2;
        /** 选中标志 attributes.
         */
        public static final int MenuDrawer_mdActiveIndicator = 3;
        public static final int MenuDrawer_mdDropShadowEnabled = 4;
        /** 投影 attributes.
         */
        public static final int MenuDrawer_mdDropShadowSize = 5;
        public static final int MenuDrawer_mdDropShadowColor = 6;
        public static final int MenuDrawer_mdDropShadow = 7;
        /** 触摸contexts attributes. 
    这个值决定了能够声明拖放手势的引导响应区域----非遮挡屏幕边界的数量。
         */
        public static final int MenuDrawer_mdTouchBezelSize = 8;
        public static final int MenuDrawer_mdAllowIndicatorAnimation = 9;
        /** 元素动画的时间限制 attributes.
         */
        public static final int MenuDrawer_mdMaxAnimationDuration = 10;
    };
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
