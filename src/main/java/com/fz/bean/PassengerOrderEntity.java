/*
 * Holds one passenger order as plain mutable fields: start and end coordinates and place names,
 * vehicle type, status, contact details, and many fare, payment, discount and bonus amounts. Each
 * field is read and written through its own getter and setter, with no checks and no derived
 * values. Every field is a primitive or a String, so the whole instance can go through Java
 * serialization. Some amounts exist twice under names that differ only in case or prefix, such as
 * ffpamt and FFPAmt, fscutamt and FSCutAmt, and fbonustoamt and FbonusToAmt. These are separate
 * fields, so setting one leaves the other unchanged.
 */
package com.fz.bean;

import java.io.Serializable;

/**Description:乘客的实体类
 */
public class PassengerOrderEntity implements Serializable{
	
	/**
	 * Java serialization compares this value when reading a stream, so changing it makes instances
	 * serialized earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6287440407999657515L;

	/**
	 * Start and end coordinates are stored exactly as given, with no range check; until set they
	 * stay 0.0, as do all other double fields, while ints stay 0 and Strings stay null.
	 */
	private double fstartpointx;
	private double fstartpointy;
	private double fendpointx;
	private double fendpointy;
	private String fvtype;
	private int fvoid ;
	private int fotid ;
	private String ftitle;
	private String fdesc;
	private int fclienttype;
	private int fvtid;
	private int Fottype;
	private String fvtname;
	private int fvehqty;
	private int fbaseqty;
	private int fispickup;
	private double fbaseamt;
	private double fnosamt;
	private double foverkilosamt;
	private double fovertimeamt;
	private double fnightsrvamt;
	private double ffee;
	private double fdrvpayamt;
	private int finvneed;
	private String finvtitle;
	private String finvadd;
	/**
	 * Times here and in Fstarttime and FPPDueTime are kept as plain strings, so no format is
	 * parsed or checked in this class.
	 */
	private String fposttime;
	private int fstatus;
	private String Fstarttime;
	private String fstartpoint;
	private String FendPoint;
	private String FcontactMobile;
	private String FcontactName;
	private String Fordermobile;
	/**
	 * FFPAmt is a different field from ffpamt below: getFFPAmt and getsFfpamt read different
	 * values, and a caller must use the pair the data was stored with.
	 */
	private double FFPAmt;
	private double FPPAmt;
	private int FprePayType;
	private String FPPDueTime;
	/**
	 * FSCutAmt is separate from fscutamt, and FbonusToAmt is separate from fbonustoamt, each pair
	 * having its own getters and setters.
	 */
	private double FSCutAmt;
	private double FSRAmt;
	private int FbonusUsed;
	private double FbonusToAmt;
	private int Fbonus;//赏金
	
