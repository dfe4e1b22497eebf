/*
 * Groups the relative paths of server endpoints as public static strings. Every value has the form
 * controller/action with no scheme or host, so a caller has to join it to a base address before
 * use. Most paths use the Api controller; ceshi uses Alipay, pinchannel and newsDesc use Index,
 * and is_show uses Admin. The fields are not final, so an assignment anywhere changes the value
 * every later reader sees.
 */
package com.wk.asshop.http;

/**
 * Holds no methods or instance state, so its fields are reached through the class name, such as
 * HttpToPc.login.
 */
public class HttpToPc {
    public static String SocreLog = "Api/SocreLog";
    public static String SocreLog_zc= "Api/SocreLog_zc";//转存操作记录
    public static String exchange = "Api/exchange";//兑换金币
    public static String exchange_info = "Api/exchange_info";//兑换金币信息
    public static String mem_buycoins_log = "Api/mem_buycoins_log";//充值记录
    public static String mempayrec = "Api/mempayrec";//个人购物记录

    public static String Video_FreeNum = "Api/Video_FreeNum"; //视频推广

    public static String Winning_mem = "Api/Winning_mem"; //获奖名单

    public static String add_memmoneychannel = "Api/add_memmoneychannel";//提现添加银行卡
    public static String del_defmemmoneychannel = "Api/del_defmemmoneychannel";//删除默认银行卡
    public static String edit_defmemmoneychannel = "Api/edit_defmemmoneychannel";//编辑默认银行卡
    public static String editmemmoneychannel = "Api/editmemmoneychannel";//提现编辑银行卡
    public static String memmoneychannel = "Api/memmoneychannel";//提现银行卡
    /**
     * The field name leaves out the _api suffix that its path carries, so look routes up by value
     * rather than by field name.
     */
    public static String pd_isbuy = "Api/pd_isbuy_api";//中奖为什么不能提现
    public static String banben = "Api/banben";//检测版本
    public static String non_fee_money = "Api/non_fee_money"; //无活动费
    public static String remove_openid = "Api/remove_openid";
    public static String addgood = "Api/addgood"; //大转盘所有商品
    public static String delgood = "Api/delgood"; //大转盘删除商品
    public static String editgood = "Api/editgood"; //大转盘编辑商品
    public static String remittance_mem = "Api/remittance_mem";//个人转账
    public static String getdevote_score = "Api/getdevote_score"; //打赏
    public static String getisback_money = "Api/getisback_money"; //获取
    /**
     * A separate path from is_watch further down; this one carries the edit_advert prefix.
     */
    public static String edit_advert_is_watch = "Api/edit_advert_is_watch";
    public static String freeze_log = "Api/freeze_log";//冻结记录
    public static String frozen_sum = "Api/frozen_sum";//获取冻结收益
    public static String tx_money = "Api/tx_money";//获取可提现收益
    /**
     * This field holds Api/getOrder, while the field named getorder holds Api/shop_tj, so the two
     * similar names point at unrelated paths.
     */
    public static String getPinTrust = "Api/getOrder";

    public static String leader_info = "Api/leader_info";//拼团详情

    public static String getPinOrder = "Api/getPinOrder";//拼团订单
    public static String getPinOrder_win = "Api/getPinOrder_win";//拼团中标记录
    public static String show_button = "Api/show_button";//发起抽奖按钮是否显示


    public static String edit_AliPay_No = "Api/edit_AliPay_No";//修改支付宝
    public static String edit_mem_bank = "Api/edit_mem_bank";//修改银行卡

    public static String TurnTypeWinnum="Api/TurnTypeWinnum";//查看中奖次数

    public static String getGoodCount = "Api/getGoodCount";//大轮盘滚动数字

    public static String getpinmemturn = "Api/getpinmemturn";//是否能申请参与控制资金

    public static String score_to_buycoin = "Api/score_to_buycoin";//积分转抽奖机会

    public static String left_HaveTustNum = "Api/left_HaveTustNum";//查看剩余的列表

    public static String editvideo_freenum = "Api/editvideo_freenum";//看推广广告

    public static String get_money_rec = "Api/get_money_rec";//筹款记录

    public static String out_leftmoney = "Api/out_leftmoney";//获取可提现金额

    public static String mem_agin_socre_log = "Api/mem_agin_socre_log";//转扫码积分记录

    public static String edit_mem_info_linshi = "Api/edit_mem_info_linshi";       //编辑真实信息

    /**
     * goodcollect and good_collect, declared further down, are two different paths that differ
     * only by the underscore.
     */
    public static String goodcollect = "Api/goodcollect";//收藏的商品列表

    /**
     * One of several member info paths, alongside tomeminfo, get_mem_info and meminfo, and each is
     * a separate route.
     */
    public static String MemInfo_child = "Api/MemInfo_child";

    public static String express_info= "Api/express_info";

    public static String getAdrJson= "Api/getAdrJson";

    public static String tomeminfo= "Api/tomeminfo";

    /**
     * The field name does not match its path, which is the bare wxpayandroid stem shared by the
     * three wxpayandroid_ paths that follow.
     */
    public static String getWeiXinAppid= "Api/wxpayandroid";

    public static String wxpayandroid_Recharge = "Api/wxpayandroid_Recharge";//微信购物币支付


