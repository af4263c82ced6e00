/*
 * Holds one service order as a plain serializable data carrier: trip times and places, map
 * coordinates, distance and waiting figures, each fee part, fee totals, contact details and
 * identifiers. Every field is private and reached only through a matching getter and setter that
 * store and return the value unchanged, with no validation, defaulting or computation. Fields left
 * unset keep Java defaults, so numbers read as 0 or 0.0 and strings as null. The fee totals are
 * filled in by whoever populates the object; nothing here derives them from their parts.
 */
package com.fz.bean;

import java.io.Serializable;

public class ServiceOrderEntity implements Serializable{
	/**
	 * Fixed serialization id: serialized instances stay readable after compatible edits to the
	 * class, while changing this number makes previously serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 6662436700020338612L;
	private String fnumber;			//操作userid
	/**
	 * Dates and times are plain Strings stored without parsing, so their format depends entirely
	 * on what the setter receives.
	 */
	private String fsrvDate;		//服务开始时间
	/**
	 * All amounts in this class are doubles, so binary rounding applies when they are added
	 * elsewhere; for example 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double fbaseAmt;		//基础费用
	/**
	 * Capitalized fields like this one are exposed as getFstatus and setFstatus; the setter can
	 * assign without this because its lowercase parameter name differs from the field name.
	 */
	private int Fstatus;			//服务单状态
	private String orderType;		//服务类型 null1 为立即用车 等
	private String fstartTime;		//上车时间
	private String Fdesc;			//类型 例如： 专车服务--成都市公里
	/**
	 * Defaults to 0 until set, so a 0 here cannot be told apart from an order that was never
	 * filled in.
	 */
	private int fvsdid;				//订单唯一标识-服务单号
	private String FstartPoint;		//出发地点
	private String FendPoint;		//目的地地点
	private String fendTime;		//结束时间
	private double fkilos;			//公里数
	private double fmins;			//等待时间
	private double fnosAmt;			// 空载费用
	private double foverKilosAmt;	//超公里费用
	private double fovertimeAmt;	//超时费用
	private double fdrvPayAmt;		//司机出车费
	private double fnightsrvamt;	//夜间服务费
	private double Ffee;			//订单服务费用
	private double fsumppay;		//平台加价
	private double fbonustoamt;		//终点搬运费用
	/**
	 * Stored as given and never recomputed from the distance, waiting, night or carrying fees, so
	 * a caller changing one part must update this total itself for them to agree.
	 */
	private double fsumdrvpay;		//应付车费（公里费，等待费，夜间服务费，搬运费总和）
	private double fsumused;		//优惠费用
	/**
	 * The class enforces no relation between this value, fsumdrvpay and fsumused; keep them in
	 * step when editing any of them.
	 */
	private double fsumtouse;		//实际支付车费
	private String Contactname;		//订购联系人姓名
	private String Contactphone;	//订购联系人电话
	private String Fordermobile;	//订购人电话
	private String Ordername;		//订购人姓名
	/**
	 * Orderuserid and forderuserid are separate int fields with separate accessors; setting one
	 * leaves the other untouched.
	 */
	private int Orderuserid;		//订购人id
	private int fvsid;				//订单号码
	/**
	 * Only an int is kept; a value outside 1 to 3 is accepted without complaint.
	 */
	private int fvtclass;			//计费类型  1时 2次 3天
	private String ftitle;			//服务项目
	private int fvoid;				//服务项目id号（多企业热线下有用）
	private double fdrvrate;		//司机加价
	/**
	 * Coordinates are raw doubles in whatever system the caller supplies; the class neither
	 * converts nor range-checks them.
	 */
	private double fstartpointx;	//出发地点Mark地图坐标
	/**
	 * Pairs with fstartpointx for the starting point, as fendpointy pairs with fendpointx.
	 */
	private double fstartpointy;
	private double fendpointx;		//到达地点地图坐标
	private double fendpointy;		//到达地点地图坐标
	private double fincome;			//营业额
	/**
	 * Separate from Fordermobile even though the names differ only in the first letter; they are
	 * read through getOrdermobile and getFordermobile respectively.
	 */
	private String ordermobile;		//订单联系电话
	private int forderuserid;		//客户端订单用户id
	/**
	 * Codes are plain ints; the class neither checks them against the listed set nor relates them
	 * to orderType, which is a separate String field.
	 */
	private int fptype; //订单类型：11:立即订单，12:预约订单，13:超时订单，21:专线订单
	
