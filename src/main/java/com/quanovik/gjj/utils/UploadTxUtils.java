package com.quanovik.gjj.utils;

import com.quanovik.gjj.GjjApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像上传：以 multipart 表单提交图片，成功后 imgurl 为服务器返回的图片地址
 */
public class UploadTxUtils {
	private static final String TAG = "UploadTxUtils";
	private static final String BOUNDARY = "----GjjUploadBoundary";
	/** 上传成功后的头像地址 */
	public static String imgurl = "";

	/**
	 * 返回 "1" 上传成功并有地址，"1_1" 上传成功但无地址，"0_1" 服务器拒绝，"0_2" 需重新登录，"0" 网络失败
	 */
	public static String uploadFile(File file, String url) {
		imgurl = "";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cookie", GjjApplication.getInstance().getSessionCookie());
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream rin = conn.getInputStream();
			for (int n; (n = rin.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			rin.close();
			JSONObject json = new JSONObject(reply.toString("UTF-8"));
			Log.i(TAG, "json = " + json);
			String recode = json.optString("recode");
			if (recode.equals("000000")) {
				imgurl = json.optString("imgurl");
				return imgurl.equals("") ? "1_1" : "1";
			}
			return recode.equals("299998") || recode.equals("100002") ? "0_2" : "0_1";
		} catch (Exception e) {
			Log.e(TAG, "upload failed: " + e);
			return "0";
		}
	}
}