	public String getFvtype() {
		return fvtype;
	}
	public void setFvtype(String fvtype) {
		this.fvtype = fvtype;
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
	/**
	 * Static, so it returns the constant without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * These accessors use fields that are declared further down; Java allows members in any order
	 * inside a class body.
	 */
	public double getFtipsamt() {
		return ftipsamt;
	}
	public void setFtipsamt(double ftipsamt) {
		this.ftipsamt = ftipsamt;
	}
	/**
	 * Reads ffpamt, which only setsFfpamt writes; setFFPAmt writes FFPAmt and has no effect on
	 * this result.
	 */
	public double getsFfpamt() {
		return ffpamt;
	}
	public void setsFfpamt(double ffpamt) {
		this.ffpamt = ffpamt;
	}
	public int getFptype() {
		return fptype;
	}
	public void setFptype(int fptype) {
		this.fptype = fptype;
	}
	public int getFstype() {
		return fstype;
	}
	public void setFstype(int fstype) {
		this.fstype = fstype;
	}
	/**
	 * Returns fscutamt, not FSCutAmt, which is read by getFSCutAmt.
	 */
	public double getFscutamt() {
		return fscutamt;
	}
	public void setFscutamt(double fscutamt) {
		this.fscutamt = fscutamt;
	}
	public double getFspamt() {
		return fspamt;
	}
	public void setFspamt(double fspamt) {
		this.fspamt = fspamt;
	}
	private int fstype;//进行中订单1和历史订单2
	private int fptype;//代价类型1乘客2司机
	private double ftipsamt;//小费
	private double ffpamt;//最后车费
	private double fscutamt;//折扣
	private double fspamt;//总的车费
	private double fbalance;//账户余额
	/**
	 * Written only through setFbonustoamt; getFbonusToAmt reads FbonusToAmt instead.
	 */
	private double fbonustoamt;
	private String fstatusdesc;//状态描述
	private String fnumber;//订单号
	
	public int getFvoid() {
		return fvoid;
	}
	public void setFvoid(int fvoid) {
		this.fvoid = fvoid;
	}
	public int getFotid() {
		return fotid;
	}
	public void setFotid(int fotid) {
		this.fotid = fotid;
	}
	public String getFtitle() {
		return ftitle;
	}
	public void setFtitle(String ftitle) {
		this.ftitle = ftitle;
	}
	public String getFdesc() {
		return fdesc;
	}
	public void setFdesc(String fdesc) {
		this.fdesc = fdesc;
	}
	public int getFclienttype() {
		return fclienttype;
	}
	public void setFclienttype(int fclienttype) {
		this.fclienttype = fclienttype;
	}
	public int getFvtid() {
		return fvtid;
	}
	public void setFvtid(int fvtid) {
		this.fvtid = fvtid;
	}
	public int getFottype() {
		return Fottype;
	}
	public void setFottype(int fottype) {
		// No this. is needed because the parameter fottype differs from the field Fottype in case.
		// If the parameter were given the field's exact name, this line would assign the parameter
		// to itself and leave the field unchanged. The same holds for the other capitalised
		// fields.
		Fottype = fottype;
	}
	public String getFvtname() {
		return fvtname;
	}
	public void setFvtname(String fvtname) {
		this.fvtname = fvtname;
	}
	public int getFvehqty() {
		return fvehqty;
	}
	public void setFvehqty(int fvehqty) {
		this.fvehqty = fvehqty;
	}
	public int getFbaseqty() {
		return fbaseqty;
	}
	public void setFbaseqty(int fbaseqty) {
		this.fbaseqty = fbaseqty;
	}
	public int getFispickup() {
		return fispickup;
	}
	public void setFispickup(int fispickup) {
		this.fispickup = fispickup;
	}
	public double getFbaseamt() {
		return fbaseamt;
	}
	public void setFbaseamt(double fbaseamt) {
		this.fbaseamt = fbaseamt;
	}
	public double getFnosamt() {
		return fnosamt;
	}
	public void setFnosamt(double fnosamt) {
		this.fnosamt = fnosamt;
	}
	public double getFoverkilosamt() {
		return foverkilosamt;
	}
	public void setFoverkilosamt(double foverkilosamt) {
		this.foverkilosamt = foverkilosamt;
	}
	public double getFovertimeamt() {
		return fovertimeamt;
	}
	public void setFovertimeamt(double fovertimeamt) {
		this.fovertimeamt = fovertimeamt;
	}
	public double getFnightsrvamt() {
		return fnightsrvamt;
	}
	public void setFnightsrvamt(double fnightsrvamt) {
		this.fnightsrvamt = fnightsrvamt;
	}
	public double getFfee() {
		return ffee;
	}
	public void setFfee(double ffee) {
		this.ffee = ffee;
	}
	public double getFdrvpayamt() {
		return fdrvpayamt;
	}
	public void setFdrvpayamt(double fdrvpayamt) {
		this.fdrvpayamt = fdrvpayamt;
	}
	public int getFinvneed() {
		return finvneed;
	}
	public void setFinvneed(int finvneed) {
		this.finvneed = finvneed;
	}
	public String getFinvtitle() {
		return finvtitle;
	}
	public void setFinvtitle(String finvtitle) {
		this.finvtitle = finvtitle;
	}
	public String getFinvadd() {
		return finvadd;
	}
	public void setFinvadd(String finvadd) {
		this.finvadd = finvadd;
	}
	public String getFposttime() {
		return fposttime;
	}
	public void setFposttime(String fposttime) {
		this.fposttime = fposttime;
	}
	public int getFstatus() {
		return fstatus;
	}
	public void setFstatus(int fstatus) {
		this.fstatus = fstatus;
	}
	public String getFstarttime() {
		return Fstarttime;
	}
	public void setFstarttime(String fstarttime) {
		Fstarttime = fstarttime;
	}
	public String getFstartpoint() {
		return fstartpoint;
	}
	public void setFstartpoint(String fstartpoint) {
		this.fstartpoint = fstartpoint;
	}
	public String getFendPoint() {
		return FendPoint;
	}
	public void setFendPoint(String fendPoint) {
		FendPoint = fendPoint;
	}
	public String getFcontactMobile() {
		return FcontactMobile;
	}
	public void setFcontactMobile(String fcontactMobile) {
		FcontactMobile = fcontactMobile;
	}
	public String getFcontactName() {
		return FcontactName;
	}
	public void setFcontactName(String fcontactName) {
		FcontactName = fcontactName;
	}
	public String getFordermobile() {
		return Fordermobile;
	}
	public void setFordermobile(String fordermobile) {
		Fordermobile = fordermobile;
	}
	/**
	 * Reads FFPAmt, written by setFFPAmt; ffpamt is reached only through getsFfpamt and
	 * setsFfpamt.
	 */
	public double getFFPAmt() {
		return FFPAmt;
	}
	public void setFFPAmt(double fFPAmt) {
		FFPAmt = fFPAmt;
	}
	public double getFPPAmt() {
		return FPPAmt;
	}
	public void setFPPAmt(double fPPAmt) {
		FPPAmt = fPPAmt;
	}
	public int getFprePayType() {
		return FprePayType;
	}
	public void setFprePayType(int fprePayType) {
		FprePayType = fprePayType;
	}
	public String getFPPDueTime() {
		return FPPDueTime;
	}
	public void setFPPDueTime(String fPPDueTime) {
		FPPDueTime = fPPDueTime;
	}
	public double getFSCutAmt() {
		return FSCutAmt;
	}
	public void setFSCutAmt(double fSCutAmt) {
		FSCutAmt = fSCutAmt;
	}
	public double getFSRAmt() {
		return FSRAmt;
	}
	public void setFSRAmt(double fSRAmt) {
		FSRAmt = fSRAmt;
	}
	public int getFbonusUsed() {
		return FbonusUsed;
	}
	public void setFbonusUsed(int fbonusUsed) {
		FbonusUsed = fbonusUsed;
	}
	public double getFbonusToAmt() {
		return FbonusToAmt;
	}
	public void setFbonusToAmt(double fbonusToAmt) {
		FbonusToAmt = fbonusToAmt;
	}
	public int getFbonus() {
		return Fbonus;
	}
	public void setFbonus(int fbonus) {
		Fbonus = fbonus;
	}
	public String getFnumber() {
		return fnumber;
	}
	public void setFnumber(String fnumber) {
		this.fnumber = fnumber;
	}
	public String getFstatusdesc() {
		return fstatusdesc;
	}
	public void setFstatusdesc(String fstatusdesc) {
		this.fstatusdesc = fstatusdesc;
	}
	public double getFbalance() {
		return fbalance;
	}
	public void setFbalance(double fbalance) {
		this.fbalance = fbalance;
	}
	public double getFbonustoamt() {
		return fbonustoamt;
	}
	public void setFbonustoamt(double fbonustoamt) {
		this.fbonustoamt = fbonustoamt;
	}
	@Override
	public String toString() {
		// Builds one line from the fields by string concatenation, so a null String prints as
		// "null". fstype, fptype, ftipsamt and ffpamt do not appear in the result.
		return "PassengerOrderEntity [fstartpointx=" + fstartpointx
				+ ", fstartpointy=" + fstartpointy + ", fendpointx="
				+ fendpointx + ", fendpointy=" + fendpointy + ", fvtype="
				+ fvtype + ", fvoid=" + fvoid + ", fotid=" + fotid
				+ ", ftitle=" + ftitle + ", fdesc=" + fdesc + ", fclienttype="
				+ fclienttype + ", fvtid=" + fvtid + ", Fottype=" + Fottype
				+ ", fvtname=" + fvtname + ", fvehqty=" + fvehqty
				+ ", fbaseqty=" + fbaseqty + ", fispickup=" + fispickup
				+ ", fbaseamt=" + fbaseamt + ", fnosamt=" + fnosamt
				+ ", foverkilosamt=" + foverkilosamt + ", fovertimeamt="
				+ fovertimeamt + ", fnightsrvamt=" + fnightsrvamt + ", ffee="
				+ ffee + ", fdrvpayamt=" + fdrvpayamt + ", finvneed="
				+ finvneed + ", finvtitle=" + finvtitle + ", finvadd="
				+ finvadd + ", fposttime=" + fposttime + ", fstatus="
				+ fstatus + ", Fstarttime=" + Fstarttime + ", fstartpoint="
				+ fstartpoint + ", FendPoint=" + FendPoint
				+ ", FcontactMobile=" + FcontactMobile + ", FcontactName="
				+ FcontactName + ", Fordermobile=" + Fordermobile + ", FFPAmt="
				+ FFPAmt + ", FPPAmt=" + FPPAmt + ", FprePayType="
				+ FprePayType + ", FPPDueTime=" + FPPDueTime + ", FSCutAmt="
				+ FSCutAmt + ", FSRAmt=" + FSRAmt + ", FbonusUsed="
				+ FbonusUsed + ", FbonusToAmt=" + FbonusToAmt + ", Fbonus="
				+ Fbonus + ", fnumber=" + fnumber + ", fstatusdesc="
				+ fstatusdesc + ", fbalance=" + fbalance + ", fbonustoamt="
				+ fbonustoamt + ", fscutamt=" + fscutamt + ", fspamt=" + fspamt
				+ "]";
	}
	
	

}