	public int getFptype() {
		return fptype;
	}

	public void setFptype(int fptype) {
		this.fptype = fptype;
	}

	public double getFincome() {
		return fincome;
	}

	public void setFincome(double fincome) {
		this.fincome = fincome;
	}

	public String getFnumber() {
		return fnumber;
	}

	public void setFnumber(String fnumber) {
		this.fnumber = fnumber;
	}

	public double getFstartpointx() {
		return fstartpointx;
	}

	public void setFstartpointx(double fstartpointx) {
		this.fstartpointx = fstartpointx;
	}

	public double getFstartpointy() {
		return fstartpointy;
	}

	public void setFstartpointy(double fstartpointy) {
		this.fstartpointy = fstartpointy;
	}

	public double getFendpointx() {
		return fendpointx;
	}

	public void setFendpointx(double fendpointx) {
		this.fendpointx = fendpointx;
	}

	public double getFendpointy() {
		return fendpointy;
	}

	public void setFendpointy(double fendpointy) {
		this.fendpointy = fendpointy;
	}

	public double getFdrvrate() {
		return fdrvrate;
	}

	public void setFdrvrate(double fdrvrate) {
		this.fdrvrate = fdrvrate;
	}

	public String getOrdermobile() {
		return ordermobile;
	}

	public void setOrdermobile(String ordermobile) {
		this.ordermobile = ordermobile;
	}

	public int getForderuserid() {
		return forderuserid;
	}

	public void setForderuserid(int forderuserid) {
		this.forderuserid = forderuserid;
	}

	public int getFvoid() {
		return fvoid;
	}

	public void setFvoid(int fvoid) {
		this.fvoid = fvoid;
	}

	public String getFtitle() {
		return ftitle;
	}

	public void setFtitle(String ftitle) {
		this.ftitle = ftitle;
	}
	
	@Override
	public String toString() {
		// Builds a one-line dump of the fields in declaration order for logging; fptype is not
		// included, so its value must be read through getFptype.
		return "ServiceOrderEntity [fnumber=" + fnumber + ", fsrvDate="
				+ fsrvDate + ", fbaseAmt=" + fbaseAmt + ", Fstatus=" + Fstatus
				+ ", orderType=" + orderType + ", fstartTime=" + fstartTime
				+ ", Fdesc=" + Fdesc + ", fvsdid=" + fvsdid + ", FstartPoint="
				+ FstartPoint + ", FendPoint=" + FendPoint + ", fendTime="
				+ fendTime + ", fkilos=" + fkilos + ", fmins=" + fmins
				+ ", fnosAmt=" + fnosAmt + ", foverKilosAmt=" + foverKilosAmt
				+ ", fovertimeAmt=" + fovertimeAmt + ", fdrvPayAmt="
				+ fdrvPayAmt + ", fnightsrvamt=" + fnightsrvamt + ", Ffee="
				+ Ffee + ", fsumppay=" + fsumppay + ", fbonustoamt="
				+ fbonustoamt + ", fsumdrvpay=" + fsumdrvpay + ", fsumused="
				+ fsumused + ", fsumtouse=" + fsumtouse + ", Contactname="
				+ Contactname + ", Contactphone=" + Contactphone
				+ ", Fordermobile=" + Fordermobile + ", Ordername=" + Ordername
				+ ", Orderuserid=" + Orderuserid + ", fvsid=" + fvsid
				+ ", fvtclass=" + fvtclass + ", ftitle=" + ftitle + ", fvoid="
				+ fvoid + ", fdrvrate=" + fdrvrate + ", fstartpointx="
				+ fstartpointx + ", fstartpointy=" + fstartpointy
				+ ", fendpointx=" + fendpointx + ", fendpointy=" + fendpointy
				+ ", fincome=" + fincome + ", ordermobile=" + ordermobile
				+ ", forderuserid=" + forderuserid + "]";
	}

	public double getFsumppay() {
		return fsumppay;
	}

	public void setFsumppay(double fsumppay) {
		this.fsumppay = fsumppay;
	}

	public double getFbonustoamt() {
		return fbonustoamt;
	}

	public void setFbonustoamt(double fbonustoamt) {
		this.fbonustoamt = fbonustoamt;
	}

