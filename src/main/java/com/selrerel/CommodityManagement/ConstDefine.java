/*
 * Holds the app's shared constants: activity request codes, intent extra keys and values, the keys
 * of commodity record maps, database names and paths, broadcast actions, service endpoints, and
 * status codes for login, registration and searches. All of them are compile-time constants, so
 * the two activities can use the request codes as switch case labels. Their values are copied into
 * each class that uses them, so changing a value means recompiling those classes as well.
 */
package com.selrerel.CommodityManagement;

public class ConstDefine {
	
	public static final boolean DEBUG = false;
	public static final String LOG_TAG = "CommodityApp";

	/**
	 * Request code both activities use to start CaptureActivity; CommoditySearch matches it
	 * against the result code and CommodityStockActivity against the request code.
	 */
	public static final int RequestRorBarCode = 100;
	// 请求商户添加商品界面
	public static final int RequestForCommodityAdd = 3;
	// 刷新界面
	public static final int result_refresh = 2;
	// 刷新获取条码的界面
	public static final int BarCode_refresh = 1;
	/**
	 * Has the same value, 1, as BarCode_refresh, so code that receives one of them cannot tell
	 * them apart by number.
	 */
	public static final int activityResult_oncreat = 1;
	/*调整设价格 */
	public static final int Refresh_price = 6;
	/*更新商品列表 */
	public static final int Refresh_Listview=7;
	
	public static final int Commodity_Data=4;
	
	public static final int ReCapture=5;
	
	/*数据库名称 */
	public static final String DB_Name = "CommodityDB";
	/**
	 * Same value as DB_Name, so either name refers to the same database.
	 */
	public static final String SQLITE_NAME = "CommodityDB";
	
	/**
	 * Same directory as DB_Path but without the trailing separator, so a file name needs a "/"
	 * added here but not with DB_Path; for example, DB_Path + DB_Name gives the CommodityDB file
	 * in that folder.
	 */
	public static final String SQLITE_PATH="/data/data/com.selrerel.CommodityManagement/databases" ;
	
    /**
     * Keys of the commodity map read by both activities and written by CommoditySearch.save_info;
     * cost has no constant here and is read with the literal "Cost".
     */
    public static final String BarCode="BarCode";
    public static final String Name="Name";
    public static final String Manufacturers="Manufacturers";
    public static final String Price="Price";
    public static final String Inventory="Inventory";
    public static final String Discount="Discount";
    
  	/**
  	 * Request code CommoditySearch uses when opening ModificationActivity; it differs from
  	 * RequestRorBarCode (100), so the two results can be told apart.
  	 */
  	public static final int RequestRorModification = 101;
    public static final String DB_Path="/data/data/com.selrerel.CommodityManagement/databases/";
    
	public static final String COMMODITY_INFO = "COMMODITY_INFO";
	public static final String History_COMMODITY_INFO = "History_COMMODITY_INFO";
	/* 请求条码识别 */
	public static final String Intent_requestForBarCode = "Intent_requestForBarCode";
	
	/**
	 * Both activities put this same literal extra key into their intents: with the value held in
	 * Intent_requestForBarCode when starting the scanner, and with a barcode when opening
	 * CommodityADD.
	 */
	public static final String INTENT_REQUEST_STRING = "INTENT_REQUEST_STRING";
	
	public static final String Broadcast="com.selrerel.CommodityManagement.broadcast";
	public static final String barcodeUpload_key="BARCODE_UPLOAD_KEY_PLACEHOLDER";
	public static final String barcodeSeekFromNet="com.selrerel.CommodityManagement.barcodeSeekFromNet";
	public static final String barcodeSeekFromNetQuick="com.selrerel.CommodityManagement.barcodeSeekFromNetQuick";
		
	//注冊码验证上限天数
	public static final int accountRegisterVarifyThresholdDay=15;
	//登录验证上限天数
	public static final int accountLoginVarifyThresholdDay=15;
	
	public static final int login_interval_time=2;
	
	
	/* 自定义广播处理的动作 */
	public static final String loginBroadcast = "com.selrerel.CommodityManagement.login";
	public static final String registerBroadcast = "com.selrerel.CommodityManagement.register";
	public static final String updateBroadcast = "com.selrerel.CommodityManagement.update";
	
	public static final String changePasswordBroadcast= "com.selrerel.CommodityManagement.changePassword";
	
	public static final String IMEIloginBroadcast="com.selrerel.CommodityManagement.IMEIloginBroadcast";
	
	public static final String searchHistoryBroadcast="com.selrerel.CommodityManagement.searchHistoryBroadcast";
	
	/**
	 * Each endpoint here ends in the wsdl query used to fetch a web-service description.
	 */
	public static final String serviceUrl = "http://user-service.example:8080/userService/services/UserService?wsdl";
	
	public static final String IMEIServiceUrl = "http://goods-service.example/services/UserService?wsdl";
	
	public static final String uploadOpinion="http://goods-service.example/services/Feedback?wsdl";
	public static final String updateServiceUrl = "http://user-service.example:8080/userService/services/getAppVersion?wsdl";
	public static final String uploadBarcodeUrl="http://goods-service.example/services/addBarcode?wsdl";
	
	public static final String register_key="REGISTER_KEY_PLACEHOLDER";
	
	/* ---------------网络服务器登录验证结果----------------- */
	/* 登录成功 */
	public static final String loginState_access = "access";
	/* 登录失败 */
	public static final String loginState_faild = "faild";
	/* 登录受限 */
	public static final String loginState_limit = "limit";
	
	
	public static final int PermissionState_access=0;
	public static final int PermissionState_refuse=1;
	public static final int PermissionState_faild=2;
	
	/*搜索全部的商品 */
	public static final int searchCategory_AllGoods=0;
	/*本月即将断货的商品 */
	public static final int searchCategory_StockOut=1;
	public static final int searchCategory_user=2;
	public static final int searchCategory_limitCnt=3;
	
	//后台验证账户状态
	//验证账户正常
	public static final int backgroundVarifyAccountState_true=0;
	//验证账户到期
	public static final int backgroundVarifyAccountState_false=1;
	//连接网络超时
	public static final int backgroundVarifyAccountState_overtime=2;
	
	//不需要注册
	public static final int backgroundRegisterState_normal=0;
	//需要注册，但用户未注册
	public static final int backgroundRegisterState_needRegister=1;
	//需要注册，尝试注册失败
	public static final int backgroundRegisterState_registerFailed=2;	
	//需要注册，但注册超时
	public static final int backgroundRegisterState_registerOvertime=3;
	
		
	//所建文件夹名字
	public static final String BACKUPS_FOLDER_NAME="SupermarketHousekeeper";
	
	/**
	 * Its two values below are the case-sensitive strings "ING" and "end", so compare them with
	 * equals against these constants.
	 */
	public static final String searchHistoryState="searchHistoryState";
	
	public static final String searchHistoryStateING="ING";
	public static final String searchHistoryStateEnd="end";
	
}
