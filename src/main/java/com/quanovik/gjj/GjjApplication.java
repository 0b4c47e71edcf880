/*
 * Holds process-wide state: a static handle to itself, the screen diagonal, fixed request
 * parameters, the logged-in user and the session cookie used by cookie requests. The static handle
 * is set in onCreate, so getInstance gives nothing before the framework calls it. The user id and
 * name are stored only as aes.encrypt output and read back through aes.decrypt.
 */
package com.quanovik.gjj;

import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanovik.gjj.utils.AES;

/**
 * 全局应用：公共请求参数与登录用户状态
 */
public class GjjApplication extends Application {
	private static GjjApplication instance;
	/**
	 * Declared before userId and userName because field initializers run in textual order, and
	 * those two initializers call it.
	 */
	public AES aes = new AES();
	public double screenInches;

	private String centerId = "00087100";
	private String usertype = "10";
	private String deviceType = "1";
	private String deviceToken = "";
	private String currenVersion = "1.0";
	private String channel = "10";
	private String appid = "yondervisionapp";
	private String appkey = "";
	private String appToken = "";
	private String clientIp = "";
	private String devtoken = "";
	private String positionX = "102.712251";
	private String positionY = "25.040609";

	// 登录用户（userId 与 userName 以 aes 加密保存）
	private String userId = aes.encrypt("");
	private String userName = aes.encrypt("");
	private String authflg = "";
	private String bankno = "";
	private String surplusAccount = "";
	private String imgurl = "";
	private String sessionCookie = "";

	public static GjjApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Diagonal in inches from pixels divided by dots per inch on each axis. For example,
		// 1080×1920 px at 420 dpi gives 2.57 and 4.57 in, so sqrt(6.61 + 20.90) ≈ 5.24.
		screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
		// Skips init when the loader was already initialized elsewhere.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	/** 未登录时为 true */
	public boolean hasUserId() {
		// Returns true when the decrypted id is empty, which is the state the field initializer
		// sets and also what setUser with an empty id leaves.
		return aes.decrypt(userId).equals("");
	}

	/** 登录成功后保存用户 */
	public void setUser(String userId, String userName, String authflg, String bankno,
			String surplusAccount, String imgurl) {
		// Only the id and name go through aes; the other four fields are stored as given.
		this.userId = aes.encrypt(userId);
		this.userName = aes.encrypt(userName);
		this.authflg = authflg;
		this.bankno = bankno;
		this.surplusAccount = surplusAccount;
		this.imgurl = imgurl;
	}

	/** 公共请求参数，以 "?" 开头的查询串 */
	public String getPublicField(String buzType) {
		// Only userId, in its encrypted form, is URL-encoded. Every other value, buzType included,
		// is joined as it is, so buzType "x" appears as "&buzType=x".
		return "?centerId=" + centerId + "&userId=" + java.net.URLEncoder.encode(userId)
				+ "&usertype=" + usertype + "&deviceType=" + deviceType + "&deviceToken=" + deviceToken
				+ "&currenVersion=" + currenVersion + "&buzType=" + buzType + "&channel=" + channel
				+ "&appid=" + appid + "&appkey=" + appkey + "&appToken=" + appToken + "&clientIp=" + clientIp;
	}

	public String getCenterId() { return centerId; }
	/**
	 * Returns the stored encrypted id, not the decrypted one; getUserName likewise returns the
	 * encrypted name.
	 */
	public String getUserId_2() { return userId; }
	public String getUserName() { return userName; }
	public String getUsertype() { return usertype; }
	public String getDeviceType() { return deviceType; }
	public String getDeviceToken() { return deviceToken; }
	public String getCurrenVersion() { return currenVersion; }
	public String getChannel() { return channel; }
	public String getAppid() { return appid; }
	public String getAppkey() { return appkey; }
	public String getAppToken() { return appToken; }
	public String getClientIp() { return clientIp; }
	public String getDevtoken() { return devtoken; }
	public String getPositionX() { return positionX; }
	public String getPositionY() { return positionY; }
	public String getAuthflg() { return authflg; }
	public String getBankno() { return bankno; }
	public String getSurplusAccount() { return surplusAccount; }
	public String getImgurl() { return imgurl; }
	public void setImgurl(String imgurl) { this.imgurl = imgurl; }
	public String getSessionCookie() { return sessionCookie; }
	public void setSessionCookie(String sessionCookie) { this.sessionCookie = sessionCookie; }
}
