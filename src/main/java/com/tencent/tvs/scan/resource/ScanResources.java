/*
 * Holds fixed integer resource identifiers in three nested holder classes: IdRes for view ids,
 * LayoutRes for layouts and StringRes for strings, so other code can refer to them by name. Each
 * value is a literal static final int, a compile-time constant that Java inlines into every class
 * that reads it. A changed value therefore takes effect in another class only after that class is
 * recompiled.
 */
package com.tencent.tvs.scan.resource;

public final class ScanResources {

    /**
     * View identifiers, grouped by screen feature rather than sorted by value. Look through the
     * whole class before reusing a value.
     */
    public static final class IdRes {
        public static final int auto_focus = 0x7f080023;
        public static final int decode = 0x7f080066;
        public static final int decode_failed = 0x7f080067;
        public static final int decode_succeeded = 0x7f080068;
        public static final int encode_failed = 0x7f080086;
        public static final int encode_succeeded = 0x7f080087;
        public static final int launch_product_query = 0x7f0800b3;
        public static final int quit = 0x7f0800f0;
        public static final int restart_preview = 0x7f0800f7;
        public static final int return_scan_result = 0x7f0800f8;
        public static final int search_book_contents_failed = 0x7f08011f;
        public static final int search_book_contents_succeeded = 0x7f080120;

        // ddqr
        public static final int ddqrlayout = 0x7f08005e;
        /**
         * The ddqr ids are listed in a different order from their values, so their position here
         * tells nothing about their numbers.
         */
        public static final int ddqrimagelayout = 0x7f08005c;
        public static final int ddqrimageview = 0x7f08005d;
        public static final int ddqrstatelayout = 0x7f080062;
        public static final int ddqrstateimageview = 0x7f080061;
        public static final int ddqrstatetextview = 0x7f080063;
        public static final int ddqrhinttextview = 0x7f08005b;
        public static final int ddqrhint2textview = 0x7f08005a;
        public static final int ddqrnumber1 = 0x7f08005f;
        public static final int ddqrnumber2 = 0x7f080060;
        public static final int ddqrLoading = 0x7f080057;
        public static final int ddqrRefresh = 0x7f080058;
        public static final int ddqrcodeCustom = 0x7f080059;
        public static final int ddqrtitle2textview = 0x7f080064;
        public static final int ddqrtitletextview = 0x7f080065;
        /**
         * tvsdialogtitle sits among the ddqr ids but does not share their prefix.
         */
        public static final int tvsdialogtitle = 0x7f08017d;

        // qr
        public static final int qrimageview = 0x7f0800e9;
        public static final int qrstateimageview = 0x7f0800ee;
        public static final int qrimagelayout = 0x7f0800e8;
        public static final int qrrelativelayout = 0x7f0800ea;
        public static final int qrtitletextview = 0x7f0800ef;
        public static final int qrhinttextview = 0x7f0800e7;
        public static final int qrLoading = 0x7f0800e4;
        public static final int qrRefresh = 0x7f0800e5;
        public static final int qrcodeCustom = 0x7f0800e6;

        public static final int qrresult_loading_text = 0x7f0800ed;
        public static final int qrresult_loading_layout = 0x7f0800ec;
        public static final int qrresult_loading_bar = 0x7f0800eb;

        /**
         * Screen-binding view ids. Their names are close to the screen_binding_* entries in
         * StringRes, but they are separate constants with different values.
         */
        public static final int screen_binding_headimg = 0x7f080103;
        public static final int screen_binding_hint_title_textview = 0x7f080105;
        public static final int screen_binding_hint_textview = 0x7f080104;
        public static final int screen_binding_op = 0x7f080107;
        public static final int screen_binding_op_cancel = 0x7f080109;
        public static final int screen_binding_op_bind = 0x7f080108;
        public static final int screen_binding_layout = 0x7f080106;
        public static final int tips_title = 0x7f080157;
        public static final int tips_titleimage = 0x7f080158;

        /**
         * IdRes.tvs_dialogmsg and LayoutRes.tvs_dialogmsg share a name but hold different values,
         * so callers must qualify them with the nested class name.
         */
        public static final int tvs_dialogmsg = 0x7f080179;
        public static final int tvs_tips_text = 0x7f08017b;
        public static final int tvs_tips_btn = 0x7f08017a;
    }

