/*
 * 后台服务替身（stand-in）：代替 app 访问的 https://<host>:2014/{bjyt,api,service}.ashx?action=... 服务器，
 * 那台服务器无法取得。按 action 分发，真做每个接口的事：用户、验证码、订单、派车、服务单、轨迹、评价、
 * 地址与联系人、积分与推荐、支付流水都只存在内存里（随进程结束）。车型、用车类型、包车线路、季节系数、
 * 机场车站、系统参数、一个司机帐号和两个乘客帐号（协议用户、同业互联）来自种子文件 stubs/backend/seed.json
 * （登录写在文件开头）。
 * 没有短信网关：要发的短信写到 System.out 和 SMS 列表，lastSms(phone) 读最近一条。
 * 没有推送服务器：推送写到 PUSHES 列表（alias = userid，extras = app 读的 JSON）。
 * 支付：UnionTn 只发流水号，不会自己到账；到账靠 /forms/frmAlipay.aspx 通知或 payTn(tn)。
 * TLS：密钥与证书来自 -Dbackend.keystore 指的 PKCS12 文件（构建时 keytool 生成 target/backend.p12，口令 backend，
 * 证书给 stubs/hosts 里的主机名和 127.0.0.1）；app 一侧以 -Djavax.net.ssl.trustStore 信任同一文件。
 * 用法：BackendServer.start(2014) / stop()，或 java backend.BackendServer [port]。
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer implements HttpHandler {
	/** 短信日志，每条 "手机号: 内容" */
	public static final List<String> SMS = Collections.synchronizedList(new ArrayList<String>());
	/** 推送日志，每条 {alias, alert, extras} */
	public static final List<JSONObject> PUSHES = Collections.synchronizedList(new ArrayList<JSONObject>());

	private static BackendServer running;
	private static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:\\D+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");
	private static final String[][] BOOK = { { "fname", "faddr", "fpointx", "fpointy", "fdesc" }, { "fname", "fmobile" } };

	private final HttpsServer server;
	private final int port;
	private final JSONObject seed, par;
	private final List<JSONObject> users = new ArrayList<>(), orders = new ArrayList<>(), vss = new ArrayList<>(),
			vsds = new ArrayList<>(), invites = new ArrayList<>();
	private final Map<String, JSONObject> codes = new HashMap<>(), tns = new HashMap<>();
	private final Set<String> notified = new HashSet<>();
	private final Random rnd = new Random();
	private int seq = 10000;
	private String msg;

	/** 失败：flag 1，msg 给 app 显示 */
	static class Fail extends RuntimeException {
		Fail(String m) {
			super(m);
		}
	}

	private BackendServer(int port) throws Exception {
		this.port = port;
		seed = new JSONObject(readSeed());
		par = seed.getJSONObject("params");
		for (JSONObject d : list(seed.getJSONArray("drivers"))) {
			JSONObject u = newUser(d.getString("fphone"), d.getString("pwd"));
			u.put("isdriver", 1).put("fname", d.getString("fname")).put("fvehno", d.getString("fvehno"))
					.put("_x", d.optDouble("x")).put("_y", d.optDouble("y"));
		}
		for (JSONObject a : list(seed.getJSONArray("accounts")))
			newUser(a.getString("fphone"), a.getString("pwd")).put("fname", a.getString("fname")).put("fstype", a.getString("fstype"));
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/", this);
		server.start();
	}

	public static synchronized BackendServer start(int port) throws IOException {
		if (running != null && running.port == port)
			return running;
		try {
			return running = new BackendServer(port);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e.getMessage(), e);
		}
	}

	public void stop() {
		server.stop(0);
		synchronized (BackendServer.class) {
			if (running == this)
				running = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 2014);
		start(port);
		System.out.println("[backend] listening on https://127.0.0.1:" + port);
	}

	/** 最近一条发给 phone 的短信内容，没有则 null */
	public static String lastSms(String phone) {
		synchronized (SMS) {
			for (int i = SMS.size() - 1; i >= 0; i--)
				if (SMS.get(i).startsWith(phone + ": "))
					return SMS.get(i).substring(phone.length() + 2);
		}
		return null;
	}

	/** 银联到账（替身没有银联后台，测试或人手调用）：按 UnionTn 发的流水号记入已付 */
	public synchronized boolean payTn(String tn) throws Exception {
		JSONObject t = tns.remove(tn);
		return t != null && pay(t.getInt("fvoid"), t.getInt("famt") / 100.0);
	}

	/** 用 -Dbackend.keystore 的密钥和证书建 TLS（测试里换上的服务器也用它） */
	public static SSLContext tls() throws Exception {
		char[] pass = "backend".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("backend.keystore", "target/backend.p12")))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static String readSeed() throws IOException {
		for (String f : new String[] { System.getProperty("backend.seed"), "stubs/backend/seed.json", "seed.json" })
			if (f != null && new File(f).isFile())
				return new String(Files.readAllBytes(new File(f).toPath()), StandardCharsets.UTF_8);
		try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
			if (in != null)
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		throw new FileNotFoundException("stubs/backend/seed.json");
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] body;
		int code = 200;
		try {
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			synchronized (this) {
				if (path.endsWith(".ashx")) {
					body = call(p.get("action"), p).toString().getBytes(StandardCharsets.UTF_8);
				} else if (path.equalsIgnoreCase("/forms/frmAlipay.aspx")) {
					type = "text/plain; charset=utf-8";
					body = alipay(p).getBytes(StandardCharsets.UTF_8);
				} else if (ad(path.substring(1))) {
					type = "image/png";
					body = png(path);
				} else {
					code = 404;
					body = "not found".getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private boolean ad(String name) throws Exception {
		JSONArray a = seed.getJSONArray("ads");
		for (int i = 0; i < a.length(); i++)
			if (a.getString(i).equals(name))
				return true;
		return false;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** 信封 {flag, msg, data}；data 中 "_" 开头的内部字段去掉，大写开头的字段再给一个小写开头的同值字段 */
	private JSONObject call(String action, Map<String, String> p) throws Exception {
		JSONObject r = new JSONObject();
		msg = "成功";
		JSONArray out = new JSONArray();
		try {
			JSONArray data = act(action == null ? "" : action, p);
			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i), c = new JSONObject();
				for (Iterator<String> it = o.keys(); it.hasNext();) {
					String k = it.next();
					if (k.startsWith("_"))
						continue;
					c.put(k, o.get(k));
					String low = Character.toLowerCase(k.charAt(0)) + k.substring(1);
					if (!o.has(low))
						c.put(low, o.get(k));
				}
				out.put(c);
			}
			r.put("flag", 0);
		} catch (Fail f) {
			r.put("flag", 1);
			msg = f.getMessage();
		}
		System.out.println("[backend] " + action + " -> " + r.getInt("flag") + " " + msg);
		return r.put("msg", msg).put("data", out);
	}

	private JSONArray act(String action, Map<String, String> p) throws Exception {
		switch (action) {
		case "CheckCode": return checkCode(p);
		case "Reg": return reg(p);
		case "Login": return login(p);
		case "PwdBack": return pwdBack(p);
		case "myModi": return myModi(p);
		case "UStatusNow": return uStatusNow(p);
		case "PushTimeSet": drv(p).put("curHalfStatus", n(p, "curHalfStatus") == 1 ? 1 : 0).put("NextHalfStatus", n(p, "NextHalfStatus") == 1 ? 1 : 0);
			return new JSONArray();
		case "IsPickup": drv(p).put("fispickup", n(p, "ispickup") == 1 ? 1 : 0);
			return new JSONArray();
		case "getSysParam": {
			String k = s(p, "fkey");
			return par.has(k) ? arr(row("fkey", k, "fvalue", par.getString(k))) : new JSONArray();
		}
		case "HomeAd": {
			JSONArray r = new JSONArray(), ads = seed.getJSONArray("ads");
			for (int i = 0; i < ads.length(); i++)
				r.put(row("imgUrl", ads.getString(i)));
			return r;
		}
		case "VehType": return vehType(p);
		case "seasonRate": return arr(row("fseasonrate", rate(time(s(p, "fdate")).toLocalDate())));
		case "sysSpot": {
			JSONArray r = seed.getJSONObject("spots").optJSONArray(s(p, "type"));
			need(r != null, "没有这类地点");
			return r;
		}
		case "OrderType": return orderType(p);
		case "NOSFee": return arr(calc(n(p, "fotid"), n(p, "fvtid"), time(s(p, "fdate")), n(p, "fvehqty"), n(p, "fbaseqty"), d(p, "fpredictkilos"),
				n(p, "fptype"), d(p, "ffixedamt"), d(p, "fspointx"), d(p, "fspointy"), d(p, "fepointx"), d(p, "fepointy")));
		case "myScore": return myScore(p);
		case "scOrder": return scOrder(p);
		case "UnionTn": return unionTn(p);
		case "OrderList": return orderList(p);
		case "OrderDetail": return arr(orderOut(own(user(p), n(p, "fvoid"), false)));
		case "OrderDetailExt": return own(user(p), n(p, "fvoid"), false).getJSONArray("_ext");
		case "OrderCancel": return orderCancel(p);
		case "FixedAmtAdd": return fixedAmtAdd(p);
		case "OrderTrace": return own(user(p), n(p, "fid"), false).getJSONArray("_trace");
		case "OrderDrv": return orderDrv(p);
		case "SrdCfmlist": return srdCfmlist(p);
		case "SearchLocus": return searchLocus(p);
		case "Eval": return eval(p);
		case "myQuery": return book(user(p), p);
		case "myAdd": return myAdd(p);
		case "myEdit": return myEdit(p);
		case "myDel": return myDel(p);
		case "referee": return referee(p);
		case "BindRef": return bindRef(p);
		case "BonusLog": {
			JSONArray b = user(p).getJSONArray("_bonus"), r = new JSONArray();
			for (int i = b.length() - 1; i >= 0; i--)
				r.put(b.get(i));
			return r;
		}
		case "GetRefCode": {
			JSONObject u = user(p);
			return arr(row("frefereeid", "" + u.getInt("_ref"), "frefcode", u.getString("frefcode")));
		}
		case "dServiceList": return dServiceList(p);
		case "dService": return dService(p);
		case "VSDList": return vsdList(p, s(p, "fdate"), -2);
		case "myVsdList": return vsdList(p, null, n(p, "fstatus"));
		case "VSDetail": return vsDetail(p);
		case "Standby": return standby(p);
		case "dsOpen": return dsOpen(p);
		case "dsClose": return dsClose(p);
		case "UpdateVss": return updateVss(p);
		case "dsSettle": return dsSettle(p);
		case "upLocus": return upLocus(p);
		case "GpsUplad": locus(drv(p), null, s(p, "gpslist"));
			return new JSONArray();
		default:
			throw new Fail("未知的接口：" + action);
		}
	}

	// ---------------------------------------------------------------- 帐号

	private JSONArray checkCode(Map<String, String> p) throws Exception {
		String ph = s(p, "phone");
		int t = n(p, "type");
		need(ph.matches("1\\d{10}"), "请输入正确的手机号");
		need(t >= 0 && t <= 2, "验证码类型不对");
		need((byPhone(ph) != null) == (t == 1), t == 1 ? "该手机号未注册" : "该手机号已注册");
		String c = String.format("%06d", rnd.nextInt(1000000));
		codes.put(t + ":" + ph, row("c", c, "t", System.currentTimeMillis()));
		sms(ph, "您的" + new String[] { "注册", "找回密码", "更换手机" }[t] + "验证码是" + c + "，10分钟内有效。");
		msg = "发送成功";
		return new JSONArray();
	}

	/** 核对并用掉验证码 */
	private void code(int t, String ph, String c) throws Exception {
		need(!c.isEmpty(), "请输入验证码");
		JSONObject k = codes.get(t + ":" + ph);
		need(k != null && k.getString("c").equals(c) && System.currentTimeMillis() - k.getLong("t") < 600000, "验证码错误或已过期");
		codes.remove(t + ":" + ph);
	}

	private JSONArray reg(Map<String, String> p) throws Exception {
		String ph = s(p, "phone"), pw = s(p, "pwd"), rc = s(p, "frefcode");
		need(ph.matches("1\\d{10}"), "请输入正确的手机号");
		need(byPhone(ph) == null, "该手机号已注册");
		need(pw.length() >= 6, "密码至少6位");
		JSONObject ref = null;
		if (!rc.isEmpty() && !rc.equals("0"))
			need((ref = byCode(rc)) != null, "推荐码不存在");
		else
			for (JSONObject i : invites)
				if (i.getString("phone").equals(ph) && (ref = byId(i.getInt("by"))) != null)
					break;
		code(0, ph, s(p, "checkcode"));
		JSONObject u = newUser(ph, pw);
		if (ref != null)
			bind(u, ref);
		msg = "注册成功";
		return new JSONArray();
	}

	private JSONObject newUser(String ph, String pw) throws Exception {
		int id = ++seq;
		JSONObject u = row("userid", id, "userkey", UUID.randomUUID().toString().replace("-", ""), "fphone", ph, "_pwd", pw,
				"fname", ph.substring(0, 3) + "****" + ph.substring(7), "isdriver", 0, "ftype", "1", "fstype", "0", "fvehno", "",
				"frefcode", "R" + id, "_ref", 0, "curHalfStatus", 0, "NextHalfStatus", 0, "fispickup", 0, "_x", 0, "_y", 0);
		u.put("_bonus", new JSONArray()).put("_addr", new JSONArray()).put("_cont", new JSONArray()).put("_scores", new JSONArray());
		users.add(u);
		return u;
	}

	private JSONArray login(Map<String, String> p) throws Exception {
		String ph = s(p, "phone");
		need(!ph.isEmpty(), "请输入手机号");
		need(!s(p, "pwd").isEmpty(), "请输入密码");
		JSONObject u = byPhone(ph);
		need(u != null, "该手机号未注册");
		need(u.getString("_pwd").equals(s(p, "pwd")), "密码错误");
		msg = "登录成功";
		return arr(row("userid", "" + u.getInt("userid"), "userkey", u.get("userkey"), "fname", u.get("fname"), "fphone", u.get("fphone"),
				"isdriver", u.get("isdriver"), "ftype", u.get("ftype"), "fstype", u.get("fstype"), "fvehno", u.get("fvehno"), "fclientdct", "",
				"fconsumerank", rank(u, 0), "fbonusrank", rank(u, 1), "fservicerank", rank(u, 2), "fscorerank", rank(u, 3)));
	}

	private JSONArray pwdBack(Map<String, String> p) throws Exception {
		String ph = s(p, "phone");
		JSONObject u = byPhone(ph);
		need(u != null, "该手机号未注册");
		code(1, ph, s(p, "checkcode"));
		return arr(row("phone", ph, "userkey", u.get("userkey"), "oldpwd", u.get("_pwd")));
	}

	private JSONArray myModi(Map<String, String> p) throws Exception {
		JSONObject u = user(p);
		switch (n(p, "type")) {
		case 1: {
			String ph = s(p, "newphone");
			need(ph.matches("1\\d{10}"), "请输入正确的手机号");
			need(byPhone(ph) == null, "该手机号已注册");
			code(2, ph, s(p, "checkcode"));
			u.put("fphone", ph);
			msg = "手机号修改成功";
			break;
		}
		case 2:
			need(u.getString("_pwd").equals(s(p, "oldpwd")), "原密码错误");
			need(s(p, "newpwd").length() >= 6, "新密码至少6位");
			u.put("_pwd", s(p, "newpwd"));
			msg = "密码修改成功";
			break;
		case 3:
			need(!s(p, "fname").isEmpty() && s(p, "fname").length() <= 8, "姓名为1到8个字");
			u.put("fname", s(p, "fname"));
			msg = "修改成功";
			break;
		default:
			throw new Fail("修改类型不对");
		}
		return new JSONArray();
	}

	private JSONArray uStatusNow(Map<String, String> p) throws Exception {
		JSONObject u = user(p);
		return arr(row("curHalfStatus", u.get("curHalfStatus"), "NextHalfStatus", u.get("NextHalfStatus"), "isdriver", u.get("isdriver"),
				"fispickup", u.get("fispickup"), "fconsumerank", rank(u, 0), "fbonusrank", rank(u, 1), "fservicerank", rank(u, 2), "fscorerank", rank(u, 3)));
	}

	/** 名次：0 消费额、1 积分（乘客之间）；2 服务分、3 车内分（司机之间） */
	private int rank(JSONObject u, int kind) throws Exception {
		double v = metric(u, kind);
		int r = 1;
		for (JSONObject o : users)
			if (o.getInt("isdriver") == u.getInt("isdriver") && metric(o, kind) > v)
				r++;
		return r;
	}

	private double metric(JSONObject u, int kind) throws Exception {
		double s = 0;
		if (kind == 0) {
			for (JSONObject o : orders)
				if (o.getInt("_uid") == u.getInt("userid"))
					s += o.getDouble("fspamt");
			return s;
		}
		if (kind == 1)
			return points(u, false);
		JSONArray sc = u.getJSONArray("_scores");
		for (int i = 0; i < sc.length(); i++)
			s += sc.getJSONArray(i).getDouble(kind - 2);
		return sc.length() == 0 ? 0 : s / sc.length();
	}

	// ---------------------------------------------------------------- 目录与计价

	/** 用车类型或包车线路 */
	private JSONObject rule(int fotid) throws Exception {
		JSONObject r = find(list(seed.getJSONArray("otypes")), "fid", fotid);
		return r != null ? r : find(list(seed.getJSONArray("routes")), "fid", fotid);
	}

	private JSONArray vehType(Map<String, String> p) throws Exception {
		JSONObject r = rule(n(p, "fid"));
		need(r != null && !r.has("fprice"), "用车类型不存在");
		JSONArray out = new JSONArray();
		for (JSONObject v : list(seed.getJSONArray("vehtypes"))) {
			JSONObject c = new JSONObject(v.toString());
			out.put(c.put("fbasePrice", (int) Math.round(v.getInt("fbasePrice") * r.getDouble("fmul"))));
		}
		return out;
	}

	private JSONArray orderType(Map<String, String> p) throws Exception {
		JSONArray out = new JSONArray();
		String vt = "" + n(p, "fid");
		for (JSONObject r : list(seed.getJSONArray("routes")))
			if (r.getJSONObject("fprice").has(vt))
				out.put(row("fid", r.get("fid"), "fname", r.get("fname"), "fprice", r.getJSONObject("fprice").get(vt), "fextrapointdesc", r.get("fextrapointdesc")));
		return out;
	}

	private double rate(LocalDate d) throws Exception {
		String md = d.format(DateTimeFormatter.ofPattern("MM-dd"));
		for (JSONObject s : list(seed.getJSONArray("seasons")))
			if (md.compareTo(s.getString("from")) >= 0 && md.compareTo(s.getString("to")) <= 0)
				return s.getDouble("rate");
		return 1;
	}

	/** 预估车费：基价（fclass 2 乘季节系数取整到10）× 车数 × 天数，超出含公里数的按超公里价，单程接送收空驶费，夜间（22点至6点）出发收夜间服务费 */
	private JSONObject calc(int ot, int vt, LocalDateTime t, int veh, int days, double km, int ptype, double fixed,
			double sx, double sy, double ex, double ey) throws Exception {
		JSONObject r = rule(ot), v = find(list(seed.getJSONArray("vehtypes")), "fid", vt);
		need(r != null && v != null, "用车类型或车型不存在");
		need(veh >= 1 && days >= 1, "车辆数和天数至少为1");
		double unit;
		if (r.has("fprice")) {
			need(r.getJSONObject("fprice").has("" + vt), "该线路不提供此车型");
			unit = r.getJSONObject("fprice").getDouble("" + vt);
		} else
			unit = Math.round(v.getInt("fbasePrice") * r.getDouble("fmul"));
		if (v.getInt("fclass") == 2)
			unit = Math.round(unit * rate(t.toLocalDate()) / 10) * 10;
		boolean fx = ptype == 3;
		if (fx) {
			need(fixed > 0, "请输入一口价金额");
			unit = fixed / veh / days;
		}
		boolean nos = r.optInt("fnos") == 1;
		if (km <= 0 && nos)
			km = dist(sx, sy, ex, ey) / 1000;
		double over = fx ? 0 : Math.max(0, km - r.getDouble("fkilos") * days) * v.getDouble("foverkilosprice") * veh;
		double nosAmt = fx || !nos ? 0 : km * v.getDouble("fnosprice") * veh;
		double night = fx || (t.getHour() >= 6 && t.getHour() < 22) ? 0 : par.getDouble("FNightSrvAmt") * veh;
		double base = unit * veh * days;
		return row("fbaseamt", r2(base), "fnosamt", r2(nosAmt), "foverkilosamt", r2(over), "fovertimeamt", 0, "ffee", 0, "fnightsrvamt", r2(night),
				"fextramarginamt", r2((base + nosAmt + over + night) * par.getDouble("FExtraMarginRate")), "_unit", unit, "_km", r2(km),
				"_okp", v.get("foverkilosprice"), "_otp", v.get("fovertimeprice"), "_vt", v.get("fname"));
	}

	// ---------------------------------------------------------------- 乘客订单

	private JSONArray myScore(Map<String, String> p) throws Exception {
		JSONObject u = user(p);
		int total = (int) points(u, false);
		return arr(row("ftotal", total, "ftotle", total, "fusable", (int) points(u, true), "frate", par.getInt("FBonusRate"),
				"fmaxamt", par.getInt("FBonusMaxAmt"), "fmaxper", par.getInt("FBonusMaxPer")));
	}

	private JSONArray scOrder(Map<String, String> p) throws Exception {
		JSONObject u = user(p);
		int ot = n(p, "fotid"), pt = Math.max(1, n(p, "fptype")), bu = n(p, "fbonusused"), pay = n(p, "fprepaytype");
		LocalDateTime t = time(s(p, "fstarttime"));
		need(t.isAfter(LocalDateTime.now().minusMinutes(30)), "用车时间已过");
		need(!s(p, "fstartPoint").isEmpty(), "请选择上车地点");
		need(!s(p, "fcontactmobile").isEmpty(), "请填写乘车人电话");
		need(bu >= 0 && bu <= points(u, true), "可用积分不足");
		double pp = d(p, "fppamt");
		need(pp >= 0, "担保金不对");
		need(pp == 0 || pay == 1 || pay == 2, "请选择支付方式");
		JSONObject f = calc(ot, n(p, "fvtid"), t, n(p, "fvehqty"), n(p, "fbaseqty"), d(p, "fpredictkilos"), pt, d(p, "ffixedamt"),
				d(p, "fstartPointx"), d(p, "fstartPointy"), d(p, "fendPointx"), d(p, "fendPointy"));
		double est = pt == 3 ? d(p, "ffixedamt") : r2(sum(f, "fbaseamt", "fnosamt", "foverkilosamt", "fovertimeamt", "ffee", "fnightsrvamt"));
		double bamt = r2(bu / par.getDouble("FBonusRate"));
		int id = ++seq;
		JSONObject r = rule(ot), o = row("fvoid", id, "fnumber", "D" + t.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + id, "_uid", u.get("userid"),
				"fotid", ot, "Fottype", r.get("fottype"), "ftitle", r.get("fname"), "fvtid", n(p, "fvtid"), "fvtname", f.get("_vt"), "fvtype", f.get("_vt"),
				"fvehqty", n(p, "fvehqty"), "fbaseqty", n(p, "fbaseqty"), "fptype", pt, "ftipsamt", pt == 2 ? d(p, "ftipsamt") : 0,
				"fstartpoint", s(p, "fstartPoint"), "FendPoint", s(p, "fendPoint"), "fstartpointx", d(p, "fstartPointx"), "fstartpointy", d(p, "fstartPointy"),
				"fendpointx", d(p, "fendPointx"), "fendpointy", d(p, "fendPointy"), "Fstarttime", t.format(TF), "FcontactName", s(p, "fcontactName"),
				"FcontactMobile", s(p, "fcontactmobile"), "Fordermobile", s(p, "fordermobile"), "fdesc", s(p, "fdesc"),
				"finvneed", n(p, "finvNeed"), "finvtitle", s(p, "finvtitle"), "finvadd", s(p, "finvAdd"), "FFPAmt", est, "ffpamt", est, "FPPAmt", pp,
				"fspamt", 0, "fbonustoamt", bamt, "FbonusToAmt", bamt, "FbonusUsed", bu, "fscutamt", 0, "FSCutAmt", 0, "FprePayType", pay,
				"fposttime", LocalDateTime.now().format(TF), "fstatus", pp > 0 ? 1 : 5, "_trace", new JSONArray(), "_ext", new JSONArray());
		for (String k : new String[] { "fbaseamt", "fnosamt", "foverkilosamt", "fovertimeamt", "ffee", "fnightsrvamt", "_unit", "_okp", "_otp" })
			o.put(k, f.get(k));
		o.put("_nos", f.get("fnosamt")).put("_night", f.get("fnightsrvamt"));
		if (ot == 9)
			for (String line : s(p, "fextlist").split("\n")) {
				String[] c = line.split("\t");
				if (c.length >= 5)
					o.getJSONArray("_ext").put(row("fsortno", n(c[0]), "fname", c[1], "faddr", c[2], "fgpsx", d(c[3]), "fgpsy", d(c[4]),
							"fprice", 0, "fvoeid", ++seq, "flastkilos", 0));
			}
		orders.add(o);
		trace(o, 1, "订单已提交");
		if (bu > 0)
			bonus(u, "订单" + o.getString("fnumber") + "抵扣", -bu, LocalDateTime.now());
		if (pp == 0)
			offer(o);
		msg = "下单成功";
		return arr(row("fid", id, "fnumber", o.get("fnumber")));
	}

	private JSONArray orderList(Map<String, String> p) throws Exception {
		int uid = user(p).getInt("userid"), f = n(p, "fstatus");
		JSONArray out = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject o = orders.get(i);
			int st = o.getInt("fstatus");
			if (o.getInt("_uid") == uid && (f == -1 || f == 1 && st == 1 || f == 2 && (st == 5 || st == 10) || f == 3 && st >= 15 && st <= 25))
				out.put(orderOut(o));
		}
		return out;
	}

	/** 订单：乘客本人的，或 driverOk 时也可是派到的司机 */
	private JSONObject own(JSONObject u, int fvoid, boolean driverOk) throws Exception {
		JSONObject o = find(orders, "fvoid", fvoid);
		need(o != null && (o.getInt("_uid") == u.getInt("userid") || driverOk && find(vsOf(o), "_drv", u.getInt("userid")) != null), "订单不存在");
		return o;
	}

	private JSONObject orderOut(JSONObject o) throws Exception {
		int st = o.getInt("fstatus");
		String[] desc = { "待付款", "调度中", "待开工", "待核算", "待结账", "待评价", "已结束" };
		return o.put("fstatusdesc", st == 60 ? "已取消" : desc[Math.min(st / 5, 6)]).put("fbalance", balance(o));
	}

	/** 余额 = 已付 + 积分抵扣 + 减免 + 司机代收 − 应付（服务全部完成前为担保金，之后为实际车费 + 服务费）；取消的单已付全退 */
	private double balance(JSONObject o) throws Exception {
		if (o.getInt("fstatus") == 60)
			return o.getDouble("fspamt");
		List<JSONObject> vs = vsdOf(o);
		boolean done = !vs.isEmpty();
		double paid = o.getDouble("fspamt"), due = 0;
		for (JSONObject v : vs) {
			done &= v.getInt("Fstatus") >= 15;
			paid += v.getDouble("fdrvPayAmt");
		}
		if (!done)
			return r2(o.getDouble("fspamt") - o.getDouble("FPPAmt"));
		String[][] ks = { { "fbaseamt", "fbaseAmt" }, { "fnosamt", "fnosAmt" }, { "foverkilosamt", "foverKilosAmt" }, { "fovertimeamt", "fovertimeAmt" },
				{ "ffee", "Ffee" }, { "fnightsrvamt", "fnightsrvamt" }, { "fdrvpayamt", "fdrvPayAmt" } };
		for (String[] k : ks) {
			double s = 0;
			for (JSONObject v : vs)
				s += fees(v).getDouble(k[1]);
			o.put(k[0], r2(s));
		}
		for (JSONObject v : vs)
			due += v.getDouble("fsumtouse");
		return r2(paid + o.getDouble("fbonustoamt") + o.getDouble("fscutamt") - due - o.getDouble("ftipsamt"));
	}

	private JSONArray orderCancel(Map<String, String> p) throws Exception {
		JSONObject o = own(user(p), n(p, "fid"), false);
		int st = o.getInt("fstatus");
		need(st != 60, "订单已取消");
		need(st == 1 || st == 5 || st == 10, "订单已开始服务，不能取消");
		for (JSONObject v : vsdOf(o))
			need(v.getInt("Fstatus") < 11, "订单已开始服务，不能取消");
		o.put("fstatus", 60);
		for (JSONObject v : vsdOf(o)) {
			v.put("Fstatus", 60);
			push(v.getInt("_drv"), 53, 0, 3, 0, 0, v.getInt("fvsdid"), "订单" + o.getString("fnumber") + "已被乘客取消");
		}
		trace(o, 6, "订单已取消");
		if (o.getInt("FbonusUsed") > 0)
			bonus(byId(o.getInt("_uid")), "订单" + o.getString("fnumber") + "取消退还", o.getInt("FbonusUsed"), LocalDateTime.now());
		msg = "订单已取消";
		return new JSONArray();
	}

	private JSONArray fixedAmtAdd(Map<String, String> p) throws Exception {
		JSONObject o = own(user(p), n(p, "Fvoid"), false);
		double a = d(p, "fnewamt");
		need(o.getInt("fptype") == 3, "不是一口价订单");
		need(o.getInt("fstatus") == 1 || o.getInt("fstatus") == 5, "订单当前状态不能加价");
		need(a > o.getDouble("FFPAmt"), "新的一口价必须高于原一口价");
		o.put("FFPAmt", a).put("ffpamt", a).put("fbaseamt", a).put("_unit", a / o.getInt("fvehqty") / o.getInt("fbaseqty"));
		if (o.getInt("fstatus") == 5)
			offer(o);
		msg = "加价成功";
		return new JSONArray();
	}

	private JSONArray orderDrv(Map<String, String> p) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : vsOf(own(user(p), n(p, "fid"), false))) {
			JSONObject d = byId(a.getInt("_drv"));
			out.put(row("fid", a.get("fvsid"), "userid", "" + d.getInt("userid"), "fname", d.get("fname"), "fvehno", d.get("fvehno"),
					"fphone", d.get("fphone"), "fhasScore", a.get("fhasScore")));
		}
		return out;
	}

	private JSONArray srdCfmlist(Map<String, String> p) throws Exception {
		JSONObject u = user(p), a = find(vss, "fvsid", n(p, "fvsid"));
		need(a != null, "派车单不存在");
		own(u, a.getInt("fvoid"), true);
		JSONArray out = new JSONArray();
		for (JSONObject v : vsds)
			if (v.getInt("_vs") == a.getInt("fvsid")) {
				fees(v);
				int st = v.getInt("Fstatus");
				out.put(row("Fvsdid", v.get("fvsdid"), "fsrvdate", v.getString("fstartTime").substring(0, 16), "fvtclass", v.get("fvtclass"),
						"fkilos", v.get("fkilos"), "fmins", v.get("fmins"), "fbaseamt", v.get("fbaseAmt"), "fovertimeamt", v.get("fovertimeAmt"),
						"foverkilosamt", v.get("foverKilosAmt"), "fnosamt", v.get("fnosAmt"), "ffee", v.get("Ffee"), "fnightsrvamt", v.get("fnightsrvamt"),
						"fdrvpayamt", v.get("fdrvPayAmt"), "Fstatus", st < 15 ? 10 : st));
			}
		return out;
	}

	private JSONArray searchLocus(Map<String, String> p) throws Exception {
		JSONObject u = user(p), v = find(vsds, "fvsdid", n(p, "fvsdid"));
		need(v != null, "服务单不存在");
		own(u, v.getInt("fvoid"), true);
		return v.getJSONArray("_trk");
	}

	private JSONArray eval(Map<String, String> p) throws Exception {
		JSONObject u = user(p), a = find(vss, "fvsid", n(p, "fvsid"));
		need(a != null, "派车单不存在");
		JSONObject o = own(u, a.getInt("fvoid"), false);
		need(a.getInt("fhasScore") == 0, "已经评价过了");
		need(o.getInt("fstatus") == 20 || o.getInt("fstatus") == 25, "服务结算后才能评价");
		JSONArray sc = new JSONArray();
		for (int i = 1; i <= 6; i++) {
			double x = d(p, "fscore" + i);
			need(x >= 0 && x <= 5, "评分应在0到5之间");
			sc.put(x);
		}
		a.put("fhasScore", 1).put("_score", sc);
		byId(a.getInt("_drv")).getJSONArray("_scores").put(sc);
		bonus(u, "评价奖励", par.getInt("FEvalBonus"), LocalDateTime.now());
		trace(o, 8, "乘客已评价");
		advance(o);
		msg = "评价成功";
		return new JSONArray();
	}

	private JSONArray unionTn(Map<String, String> p) throws Exception {
		JSONObject o = own(user(p), n(p, "fvoid"), false);
		int amt = n(p, "famt");
		need(amt > 0, "支付金额不对");
		need(o.getInt("fstatus") != 60 && o.getInt("fstatus") != 30, "订单已结束，不能支付");
		String tn = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq);
		tns.put(tn, row("fvoid", o.get("fvoid"), "famt", amt, "fmode", n(p, "fmode")));
		msg = "已生成交易流水号";
		return arr(row("tn", tn));
	}

	/** 支付宝异步通知：out_trade_no = 订单号 + yyyyMMddHHmmss，total_fee 元 */
	private String alipay(Map<String, String> p) throws Exception {
		String no = s(p, "out_trade_no"), st = s(p, "trade_status");
		if (no.length() <= 14 || !(st.equals("TRADE_SUCCESS") || st.equals("TRADE_FINISHED")))
			return "fail";
		if (notified.contains(no))
			return "success";
		try {
			pay(Integer.parseInt(no.substring(0, no.length() - 14)), d(p, "total_fee"));
		} catch (RuntimeException e) {
			return "fail";
		}
		notified.add(no);
		return "success";
	}

	/** 到账：记入已付；待付款的订单付足担保金后进入调度 */
	private boolean pay(int fvoid, double yuan) throws Exception {
		JSONObject o = find(orders, "fvoid", fvoid);
		need(o != null && yuan > 0, "订单不存在");
		o.put("fspamt", r2(o.getDouble("fspamt") + yuan));
		trace(o, 2, String.format("已支付%.2f元", yuan));
		if (o.getInt("fstatus") == 1 && o.getDouble("fspamt") >= o.getDouble("FPPAmt")) {
			o.put("fstatus", 5);
			offer(o);
		}
		advance(o);
		return true;
	}

	// ---------------------------------------------------------------- 地址、联系人

	private JSONArray book(JSONObject u, Map<String, String> p) throws Exception {
		int t = n(p, "type");
		need(t == 1 || t == 2, "类型不对");
		return u.getJSONArray(t == 1 ? "_addr" : "_cont");
	}

	private void fill(JSONObject r, Map<String, String> p, int t, boolean all) throws Exception {
		for (String k : BOOK[t - 1])
			if (all || p.containsKey(k))
				r.put(k, k.startsWith("fpoint") ? d(p, k) : s(p, k));
		need(!r.getString("fname").isEmpty(), "请填写名称");
		need(t == 1 ? !r.getString("faddr").isEmpty() : r.getString("fmobile").matches("[0-9\\-+]{5,20}"), t == 1 ? "请填写地址" : "请填写正确的电话");
	}

	private JSONArray myAdd(Map<String, String> p) throws Exception {
		JSONArray b = book(user(p), p);
		JSONObject r = row("fid", ++seq);
		fill(r, p, n(p, "type"), true);
		b.put(r);
		msg = "添加成功";
		return new JSONArray();
	}

	private JSONArray myEdit(Map<String, String> p) throws Exception {
		JSONObject r = find(list(book(user(p), p)), "fid", n(p, "fid"));
		need(r != null, "记录不存在");
		JSONObject c = new JSONObject(r.toString());
		fill(c, p, n(p, "type"), false);
		for (String k : BOOK[n(p, "type") - 1])
			r.put(k, c.get(k));
		msg = "修改成功";
		return new JSONArray();
	}

	private JSONArray myDel(Map<String, String> p) throws Exception {
		JSONArray b = book(user(p), p);
		for (int i = 0; i < b.length(); i++)
			if (b.getJSONObject(i).getInt("fid") == n(p, "fid")) {
				b.remove(i);
				msg = "删除成功";
				return new JSONArray();
			}
		throw new Fail("记录不存在");
	}

	// ---------------------------------------------------------------- 积分、推荐

	private void bonus(JSONObject u, String why, int qty, LocalDateTime valid) throws Exception {
		u.getJSONArray("_bonus").put(row("freason", why, "ftype", "积分", "fqty", qty, "famt", r2(qty / par.getDouble("FBonusRate")),
				"faprtime", LocalDateTime.now().format(TF), "fvalidtime", valid.format(TF), "funvalidtime", valid.plusYears(1).format(TF), "fdesc", why));
	}

	/** 积分合计；usable 时只算已生效的 */
	private double points(JSONObject u, boolean usable) throws Exception {
		JSONArray b = u.getJSONArray("_bonus");
		String now = LocalDateTime.now().format(TF);
		int s = 0;
		for (int i = 0; i < b.length(); i++)
			if (!usable || b.getJSONObject(i).getString("fvalidtime").compareTo(now) <= 0)
				s += b.getJSONObject(i).getInt("fqty");
		return s;
	}

	private void bind(JSONObject u, JSONObject ref) throws Exception {
		u.put("_ref", ref.getInt("userid"));
		bonus(ref, "推荐" + u.getString("fphone") + "注册", par.getInt("FRegBonus"), LocalDate.now().plusDays(1).atStartOfDay());
	}

	private JSONArray referee(Map<String, String> p) throws Exception {
		JSONObject u = user(p);
		List<String> ph = new ArrayList<>();
		for (String x : s(p, "fphonelist").split(","))
			if (!x.trim().isEmpty())
				ph.add(x.trim());
		need(!ph.isEmpty(), "至少填写一个手机号码");
		int today = 0, max = par.getInt("FMaxRefPerDay");
		for (JSONObject i : invites)
			if (i.getInt("by") == u.getInt("userid") && i.getString("date").equals(LocalDate.now().toString()))
				today++;
		need(today + ph.size() <= max, "每天最多推荐" + max + "人，今天还可推荐" + Math.max(0, max - today) + "人");
		for (String x : ph) {
			need(x.matches("1\\d{10}"), "手机号码有误：" + x);
			need(byPhone(x) == null, x + "已经注册");
		}
		for (String x : ph) {
			invites.add(row("phone", x, "by", u.get("userid"), "ftype", n(p, "ftype"), "date", LocalDate.now().toString()));
			sms(x, u.getString("fname") + "推荐您" + (n(p, "ftype") == 2 ? "加入成为司机" : "使用约车服务") + "，注册时填写推荐码" + u.getString("frefcode") + "。");
		}
		msg = "推荐成功";
		return new JSONArray();
	}

	private JSONArray bindRef(Map<String, String> p) throws Exception {
		JSONObject u = user(p), ref = byCode(s(p, "Frefcode"));
		need(u.getInt("_ref") == 0, "您已经绑定过推荐人");
		need(ref != null, "推荐码不存在");
		need(ref != u, "不能绑定自己的推荐码");
		bind(u, ref);
		msg = "绑定成功";
		return new JSONArray();
	}

	// ---------------------------------------------------------------- 司机

	private List<JSONObject> vsOf(JSONObject o) throws Exception {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject a : vss)
			if (a.getInt("fvoid") == o.getInt("fvoid"))
				r.add(a);
		return r;
	}

	private List<JSONObject> vsdOf(JSONObject o) throws Exception {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject v : vsds)
			if (v.getInt("fvoid") == o.getInt("fvoid") && v.getInt("Fstatus") != 60)
				r.add(v);
		return r;
	}

	/** 新单推给空闲司机 */
	private void offer(JSONObject o) throws Exception {
		for (JSONObject d : users)
			if (d.getInt("isdriver") == 1 && d.getInt("curHalfStatus") == 0 && find(vsOf(o), "_drv", d.getInt("userid")) == null)
				push(d.getInt("userid"), 51, 1, 2, o.getInt("fvoid"), 0, 0, "新订单：" + o.getString("ftitle") + " " + o.getString("Fstarttime"));
	}

	private JSONArray dServiceList(Map<String, String> p) throws Exception {
		JSONObject u = drv(p);
		int fid = n(p, "fid");
		String day = s(p, "fdate");
		JSONArray out = new JSONArray();
		for (JSONObject o : orders) {
			int st = o.getInt("fstatus");
			boolean mine = find(vsOf(o), "_drv", u.getInt("userid")) != null;
			int fs = st == 60 ? 3 : mine ? 2 : (st == 5 || st == 10) && vsOf(o).size() < o.getInt("fvehqty") ? 1 : 3;
			if (fid > 0 ? o.getInt("fvoid") != fid : fs == 3 || !o.getString("Fstarttime").startsWith(day))
				continue;
			out.put(row("fid", o.get("fvoid"), "fotid", o.get("fotid"), "ftitle", o.get("ftitle"), "fdesc", o.get("fdesc"), "fvtid", o.get("fvtid"),
					"fvtname", o.get("fvtname"), "fstatus", fs, "fstarttime", o.get("Fstarttime"), "fstartPoint", o.get("fstartpoint"),
					"fendPoint", o.get("FendPoint"), "FFPAmt", o.get("FFPAmt"), "fstartpointx", o.get("fstartpointx"), "fstartpointy", o.get("fstartpointy"),
					"fendpointx", o.get("fendpointx"), "fendpointy", o.get("fendpointy"),
					"fdistance", Math.round(u.getDouble("_x") == 0 ? 0 : dist(u.getDouble("_x"), u.getDouble("_y"), o.getDouble("fstartpointx"), o.getDouble("fstartpointy")))));
		}
		return out;
	}

	private JSONArray dService(Map<String, String> p) throws Exception {
		JSONObject u = drv(p), o = find(orders, "fvoid", n(p, "fid"));
		need(o != null, "订单不存在");
		int st = o.getInt("fstatus"), uid = u.getInt("userid");
		need(find(vsOf(o), "_drv", uid) == null, "您已抢到该订单");
		need((st == 5 || st == 10) && vsOf(o).size() < o.getInt("fvehqty"), "该订单已经被其他司机获得或已取消");
		int vsid = ++seq;
		vss.add(row("fvsid", vsid, "fvoid", o.get("fvoid"), "_drv", uid, "fhasScore", 0));
		LocalDateTime t = time(o.getString("Fstarttime"));
		for (int i = 0; i < o.getInt("fbaseqty"); i++)
			vsds.add(row("fvsdid", ++seq, "_vs", vsid, "fvoid", o.get("fvoid"), "_drv", uid, "_day", i, "fsrvDate", t.plusDays(i).toLocalDate().toString(),
					"fstartTime", t.plusDays(i).format(TF), "fendTime", "", "Fstatus", 0, "fkilos", 0, "fmins", 0, "Ffee", 0, "fdrvPayAmt", 0, "fincome", 0,
					"_trk", new JSONArray()));
		if (vsOf(o).size() == o.getInt("fvehqty"))
			o.put("fstatus", 10);
		trace(o, 3, "已派车：" + u.getString("fname") + " " + u.getString("fvehno"));
		push(uid, 52, 0, 3, o.getInt("fvoid"), 0, 0, "抢单成功：" + o.getString("fnumber"));
		push(o.getInt("_uid"), 1, 0, 1, o.getInt("fvoid"), 0, 0, "您的订单已派车");
		msg = "抢单成功";
		return new JSONArray();
	}

	/** fdate 不为 null：当天的服务单；否则按 myVsdList 的 fstatus（3 待结账、2 待核算、1 待开工、-1 全部） */
	private JSONArray vsdList(Map<String, String> p, String day, int f) throws Exception {
		int uid = drv(p).getInt("userid");
		JSONArray out = new JSONArray();
		for (JSONObject v : vsds) {
			int st = v.getInt("Fstatus");
			if (v.getInt("_drv") == uid && (day != null ? v.getString("fsrvDate").equals(day)
					: f == -1 || f == 3 && st == 20 || f == 2 && st == 15 || f == 1 && st < 15))
				out.put(vsdOut(v));
		}
		return out;
	}

	private JSONArray vsDetail(Map<String, String> p) throws Exception {
		JSONObject u = drv(p), r = null;
		int id = n(p, "fvsdid");
		for (JSONObject v : vsds)
			if (v.getInt("_drv") == u.getInt("userid") && (id > 0 ? v.getInt("fvsdid") == id : v.getInt("fvoid") == n(p, "fvoid"))
					&& (r == null || r.getInt("Fstatus") >= 15 && v.getInt("Fstatus") < 15))
				r = v;
		need(r != null, "服务单不存在");
		return arr(vsdOut(r));
	}

	/** 司机本人的服务单 */
	private JSONObject myVsd(Map<String, String> p) throws Exception {
		JSONObject u = drv(p), v = find(vsds, "fvsdid", n(p, "fvsdid"));
		need(v != null && v.getInt("_drv") == u.getInt("userid"), "服务单不存在");
		return v;
	}

	/** 按实际公里、时长算一张服务单（一车一天）的费用 */
	private JSONObject fees(JSONObject v) throws Exception {
		JSONObject o = find(orders, "fvoid", v.getInt("fvoid")), r = rule(o.getInt("fotid"));
		boolean fx = o.getInt("fptype") == 3, first = v.getInt("_day") == 0;
		if (v.getInt("Fstatus") == 11 && !v.has("_minset"))
			v.put("fmins", (System.currentTimeMillis() - v.getLong("_open")) / 60000);
		double km = v.getDouble("fkilos"), mins = v.getDouble("fmins"), veh = o.getInt("fvehqty");
		v.put("fvtclass", r.getInt("fvtclass")).put("fbaseAmt", r2(o.getDouble("_unit")));
		v.put("foverKilosAmt", fx ? 0 : r2(Math.max(0, km - r.getDouble("fkilos")) * o.getDouble("_okp")));
		v.put("fovertimeAmt", fx ? 0 : Math.ceil(Math.max(0, mins - r.getDouble("fhours") * 60) / 60) * o.getDouble("_otp"));
		v.put("fnosAmt", first ? r2(o.getDouble("_nos") / veh) : 0).put("fnightsrvamt", first ? r2(o.getDouble("_night") / veh) : 0);
		return v.put("fsumtouse", r2(sum(v, "fbaseAmt", "foverKilosAmt", "fovertimeAmt", "fnosAmt", "fnightsrvamt", "Ffee")));
	}

	private JSONObject vsdOut(JSONObject v) throws Exception {
		JSONObject o = find(orders, "fvoid", v.getInt("fvoid")), c = byId(o.getInt("_uid"));
		fees(v);
		double drv = 0, used = 0;
		for (JSONObject x : vsdOf(o)) {
			drv += x.getDouble("fdrvPayAmt");
			if (x != v && x.getInt("Fstatus") >= 15)
				used += fees(x).getDouble("fsumtouse");
		}
		return v.put("fnumber", o.get("fnumber")).put("ftitle", o.get("ftitle")).put("Fdesc", o.getString("ftitle") + "--" + o.getString("fvtname"))
				.put("FstartPoint", o.get("fstartpoint")).put("FendPoint", o.get("FendPoint")).put("fstartpointx", o.get("fstartpointx"))
				.put("fstartpointy", o.get("fstartpointy")).put("fendpointx", o.get("fendpointx")).put("fendpointy", o.get("fendpointy"))
				.put("Ordername", c.get("fname")).put("ordermobile", o.get("Fordermobile")).put("Contactname", o.get("FcontactName"))
				.put("Contactphone", o.get("FcontactMobile")).put("Orderuserid", c.get("userid")).put("fptype", o.get("fptype"))
				.put("fvsid", v.get("_vs")).put("fsumppay", o.get("fspamt")).put("fbonustoamt", r2(o.getDouble("fbonustoamt") + o.getDouble("fscutamt")))
				.put("fsumdrvpay", r2(drv)).put("fsumused", r2(used));
	}

	private JSONArray standby(Map<String, String> p) throws Exception {
		JSONObject v = myVsd(p);
		need(v.getInt("Fstatus") == 0, "当前状态不能就位");
		v.put("Fstatus", 10).put("fstandbytime", s(p, "fstandbytime").isEmpty() ? LocalDateTime.now().format(TF) : s(p, "fstandbytime"));
		if (d(p, "fstandbygpsx") != 0)
			drv(p).put("_x", d(p, "fstandbygpsx")).put("_y", d(p, "fstandbygpsy"));
		tell(v, "司机已到达上车地点");
		msg = "已就位";
		return new JSONArray();
	}

	private JSONArray dsOpen(Map<String, String> p) throws Exception {
		JSONObject v = myVsd(p);
		need(v.getInt("Fstatus") == 10, v.getInt("Fstatus") == 0 ? "请先就位" : "当前状态不能开工");
		v.put("Fstatus", 11).put("_open", System.currentTimeMillis());
		trace(find(orders, "fvoid", v.getInt("fvoid")), 4, "司机已出车");
		tell(v, "服务已开始");
		msg = "已开工";
		return new JSONArray();
	}

	private JSONArray dsClose(Map<String, String> p) throws Exception {
		JSONObject v = myVsd(p);
		need(v.getInt("Fstatus") == 11, "当前状态不能完工");
		fees(v);
		v.put("Fstatus", 15).put("fendTime", LocalDateTime.now().format(TF));
		advance(find(orders, "fvoid", v.getInt("fvoid")));
		tell(v, "服务已完成，等待核算");
		msg = "已完工";
		return new JSONArray();
	}

	private JSONArray updateVss(Map<String, String> p) throws Exception {
		JSONObject v = myVsd(p);
		double x = d(p, "value");
		need(v.getInt("Fstatus") == 11 || v.getInt("Fstatus") == 15, "当前状态不能修改");
		need(x >= 0 && !s(p, "value").isEmpty(), "请输入正确的数值");
		switch (n(p, "type")) {
		case 1: v.put("fkilos", r2(x)); break;
		case 2: v.put("fmins", r2(x)).put("_minset", true); break;
		case 3: v.put("Ffee", r2(x)); break;
		case 4: v.put("fdrvPayAmt", r2(x)); break;
		default: throw new Fail("修改类型不对");
		}
		msg = "修改成功";
		return new JSONArray();
	}

	private JSONArray dsSettle(Map<String, String> p) throws Exception {
		JSONObject v = myVsd(p);
		int st = v.getInt("Fstatus");
		need(st < 20 || st == 60, "该服务单已结算");
		need(st == 15, "服务完成后才能结算");
		v.put("Fstatus", 20).put("fincome", fees(v).getDouble("fsumtouse"));
		JSONObject o = find(orders, "fvoid", v.getInt("fvoid"));
		trace(o, 7, "司机已结算，可结账");
		advance(o);
		tell(v, "费用已核算，请查看");
		msg = "结算成功";
		return new JSONArray();
	}

	private JSONArray upLocus(Map<String, String> p) throws Exception {
		JSONObject v = myVsd(p);
		locus(drv(p), v.getInt("Fstatus") == 11 ? v : null, s(p, "gpslist"));
		return new JSONArray();
	}

	/** gpslist "经度|纬度;…"：更新司机位置；服务中的单记入轨迹并累加公里数 */
	private void locus(JSONObject u, JSONObject v, String gps) throws Exception {
		for (String pt : gps.split(";")) {
			String[] xy = pt.split("\\|");
			if (xy.length < 2 || d(xy[0]) == 0)
				continue;
			double x = d(xy[0]), y = d(xy[1]);
			if (v != null) {
				JSONArray t = v.getJSONArray("_trk");
				if (t.length() > 0)
					v.put("fkilos", r2(v.getDouble("fkilos") + dist(t.getJSONObject(t.length() - 1).getDouble("x"), t.getJSONObject(t.length() - 1).getDouble("y"), x, y) / 1000));
				t.put(row("x", x, "y", y));
			}
			u.put("_x", x).put("_y", y);
		}
	}

	/** 订单随服务单推进：全部完工 15；全部结算后按余额 20 或 25；付清 25；全部评价且付清 30 */
	private void advance(JSONObject o) throws Exception {
		List<JSONObject> vs = vsdOf(o);
		int st = o.getInt("fstatus"), min = 99;
		for (JSONObject v : vs)
			min = Math.min(min, v.getInt("Fstatus"));
		boolean full = vsOf(o).size() == o.getInt("fvehqty") && !vs.isEmpty();
		if (st == 10 && full && min >= 15) {
			o.put("fstatus", st = 15);
			trace(o, 5, "服务已完成");
		}
		if (st == 15 && min >= 20)
			o.put("fstatus", st = 20);
		if (st == 20 && balance(o) >= 0)
			o.put("fstatus", st = 25);
		boolean rated = true;
		for (JSONObject a : vsOf(o))
			rated &= a.getInt("fhasScore") == 1;
		if (st == 25 && rated)
			o.put("fstatus", st = 30);
		if (st >= 25 && st != 60)
			for (JSONObject v : vs)
				if (v.getInt("Fstatus") == 20)
					v.put("Fstatus", 30);
	}

	// ---------------------------------------------------------------- 推送、短信、轨迹记录

	private void tell(JSONObject v, String text) throws Exception {
		JSONObject o = find(orders, "fvoid", v.getInt("fvoid"));
		push(o.getInt("_uid"), 2, 0, 1, o.getInt("fvoid"), 0, 0, text);
	}

	private void push(int alias, int sound, int top, int action, int fvoid, int fvsid, int fvsdid, String text) throws Exception {
		JSONObject x = row("FSoundResID", sound, "FOnTop", top, "FActionID", action, "FVOID", fvoid, "FVSID", fvsid, "FVSDID", fvsdid, "FNewsURL", "");
		PUSHES.add(row("alias", "" + alias, "alert", text, "extras", x));
		System.out.println("[push] " + alias + " " + text + " " + x);
	}

	private static void sms(String phone, String text) {
		SMS.add(phone + ": " + text);
		System.out.println("[SMS] " + phone + ": " + text);
	}

	private void trace(JSONObject o, int type, String name) throws Exception {
		o.getJSONArray("_trace").put(row("ftracename", name, "ftime", LocalDateTime.now().format(TF), "ftracetype", type));
	}

	// ---------------------------------------------------------------- 小工具

	private JSONObject user(Map<String, String> p) throws Exception {
		JSONObject u = find(users, "userkey", s(p, "userkey"));
		need(u != null, "请先登录");
		return u;
	}

	private JSONObject drv(Map<String, String> p) throws Exception {
		JSONObject u = user(p);
		need(u.getInt("isdriver") == 1, "不是司机帐号");
		return u;
	}

	private JSONObject byPhone(String ph) {
		return find(users, "fphone", ph);
	}

	private JSONObject byCode(String c) {
		return find(users, "frefcode", c);
	}

	private JSONObject byId(int id) {
		return find(users, "userid", id);
	}

	private static JSONObject find(List<JSONObject> l, String k, Object v) {
		for (JSONObject o : l)
			if (v instanceof Integer ? o.optInt(k, -1) == (Integer) v : String.valueOf(v).equals(o.optString(k, null)))
				return o;
		return null;
	}

	private static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	private static JSONObject row(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static JSONArray arr(JSONObject o) {
		return new JSONArray().put(o);
	}

	private static void need(boolean ok, String m) {
		if (!ok)
			throw new Fail(m);
	}

	private static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	private static int n(Map<String, String> p, String k) {
		return n(s(p, k));
	}

	private static int n(String v) {
		return (int) d(v);
	}

	private static double d(Map<String, String> p, String k) {
		return d(s(p, k));
	}

	/** 宽松解析数字（"150.0"、"300.00  "、"200元"） */
	private static double d(String v) {
		Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(v);
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}

	private static double r2(double x) {
		return Math.round(x * 100) / 100.0;
	}

	private static double sum(JSONObject o, String... ks) throws Exception {
		double s = 0;
		for (String k : ks)
			s += o.getDouble(k);
		return s;
	}

	private static LocalDateTime time(String s) {
		Matcher m = TIME.matcher(s);
		need(m.find(), "时间格式不对");
		int[] v = new int[6];
		for (int i = 0; i < 6; i++)
			v[i] = m.group(i + 1) == null ? 0 : Integer.parseInt(m.group(i + 1));
		return LocalDateTime.of(v[0], v[1], v[2], v[3], v[4], v[5]);
	}

	/** 两点（经度、纬度）间的球面距离，米 */
	private static double dist(double x1, double y1, double x2, double y2) {
		double a = Math.toRadians(y1), b = Math.toRadians(y2), dx = Math.toRadians(x2 - x1);
		double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dx / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * Ad pictures are drawn on each request rather than read from stored files. Every name listed
	 * under ads gets a 640×240 gradient whose end colours come from the path's hash code and its
	 * bitwise complement, so the same path always yields the same picture.
	 */
	private static byte[] png(String path) throws IOException {
		BufferedImage im = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		int h = path.hashCode();
		g.setPaint(new GradientPaint(0, 0, new Color(h & 0xffffff), 640, 240, new Color(~h & 0xffffff)));
		g.fillRect(0, 0, 640, 240);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(im, "png", b);
		return b.toByteArray();
	}
}
