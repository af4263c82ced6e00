/*
 * Holds the server addresses as string constants. Each *_ACTION value is SERVICE_URL with an
 * action name appended, so every request goes to the same handler and differs only in the action
 * parameter. Changing SERVICE_URL moves them all at once.
 */
package com.fz.util;

public class ServiceUtil {
	/**
	 * Ends in the action= query key, so appending a name gives a full request URL; for example
	 * LOGIN_ACTION ends in ?action=Login.
	 */
	public final static String SERVICE_URL = "https://api.example:2014/bjyt.ashx?action=";

	/**
	 * Host and port alone, with no scheme or path; nothing here derives it from SERVICE_URL, so
	 * moving the server means editing both.
	 */
	public final static String SERVICE_IP = "api.example:2014";

	/**
	 * A full page address rather than an action name, so it is not built on SERVICE_URL.
	 */
	public static final String NOTIFY_URL = "https://api.example:2014/forms/frmAlipay.aspx";

	/**
	 * A concatenation of constant strings is itself a compile-time constant, so Java inlines these
	 * values into the classes that read them, and those classes must be recompiled after a change
	 * here.
	 */
	public final static String SEASONRATE_ACTION = SERVICE_URL + "seasonRate";
    
    public final static String USTATUSNOW_ACTION = SERVICE_URL+"UStatusNow";

	public final static String LOGIN_ACTION = SERVICE_URL + "Login";

	public final static String REGCHECKCODE_ACTION = SERVICE_URL + "CheckCode";

	public final static String REGUSER_ACTION = SERVICE_URL + "Reg";

	public final static String PWDBACK_ACTION = SERVICE_URL + "PwdBack";

	public final static String SYSSPOT_ACTION = SERVICE_URL + "sysSpot";

	public final static String MYVSDLIST_ACTION = SERVICE_URL + "myVsdList";

	public final static String GPSUPLAD_ACTION = SERVICE_URL + "GpsUplad";

	public final static String DSERVICE_ACTION = SERVICE_URL + "dService";

	public final static String DSERVICELISTT_ACTION = SERVICE_URL + "dServiceList";
	
	public final static String SRDCFMLIST_ACTION = SERVICE_URL + "SrdCfmlist";
	
	public final static String SEARCHLOCUS_ACTION = SERVICE_URL + "SearchLocus";
	
	public final static String VSDLIST_ACTION = SERVICE_URL + "VSDList";
	
	public final static String VSDETAIL_ACTION = SERVICE_URL + "VSDetail";
	
	public final static String DSCLOSE_ACTION= SERVICE_URL + "dsClose";
	
	public final static String DSOPEN_ACTION= SERVICE_URL + "dsOpen";
	
		public final static String DSSETTLE_ACTION = SERVICE_URL + "dsSettle";

	public final static String EVAL_ACTION = SERVICE_URL + "Eval";

	public final static String UNIONTH_ACTION = SERVICE_URL + "UnionTn";

	public final static String ORDERTYPE_ACTION = SERVICE_URL + "OrderType";

	public final static String ORDERTRACE_ACTION = SERVICE_URL + "OrderTrace";

	public final static String ORDERCANCELE_ACTION = SERVICE_URL + "OrderCancel";

	public final static String ORDERDETAIL_ACTION = SERVICE_URL + "OrderDetail";

	public final static String ORDERDETAILEXT_ACTION = SERVICE_URL
			+ "OrderDetailExt";

	public final static String ORDERDRV_ACTION = SERVICE_URL + "OrderDrv";

	public final static String VEHTYPE_ACTION = SERVICE_URL + "VehType";

	public final static String ORDERLIST_ACTION = SERVICE_URL + "OrderList";

	public final static String SCORDER_ACTION = SERVICE_URL + "scOrder";

	public final static String NOSFEE_ACTION = SERVICE_URL + "NOSFee";

	public final static String QUERYCONTACTS_ACTION = SERVICE_URL + "myQuery";

	public final static String UPDATECONTACTS_ACTION = SERVICE_URL + "myEdit";

	public final static String DELCONTACTS_ACTION = SERVICE_URL + "myDel";

	public final static String ADDCONTACTS_ACTION = SERVICE_URL + "myAdd";

	/**
	 * The address constants reuse the myQuery, myAdd and myDel actions of the contacts constants,
	 * so each pair holds an identical URL and the two names cannot be told apart by URL.
	 */
	public final static String QUERYADDRESS_ACTION = SERVICE_URL + "myQuery";

	public final static String ADDADDRESS_ACTION = SERVICE_URL + "myAdd";

	public final static String DELETEADDRESS_ACTION = SERVICE_URL + "myDel";

	public final static String ISPICKUP_ACTION = SERVICE_URL + "IsPickup";

	public final static String UPDATEVSS_ACTION = SERVICE_URL + "UpdateVss";

	
	
	public final static String UPLOCUS_ACTION = SERVICE_URL + "upLocus";
	

	public final static String PUSHTIMESET_ACTION = SERVICE_URL
			+ "PushTimeSet";

	public final static String HOMEAD_ACTION = SERVICE_URL + "HomeAd";
	
	public final static  String MYSCORE_ACTION = SERVICE_URL+"myScore";


	public final static String MYMODI_ACTION = SERVICE_URL + "myModi";
	
	/**
	 * The constant name and the action differ; requests made through it carry the action
	 * FixedAmtAdd.
	 */
	public final static String ADDPRICE_ACTION = SERVICE_URL + "FixedAmtAdd";

	public final static String GETSYSPARAM_ACTION = SERVICE_URL 
			+ "getSysParam";
	
	public final static String PREFERENTIAL_GETINFORMATION_ACTION = SERVICE_URL 
			+ "BonusLog";
	
	public final static String PREFERENTIAL_GET_REFERENCE = SERVICE_URL 
			+ "GetRefCode";
	
	public final static String PREFERENTIAL_BIND_REFERENCE = SERVICE_URL 
			+ "BindRef";
	
			public final static String STANDBY_ACTION = SERVICE_URL 
					+ "Standby";
	
	public static final String REFEREE_ACTION = SERVICE_URL+"referee";
	

	
}