    /**
     * Layout identifiers. They are not sorted by value; qrcodesdk_login falls between entries with
     * larger values.
     */
    public static final class LayoutRes {
        public static final int ddqr_show_layout = 0x7f0a002a;
        public static final int tvs_dialog_custom = 0x7f0a0064;
        public static final int tvs_dialogmsg = 0x7f0a0065;
        public static final int tvs_dialogtitle = 0x7f0a0066;
        public static final int tvs_toast_layout = 0x7f0a0067;
        public static final int qrcodesdk_login = 0x7f0a0055;
        public static final int tvs_dialog = 0x7f0a0063;
    }

    /**
     * String identifiers, grouped by feature with blank lines. Within a group they are not always
     * in value order.
     */
    public static final class StringRes {

        public static final int ddqr_binding_cancel = 0x7f0d002e;
        public static final int ddqr_binding_ok = 0x7f0d002f;
        public static final int ddqr_entry_binding = 0x7f0d0030;
        public static final int ddqr_entry_denybinding = 0x7f0d0031;
        public static final int ddqr_invalid_appid_hint = 0x7f0d0032;
        public static final int ddqr_manageacct_onerror_needlogin = 0x7f0d0033;
        public static final int ddqr_manageacct_onerror_retry = 0x7f0d0034;
        public static final int ddqrentry_albumop_error_0 = 0x7f0d0035;
        public static final int ddqrentry_albumop_error_1 = 0x7f0d0036;
        public static final int devrelation_addtype_toasttext = 0x7f0d003d;
        public static final int devrelation_deltype_toasttext = 0x7f0d003e;
        public static final int devrelation_hint_bigtext = 0x7f0d003f;
        public static final int devrelation_hint_text = 0x7f0d0040;
        public static final int devrelation_title = 0x7f0d0046;
        public static final int devrelation_querytype_error_toasttext = 0x7f0d0045;
        /**
         * The drqr entries are distinct constants from the similarly named ddqr entries above,
         * with their own values.
         */
        public static final int drqr_binding_cancel = 0x7f0d0059;
        public static final int drqr_binding_ok = 0x7f0d005a;
        public static final int drqr_dismiss_toast_text = 0x7f0d005b;

        /**
         * The qrstate_result group ends with network_err, whose value is lower than the entries
         * listed before it.
         */
        public static final int qrstate_result_json_decode_err = 0x7f0d00c1;
        public static final int qrstate_result_normal_err = 0x7f0d00c3;
        public static final int qrstate_result_qrsig_timeout_err = 0x7f0d00c4;
        public static final int qrstate_result_succ = 0x7f0d00c5;
        public static final int qrstate_result_timeout_err = 0x7f0d00c6;
        public static final int qrstate_result_timeout_neterr = 0x7f0d00c7;
        public static final int qrstate_result_timeout_qrerr = 0x7f0d00c8;
        public static final int qrstate_result_user_cancel = 0x7f0d00c9;
        public static final int qrstate_result_network_err = 0x7f0d00c2;

        public static final int scanqr_binddeny_dialog_btn = 0x7f0d00d0;
        public static final int scanqr_binddeny_dialog_msg = 0x7f0d00d1;
        public static final int scanqr_binddeny_dialog_titile = 0x7f0d00d2;
        public static final int scanqr_binderr_dialog_btn = 0x7f0d00d4;
        public static final int scanqr_binderr_dialog_msg = 0x7f0d00d5;
        public static final int scanqr_binderr_dialog_titile = 0x7f0d00d6;
        public static final int scanqr_hint_dialog_btn = 0x7f0d00d7;
        public static final int scanqr_hint_dialog_msg = 0x7f0d00d8;
        public static final int scanqr_hint_dialog_title = 0x7f0d00d9;
        public static final int scanqr_loading_binding_type = 0x7f0d00dd;
        public static final int scanqr_loading_getdeviceinfo_type = 0x7f0d00de;
        public static final int scanqr_networkerr_dialog_titile = 0x7f0d00e1;
        public static final int scanqr_networkerr_dialog_msg = 0x7f0d00e0;
        public static final int scanqr_networkerr_dialog_btn = 0x7f0d00df;
        public static final int scanqr_binddeny_timeout_dialog_msg = 0x7f0d00d3;
        public static final int scanqr_hint_link = 0x7f0d00db;
        public static final int scanqr_hint_text = 0x7f0d00dc;
        public static final int scanqr_hint_errorlink = 0x7f0d00da;
        