    public static String wxpayandroid_buycoin = "Api/wxpayandroid_buycoin";//微信ios

    public static String wxpayandroid_shop = "Api/wxpayandroid_shop";//微信公众号 购物币支付

    public static String Merchants_settled = "Api/Merchants_settled";
    public static String yj_list = "Api/yj_list";//佣金详情

    public static  String news_lb="Api/news_lb";
    public static String news_list="Api/news_list";

    public static String team_num_day= "Api/team_num_day";//累计邀请人数

    /**
     * Add_order and add_pin_order are separate paths, with different case and prefix.
     */
    public static String Add_order= "Api/Add_order";
    public static String Pin_incount = "Api/Pin_incount";

    public static String Address_list= "Api/Address_list";
    public static String Add_address= "Api/Add_address  ";

    public static String add_pin_order = "Api/add_pin_order";
    public static String eidt_address_def= "Api/eidt_address_def";
    public static String del_address= "Api/del_address";
    public static String Edit_address= "Api/Edit_address  ";

    public  static String order_hx= "Api/order_hx";
    public  static String getshop= "Api/getshop";
    public  static String GoodInfo = "Api/GoodInfo";
    public  static String GoodInfo_list = "Api/GoodInfo_list";

    public  static String Defaut_Address= "Api/Defaut_Address";
    public  static String publicity_video= "Api/publicity_video";
    public  static String order_list= "Api/order_list";
    public  static String compgetacc= "Api/compgetacc";
    /**
     * A different path from pay_info, which is declared further down.
     */
    public  static String payment_info = "Api/payment_info"; //报单中购物币支付()
    public static String pingroup_join_num = "Api/pingroup_join_num";

    public  static String Edit_Password= "Api/Edit_Password";
    public  static String Remittance = "Api/Remittance";
    public  static String Register= "Api/Register";
    /**
     * The only path under the Alipay controller.
     */
    public  static String ceshi = "Alipay/ceshi";
    public  static String ceshi77 = "Api/ceshi77";
    public  static String investrec_list = "Api/investrec_list";
    public  static String  investrec_list_log="Api/investrec_list_log";
    public  static String investrec_quicken_log = "Api/investrec_quicken_log";
    public  static String alipay_good =  "Api/alipay_good"; //直接下单支付宝(购物币支付)
    public  static String alipay_Recharge =  "Api/alipay_Recharge"; //购物币充值
    public  static String Wx_Recharge =  "Api/Wx_Recharge"; //微信公众号充值
    public  static String Wx_buycoin =  "Api/Wx_buycoin"; //微信ios购买公式币


    /**
     * Holds Api/shop_tj, not a path named getorder.
     */
    public static String getorder= "Api/shop_tj";
    public static String pinchannel_list= "Api/pinchannel_list";
    /**
     * get_mem_info and meminfo below are distinct paths, one with the get_ prefix and underscore
     * and one without.
     */
    public static String get_mem_info= "Api/get_mem_info";
    public static String money_rec= "Api/money_rec";
    public static String pinchannel_details = "Api/pinchannel_details";//拼的商详
    public static String edit_mem_info = "Api/edit_mem_info";//修改真实姓名
    public static String edit_pwd = "Api/edit_pwd";//忘记密码
    public static String login = "Api/login";//登录


    public static String pay_info = "Api/pay_info";//支付宝购买金币

    public static String pin_count = "Api/pin_count"; //拼投数

    public static String shopinfo = "Api/shopinfo";


    /**
     * Shares its comment text with pin_count but lives under the Index controller, so it is a
     * different route.
     */
    public static String pinchannel = "Index/pinchannel"; //拼投数

    /**
     * The path ends in newinfo, not newsDesc.
     */
    public static String newsDesc = "Index/newinfo"; //首页数据

    public static String uploadImages= "Api/uploadImages";
    public static String recharge_record = "Api/recharge_record"; //金币充值记录

    public static String suppliergood = "Api/suppliergood";//公示的所有商品记录

    public static String supplier_info = "Api/supplier_info";

    public static String good_collect = "Api/good_collect";


    public static String shoptype = "Api/shoptype";//商品分类后台开关

    public static String banklist = "Api/banklist";//后台银行卡列表


    /**
     * The only path under the Admin controller.
     */
    public static String is_show = "Admin/is_show";

    public static String meminfo = "Api/meminfo";

    public  static String GoodType = "Api/GoodType";

    /**
     * Holds the bare is_watch path, unlike edit_advert_is_watch above.
     */
    public  static String is_watch = "Api/is_watch";

    public  static String ems_login_check= "Api/ems_login_check";

    public static String pinchannel_break= "Api/pinchannel_break";

    public static String polling_oper = "Api/polling_oper";
    public static String polling_orderlist = "Api/polling_orderlist";

    /**
     * roll_out, roll_out_mem and roll_out_score are three separate paths that share one prefix.
     */
    public static String roll_out = "Api/roll_out";
    public static String roll_out_mem = "Api/roll_out_mem";
    public static String roll_out_score = "Api/roll_out_score";

    /**
     * A separate path from uploadImages, though both deal with images by name.
     */
    public  static String edit_image= "Api/edit_image";



}