	public double getFsumdrvpay() {
		return fsumdrvpay;
	}

	public void setFsumdrvpay(double fsumdrvpay) {
		this.fsumdrvpay = fsumdrvpay;
	}

	public double getFsumused() {
		return fsumused;
	}

	public void setFsumused(double fsumused) {
		this.fsumused = fsumused;
	}

	public double getFsumtouse() {
		return fsumtouse;
	}

	public void setFsumtouse(double fsumtouse) {
		this.fsumtouse = fsumtouse;
	}

	public int getFvtclass() {
		return fvtclass;
	}

	public void setFvtclass(int fvtclass) {
		this.fvtclass = fvtclass;
	}

	public String getFsrvDate() {
		return fsrvDate;
	}

	public void setFsrvDate(String fsrvDate) {
		this.fsrvDate = fsrvDate;
	}

	public double getFbaseAmt() {
		return fbaseAmt;
	}

	public void setFbaseAmt(double fbaseAmt) {
		this.fbaseAmt = fbaseAmt;
	}

	public int getFstatus() {
		return Fstatus;
	}

	public void setFstatus(int fstatus) {
		Fstatus = fstatus;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getFstartTime() {
		return fstartTime;
	}

	public void setFstartTime(String fstartTime) {
		this.fstartTime = fstartTime;
	}

	public String getFdesc() {
		return Fdesc;
	}

	public void setFdesc(String fdesc) {
		Fdesc = fdesc;
	}

	public int getFvsdid() {
		return fvsdid;
	}

	public void setFvsdid(int fvsdid) {
		this.fvsdid = fvsdid;
	}

	public String getFstartPoint() {
		return FstartPoint;
	}

	public void setFstartPoint(String fstartPoint) {
		FstartPoint = fstartPoint;
	}

	public String getFendPoint() {
		return FendPoint;
	}

	public void setFendPoint(String fendPoint) {
		FendPoint = fendPoint;
	}

	public String getFendTime() {
		return fendTime;
	}

	public void setFendTime(String fendTime) {
		this.fendTime = fendTime;
	}

	public double getFkilos() {
		return fkilos;
	}

	public void setFkilos(double fkilos) {
		this.fkilos = fkilos;
	}

	public double getFmins() {
		return fmins;
	}

	public void setFmins(double fmins) {
		this.fmins = fmins;
	}

	public double getFnosAmt() {
		return fnosAmt;
	}

	public void setFnosAmt(double fnosAmt) {
		this.fnosAmt = fnosAmt;
	}

	public double getFoverKilosAmt() {
		return foverKilosAmt;
	}

	public void setFoverKilosAmt(double foverKilosAmt) {
		this.foverKilosAmt = foverKilosAmt;
	}

	public double getFovertimeAmt() {
		return fovertimeAmt;
	}

	public void setFovertimeAmt(double fovertimeAmt) {
		this.fovertimeAmt = fovertimeAmt;
	}

	public double getFdrvPayAmt() {
		return fdrvPayAmt;
	}

	public void setFdrvPayAmt(double fdrvPayAmt) {
		this.fdrvPayAmt = fdrvPayAmt;
	}

	public double getFnightsrvamt() {
		return fnightsrvamt;
	}

	public void setFnightsrvamt(double fnightsrvamt) {
		this.fnightsrvamt = fnightsrvamt;
	}

	public double getFfee() {
		return Ffee;
	}

	public void setFfee(double ffee) {
		Ffee = ffee;
	}

	public String getContactname() {
		return Contactname;
	}

	public void setContactname(String contactname) {
		Contactname = contactname;
	}

	public String getContactphone() {
		return Contactphone;
	}

	public void setContactphone(String contactphone) {
		Contactphone = contactphone;
	}

	public String getFordermobile() {
		return Fordermobile;
	}

	public void setFordermobile(String fordermobile) {
		Fordermobile = fordermobile;
	}

	public String getOrdername() {
		return Ordername;
	}

	public void setOrdername(String ordername) {
		Ordername = ordername;
	}

	public int getOrderuserid() {
		return Orderuserid;
	}

	public void setOrderuserid(int orderuserid) {
		Orderuserid = orderuserid;
	}

	public int getFvsid() {
		return fvsid;
	}

	public void setFvsid(int fvsid) {
		this.fvsid = fvsid;
	}

}