        /**
         * The three no_record_permission entries are listed in reverse value order.
         */
        public static final int no_record_permission_title = 0x7f0d0091;
        public static final int no_record_permission_text = 0x7f0d0090;
        public static final int no_record_permission_btn = 0x7f0d008f;

        public static final int tvs_alertdialog_title = 0x7f0d00fe;
        public static final int tvs_alertdialog_msg = 0x7f0d00fd;
        public static final int tvs_alertdialog_btn_replace = 0x7f0d00fc;
        public static final int tvs_alertdialog_btn_keep = 0x7f0d00fb;
        public static final int tvs_customdialog_title = 0x7f0d0100;
        public static final int tvs_customdialog_btn = 0x7f0d00ff;
        public static final int tvs_ddqr_cancel_text = 0x7f0d0102;
        public static final int tvs_ddqr_conflict_text = 0x7f0d0103;
        public static final int tvs_ddqr_hint2_text = 0x7f0d0104;
        public static final int tvs_ddqr_hint_text = 0x7f0d0105;
        public static final int tvs_ddqr_state_expired_text = 0x7f0d0106;
        public static final int tvs_ddqr_state_neterror_text = 0x7f0d0107;
        public static final int tvs_ddqr_state_scaned_recv_text = 0x7f0d0108;
        public static final int tvs_ddqr_state_scaned_text = 0x7f0d0109;
        public static final int tvs_ddqr_success_text = 0x7f0d010a;
        public static final int tvs_ddqr_title2_text = 0x7f0d010c;
        public static final int tvs_ddqr_title_text = 0x7f0d010d;
        public static final int tvs_ddqr_title = 0x7f0d010b;

        public static final int tvs_drqr_state_neterror_text = 0x7f0d010f;
        public static final int tvs_drqr_state_scaned_text = 0x7f0d0110;

        public static final int tvs_scanresult_binding_title = 0x7f0d0123;
        public static final int tvs_scanresult_binding_hint_title = 0x7f0d0121;
        public static final int tvs_scanresult_binding_hint_subtitle = 0x7f0d0120;
        public static final int tvs_scanresult_binding_ok = 0x7f0d0122;
        public static final int tvs_scanresult_cancel = 0x7f0d0124;
        public static final int tvs_scan_title = 0x7f0d011f;
        public static final int tvs_scan_albumop = 0x7f0d011b;
        public static final int tvs_scan_io_premission = 0x7f0d011e;
        public static final int tvs_scan_camera_premission = 0x7f0d011c;
        public static final int tvs_scan_io_not_support = 0x7f0d011d;
        public static final int tvs_scanresult_devrelation_title = 0x7f0d0127;
        public static final int tvs_scanresult_devrelation_hint_subtitle = 0x7f0d0125;
        public static final int tvs_scanresult_devrelation_ok = 0x7f0d0126;

        public static final int tvs_login_error = 0x7f0d0111;
        public static final int tvs_login_success = 0x7f0d0112;
        public static final int tvs_qr_cancel_text = 0x7f0d0115;
        public static final int tvs_qr_hint_text = 0x7f0d0116;
        public static final int tvs_qr_success_text = 0x7f0d0117;
        public static final int tvs_qr_title_text = 0x7f0d0118;
        public static final int tvs_qrcode_refresh_text = 0x7f0d0119;

        /**
         * Binding toast texts and the default nickname, grouped together despite widely spaced
         * values.
         */
        public static final int admin_binding_toast_text = 0x7f0d001f;
        public static final int member_binding_toast_text = 0x7f0d008a;
        public static final int default_devnickname = 0x7f0d0037;

        public static final int screendr_binding_hint_text = 0x7f0d00f2;
        public static final int tvs_net_error = 0x7f0d0113;

        public static final int screen_binding_hint_title = 0x7f0d00e3;
        public static final int screen_binding_hint_text = 0x7f0d00e2;
        public static final int screen_binding_op_bind_text = 0x7f0d00e4;
        public static final int screen_binding_op_cancel_text = 0x7f0d00e5;

        public static final int tvs_usercenter_defaulttitle = 0x7f0d0128;
        public static final int app_name = 0x7f0d0021;
        public static final int tvs_wx_error0 = 0x7f0d0129;
        public static final int tvs_wx_error1 = 0x7f0d012a;
    }

}
