/*
 * Drives the "my center" tab: it shows the stored user's avatar, decrypted name and level, opens
 * the account and service screens from a grid, and lets the user take or pick a new avatar. The
 * avatar path runs from onOtherButtonClick to onActivityResult, then to UploadFileTask, which
 * compresses and uploads the image; on result "1" it sends message 5 to the handler, which stores
 * the returned URL, shows it and reports it to the server through httpRequest. The header is
 * refreshed from GjjApplication's shared state on every resume and on each login broadcast. The
 * receiver registered in onCreateView must be unregistered in onDestroyView.
 */
package com.quanovik.gjj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringCookieRequest;
import com.android.volley.toolbox.Volley;
import com.quanovik.gjj.adapter.MyTabsGridviewAdapter;
import com.quanovik.gjj.ui.more.GrxxActivity;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.ui.more.MessageSetPushChannelActivity;
import com.quanovik.gjj.ui.more.SuggestionActivity;
import com.quanovik.gjj.ui.more.VersionActivity;
import com.quanovik.gjj.ui.wkf.DxxActivity;
import com.quanovik.gjj.ui.wkf.FwpjActivity;
import com.quanovik.gjj.ui.wkf.ZxlyActivity;
import com.quanovik.gjj.ui.wkf.ZxzxActivity;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.EncryptionByMD5;
import com.quanovik.gjj.utils.FileUtils;
import com.quanovik.gjj.utils.Log;
import com.quanovik.gjj.utils.RSAEncrypt;
import com.quanovik.gjj.utils.UploadTxUtils;
import com.quanovik.gjj.view.ActionSheet;
import com.quanovik.gjj.view.ProgressHUD;
import com.quanovik.gjj.view.RoundedImageView;
import com.quanovik.gjj.zxzx.ImageUtil;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainFragmentMyCenter extends Fragment implements Constant, ActionSheet.ActionSheetListener{
	@ViewInject(R.id.user_layout)
	private LinearLayout user_layout;
	// 标题栏
	@ViewInject(R.id.header_title)
	private TextView title;
	@ViewInject(R.id.mfbmfw_gv)
	private GridView mGridView;

	@ViewInject(R.id.usericon)
	private RoundedImageView headericon;
	@ViewInject(R.id.username)
	private TextView username;
	@ViewInject(R.id.user_level)
	private TextView user_level;
	@ViewInject(R.id.mycenter_arrow)
	private ImageView mycenter_arrow;
	
	
	/**
	 * Created and registered in onCreateView and unregistered in onDestroyView, so each view
	 * creation pairs with exactly one unregister.
	 */
	private LoginReceiver loginreceiver;
	public static final String TAG = "MainFragmentMy";
	// 拍照
	private static final int PHOTO_REQUEST_CAMERA = 10;
	// 本地相册
	private static final int PHOTO_REQUEST_GALLERY = 11;
	// 定义一个全局的Bitmap用来显示在屏幕
	private Bitmap photo;
	/**
	 * Written by UploadFileTask on its background thread and copied into photo only when the
	 * upload result is "1" or "1_1".
	 */
	private Bitmap photoTmp;

	// Volley请求队列
	protected RequestQueue queue;
	protected ImageLoader imageLoader;
	private ProgressDialog progressDialog;

	private static final int CAMERA_REQUEST_CODE = 0;
	private static final int IMAGE_REQUEST_CODE = 2;
	private static final int RESULT_REQUEST_CODE = 4;
	private static final int SELECT_PIC_KITKAT = 5;
	
	
	/**
	 * Handler message codes; the handler also switches on the literals 3 and 5, so any new code
	 * must avoid 1, 3, 5 and 6.
	 */
	public static final int REFRESH = 1;
	public static final int CLEAN_CACHE=6;
	private File tempFile;
	/**
	 * The path of the image being uploaded; alert() resets it to null when the chosen file is
	 * rejected.
	 */
	private String picPath = null;
	/**
	 * Set to "usericon" plus the current millis plus ".jpg" before a camera shot (millis 123 gives
	 * "usericon123.jpg") and read again in onActivityResult to rebuild the photo's path.
	 */
	private String photographname = "";
	private BitmapUtils bitmaputils;
	/**
	 * icons and contents are parallel arrays indexed by grid position, and the switch in
	 * mMoreHomeListClickListener uses the same positions 0 to 7, so all three must be changed
	 * together.
	 */
	int[] icons = { R.drawable.icon_tsqdsz,
			R.drawable.icon_xxzx, R.drawable.icon_zxly_big,
			R.drawable.icon_zxzx_big,
			R.drawable.icon_fwpj_big, R.drawable.icon_yjfk,
			R.drawable.icon_bbxx, R.drawable.icon_xchc };
	int[] contents = { R.string.my_tsqdsz,
			R.string.my_xxzx, R.string.my_khfw_zxly,
			R.string.my_khfw_zxzx,
			R.string.my_khfw_fwpj, R.string.my_yjfk,
			R.string.my_bbxx, R.string.my_qchc };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_fragment_my_center_activity,
				null);
		// Injection must run before any @ViewInject field is used; title and the listeners below
		// would otherwise hit null views.
		ViewUtils.inject(this, view);
		title.setText(R.string.main_my);
		Log.i(TAG,"MainFragmentMyCenter------onCreateView=====enter=");
		loginreceiver = new LoginReceiver();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("android.intent.action.loginsuccess");
		// Header updates can arrive while this tab is in the background, which is why the receiver
		// is registered here rather than in onResume.
		getActivity().registerReceiver(loginreceiver, intentfilter);
		queue = Volley.newRequestQueue(getActivity().getApplicationContext());
	
		// Images default to icon_tx while loading and are decoded as RGB_565, which uses two bytes
		// per pixel instead of four.
		bitmaputils = new BitmapUtils(getActivity());
		bitmaputils.configDefaultLoadingImage(R.drawable.icon_tx);
		bitmaputils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmaputils.configDiskCacheEnabled(true);// 启用磁盘缓存
		bitmaputils.configMemoryCacheEnabled(true);
		imageLoader = ImageLoader.getInstance();
		progressDialog = new ProgressDialog(getActivity());
		initLayout();
		user_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A true result from hasUserId() sends the user to the login screen, sliding in
				// from the bottom; otherwise the personal information screen opens with title id
				// 0.
				if(GjjApplication.getInstance().hasUserId()){
					Intent tologin = new Intent(getActivity(), LoginActivity.class);
					startActivity(tologin);
					getActivity().overridePendingTransition(
							R.anim.bottom_to_top, 0);
				}else{
					openActivity(GrxxActivity.class, 0, null);
				}
				
			}
		});
		mycenter_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(GjjApplication.getInstance().hasUserId()){
					Intent tologin = new Intent(getActivity(), LoginActivity.class);
					startActivity(tologin);
					getActivity().overridePendingTransition(
							R.anim.bottom_to_top, 0);
				}else{
					openActivity(GrxxActivity.class, 0, null);
				}
				
			}
		});
		// 登录用户点头像更换头像
		headericon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With hasUserId() true the click is forwarded to user_layout, which opens the
				// login screen; otherwise the camera or gallery choice is offered.
				if (GjjApplication.getInstance().hasUserId()) {
					user_layout.performClick();
				} else {
					showActionSheet();
				}
			}
		});
		/** 更多homelist **/
		MyTabsGridviewAdapter homelistadapter = new MyTabsGridviewAdapter(
				getActivity(), icons, contents, 0);
		// The last constructor argument, 0, is passed as is to MyTabsGridviewAdapter.
		mGridView.setAdapter(homelistadapter);
		mGridView.setOnItemClickListener(mMoreHomeListClickListener);

		return view;
	}

	/**
	 * Fills the header from GjjApplication; it runs at creation and on every resume through the
	 * REFRESH message, so it must stay quick and free of side effects.
	 */
	private void initLayout() {
		if(!GjjApplication.getInstance().hasUserId()){
			if(!GjjApplication.getInstance().getImgurl().equals("")){
				
				imageLoader.displayImage(GjjApplication.getInstance().getImgurl(), headericon);
			}else{
				headericon.setImageResource(R.drawable.icon_tx);
			}
			username.setText(GjjApplication.getInstance().aes
					.decrypt(GjjApplication.getInstance().getUserName()));
			// An authflg of "1" shows the advanced level, "0" the normal level, and any other
			// value hides the label while keeping its space in the layout.
			if(GjjApplication.getInstance().getAuthflg().equals("1")){
				user_level.setText(R.string.my_user_level_advanced);
				user_level.setVisibility(View.VISIBLE);
			}else if(GjjApplication.getInstance().getAuthflg().equals("0")){
				user_level.setText(R.string.my_user_level_normal);
				user_level.setVisibility(View.VISIBLE);
			}else{
				user_level.setVisibility(View.INVISIBLE);
			}
		}else{
			headericon.setImageResource(R.drawable.icon_tx);
			username.setText(R.string.my_user_login);
			user_level.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 更多listitemclick
	 */
	private AdapterView.OnItemClickListener mMoreHomeListClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions 0, 1 and 5 to 7 open screens through openActivity or openActivityByLogin
			// with a title id, while 2 to 4 start their screens with no extras.
			switch (position) {

			case 0: // 推送渠道设置
				openActivityByLogin(MessageSetPushChannelActivity.class, R.string.my_tsqdsz, null);
				break;
			case 1: // 消息中心
				openActivity(DxxActivity.class, R.string.my_xxzx, null);
				break;

			case 2: // 在线留言
				Intent zxly = new Intent(getActivity(), ZxlyActivity.class);
				startActivity(zxly);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case 3: 
				Intent zxzx = new Intent(getActivity(), ZxzxActivity.class);
				startActivity(zxzx);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;	
			case 4: 
				Intent fwpj = new Intent(getActivity(), FwpjActivity.class);
				startActivity(fwpj);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;	
			case 5: // 意见反馈
				openActivity(SuggestionActivity.class, R.string.my_yjfk, null);
				break;
			case 6: 
				openActivity(VersionActivity.class, R.string.my_bbxx, null);
				break;
			case 7: // 恢复清除
				showCleanCacheDialog();
				
				break;

			default:
				break;
			}
		}
	};
	
/**
 * Asks before clearing the cache; clearing happens in the handler under CLEAN_CACHE after the
 * dialog has been dismissed.
 */
private void showCleanCacheDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle("提示");
		builder.setMessage("是否要清除缓存？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				handler.sendEmptyMessage(CLEAN_CACHE);
				
			}
		});
		// Without the cancelable flag the back key would close the dialog; here only one of the
		// two buttons can close it.
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Returning true consumes the search key so it cannot act on the dialog; every other key
		// is handled as usual.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	
	}
	/**
	 * 上    传
	 * */
	private void httpRequest() {
		// Reports the current avatar URL to the server with business type 5439; it is called only
		// after an upload returns "1" and GjjApplication already holds the new URL.
		Map<String, String> params = new HashMap<String, String>();
		params.put("centerId", GjjApplication.getInstance().getCenterId());
		params.put("channel", GjjApplication.getInstance().getChannel());
		params.put("userId", GjjApplication.getInstance().getUserId_2());
		params.put("surplusAccount",
				GjjApplication.getInstance().getSurplusAccount());
		params.put("deviceType", GjjApplication.getInstance().getDeviceType());
		params.put("deviceToken",
				GjjApplication.getInstance().getDeviceToken());
		params.put("currenVersion",
				GjjApplication.getInstance().getCurrenVersion());
		params.put("buzType", "5439");
		params.put("devtoken",
				GjjApplication.getInstance().getDevtoken());
		params.put("imgurl",
				GjjApplication.getInstance().getImgurl());
		// StringCookieRequest sends params as a POST form; the response is parsed as JSON and
		// logged, and recode and msg are read from it.
		StringCookieRequest request = new StringCookieRequest(
				Request.Method.POST, "http://app.zfgjj.km.gov.cn/YDAPP/appapi40108.json", params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);

							Log.i(TAG, "json = " + json.toString());
							String recode;
							String msg;
							if (json.has("recode")) {
								recode = json.getString("recode");
								if (json.has("msg")) {
									msg = json.getString("msg");
								}
								if (recode.equals("000000")) {
					
								
								}
							}
						} catch (Exception e) {

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, error.toString());

					}
				}) {
			// Every request carries a signature header built from the same field values as the
			// form, so the two must be changed together.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("headpara",
						"centerId,channel,userId,surplusAccount,deviceType,deviceToken,currenVersion,buzType,devtoken,password");
				String temp = "";
				String privatekey = "YOUR_RSA_PRIVATE_KEY";
				// The content to sign joins the fields as key=value pairs with "&" in a fixed
				// order, with buzType fixed at 5439; order and spelling must match the headpara
				// list for the signature to hold.
				String Content = "centerId="
						+ GjjApplication.getInstance().getCenterId()
						+ "&channel="
						+ GjjApplication.getInstance().getChannel()
						+ "&userId="
						+ GjjApplication.getInstance().getUserId_2()
						+ "&surplusAccount="
						+ GjjApplication.getInstance().getSurplusAccount()
						+ "&deviceType="
						+ GjjApplication.getInstance().getDeviceType()
						+ "&deviceToken="
						+ GjjApplication.getInstance().getDeviceToken()
						+ "&currenVersion="
						+ GjjApplication.getInstance().getCurrenVersion()
						+ "&buzType=5439"
						+ "&devtoken="
						+ GjjApplication.getInstance().getDevtoken()
						
						;

				// The MD5 of the content, taken as its string's bytes, is signed with the loaded
				// RSA private key.
				byte[] md5 = RSAEncrypt.encryptPrivateSignature(
						RSAEncrypt.loadPrivateKey(privatekey),
						EncryptionByMD5.getMD5(Content.getBytes()).getBytes());
				// Base64.DEFAULT wraps its output with newlines, which are removed so the
				// signature fits on one header line.
				temp = Base64.encodeToString(md5, Base64.DEFAULT).replaceAll(
						"\n", "");
				headers.put("headparaMD5", temp);
				return headers;
			}
		};
		// 修改超时时间

		request.setRetryPolicy(new DefaultRetryPolicy(30000,
				0,
				1.0f));
		// Before this line the policy was set to a 30000 ms timeout, 0 retries and a backoff of
		// 1.0, so a timed-out report is not sent again.
		queue.add(request);

	}

	/**
	 * titleid is boxed to Integer, so receivers must read "titleId" as a serializable Integer and
	 * not with getIntExtra.
	 */
	private void openActivity(Class activityClass, int titleid,
			String bussinesstype) {
		Intent intent = new Intent(getActivity(), activityClass);
		intent.putExtra("titleId", Integer.valueOf(titleid));
		intent.putExtra("bussinesstype", bussinesstype);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	/**
	 * Same extras as openActivity, but when hasUserId() is true it opens LoginActivity instead of
	 * the target screen.
	 */
	private void openActivityByLogin(Class activityClass, int titleid,
			String bussinesstype){
		if(GjjApplication.getInstance().hasUserId()){
			Intent intent_login = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent_login);
			getActivity().overridePendingTransition(
					R.anim.bottom_to_top, 0);
		

		}else{
			Intent intent = new Intent(getActivity(), activityClass);
			intent.putExtra("titleId", Integer.valueOf(titleid));
			intent.putExtra("bussinesstype", bussinesstype);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		
	}
	/**
	 * ActionSheet reports the chosen button to onOtherButtonClick, where index 0 is the camera and
	 * 1 is the gallery.
	 */
	public void showActionSheet() {
		// 显示一个ActionSheet对话框
		ActionSheet
				.createBuilder(getActivity(),
						getActivity().getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "选取照片")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView; without it the activity would hold a
		// receiver that updates views which no longer exist.
		getActivity().unregisterReceiver(loginreceiver);
		super.onDestroyView();
	}

	// Fragment切换显示调用这里
	@Override
	public void onResume() {
		// The refresh goes through the handler, so initLayout runs after onResume returns, on the
		// main thread.
		handler.post(runnable);
		super.onResume();
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			handler.sendEmptyMessage(REFRESH);
		}
	};
	// 操作结果处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// All cases run on the main thread; message 5 relies on UploadTxUtils.imgurl having been
		// set by the upload that just finished.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				initLayout();
				break;
			case 3:
				progressDialog.setMessage("正在上传...");
				progressDialog.show();
				break;
			case 5: // 加载头像
				// An empty URL from the upload leaves the stored URL and the avatar as they were
				// and sends no report to the server.
				if (!UploadTxUtils.imgurl.equals("")) {

					GjjApplication.getInstance().setImgurl(UploadTxUtils.imgurl);
					imageLoader.displayImage(GjjApplication.getInstance().getImgurl(), headericon);
					httpRequest();

				}
				
				break;
			// Clears only the app's internal cache through DataCleanManager; the avatar files in
			// external storage are handled by UploadFileTask.
			case CLEAN_CACHE: 
				DataCleanManager.cleanInternalCache(getActivity());
				
				Toast.makeText(getActivity(), "缓存清理成功", Toast.LENGTH_SHORT).show();
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 上传图片
	 * */
	 
	public void upploadSelectedPic(Uri uri, Intent data) {
		// data is checked before uri because uri comes from data.getData() in onActivityResult.
		if (data == null) {
			Toast.makeText(getActivity(), "选择图片文件出错", Toast.LENGTH_LONG).show();
		} else {
			try {
				if (uri != null) {
					picPath = FileUtils.getPath(getActivity(), uri);
					// Only names ending in .png, .PNG, .jpg or .JPG are accepted; mixed case such
					// as ".Jpg" falls through to alert().
					if (picPath != null
							&& (picPath.endsWith(".png")
									|| picPath.endsWith(".PNG")
									|| picPath.endsWith(".jpg") || picPath
										.endsWith(".JPG"))) {

						// Keeps the last path segment, so "/sdcard/DCIM/a.jpg" gives
						// photographname "a.jpg".
						if (picPath.contains("/")) {
							String[] photostr = picPath.split("/");

							if (photostr.length > 0) {
								photographname = photostr[photostr.length - 1];
							}
						}
						// The file name argument is null so UploadFileTask sets no tempFileTmp and
						// deletes only its own compressed copy, never the picked picture.
						if (picPath != null && picPath.length() > 0) {
							UploadFileTask uploadFileTask = new UploadFileTask(
									getActivity());
							// a picked picture is the user's own: no file name, so it is not deleted
							uploadFileTask.execute(new String[] { picPath, null });
						}
						

					} else {
						alert();
					}

				} else {
					Toast.makeText(getActivity(), "选择图片文件出错",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setPicToView(Intent picdata) {
	}

	/**
	 * True only when external storage is in MEDIA_MOUNTED state; read-only or absent storage
	 * counts as unavailable.
	 */
	private boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Confirming the dialog clears picPath so a rejected path does not linger.
	 */
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
				.setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						picPath = null;
					}
				}).create();
		dialog.show();
	}

	/**
	 * params[0] is the source image path and params[1] an optional file name in external storage
	 * that is deleted after a successful upload; the result string picks the branch in
	 * onPostExecute.
	 */
	class UploadFileTask extends AsyncTask<String, Void, String> {
		private File tempFileTmp;
		private File compressFile;
		/**
		 * An Activity rather than a Context because the "0_2" branch needs
		 * overridePendingTransition.
		 */
		private Activity context = null;
		public UploadFileTask(Activity ctx) {
			this.context = ctx;
		}
		ProgressHUD mProgressHUD;

		protected void onPostExecute(String result) {
			// "1" deletes both temporary files and sends message 5, which stores and shows the new
			// avatar URL and reports it; "1_1" deletes the same files but sends no message.
			if ("1".equalsIgnoreCase(result)) {
				photo = photoTmp;
				if (tempFileTmp != null) {
					tempFileTmp.delete();
				}
				if (compressFile != null) {
					compressFile.delete();
				}
				handler.sendEmptyMessage(5);
				progressDialog.dismiss();
			} 
			else if("1_1".equalsIgnoreCase(result)){
				photo = photoTmp;
				if (tempFileTmp != null) {
					boolean tempFiledelete = tempFileTmp.delete();
					Log.e(TAG, "tempFiledelete = " + tempFiledelete);
				}
				if (compressFile != null) {
					boolean compressDelete = compressFile.delete();
					Log.e(TAG, "compressDelete = " + compressDelete);
				}
				progressDialog.dismiss();
				} else if ("0_1".equalsIgnoreCase(result)) {
				// "0_1" asks the user to upload again later, "0_2" opens the login screen, and any
				// other result, null included, shows a general failure toast.
				progressDialog.dismiss();
				Toast.makeText(context, "上传失败，请稍后重新上传！",
						Toast.LENGTH_SHORT).show();
			} else if("0_2".equalsIgnoreCase(result)){

				progressDialog.dismiss();
				Intent intent_login = new Intent(context, LoginActivity.class);
				context.startActivity(intent_login);
				context.overridePendingTransition(
						R.anim.bottom_to_top, 0);
				
			}else {
				progressDialog.dismiss();
				Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
			}
		}

		protected void onPreExecute() {
			progressDialog.setMessage("正在上传中...");
			progressDialog.show();
		}

		protected void onProgressUpdate(Void... values) {

		}

		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[1] 文件名称
			if (params[1] != null && params[1].length() > 0) {
				// Only a camera shot passes a file name, so only the camera file becomes
				// tempFileTmp and is removed after success.
				tempFileTmp = new File(Environment.getExternalStorageDirectory(),
						params[1]);
			}
			String avatorpath = Environment.getExternalStorageDirectory()
					.getPath();
			// The compressed copy gets a millis-based name, so with millis 456 it is
			// "usericon456.jpg" in the storage root, and two uploads do not overwrite each other.
			String compressiamgepath = avatorpath + "/usericon"
					+ new Date().getTime() + ".jpg";
			// ImageUtil.getimage is given the source path, the target path and the storage
			// directory; its returned bitmap goes to photoTmp, and compressFile is then built from
			// the target path.
			photoTmp = ImageUtil.getimage(params[0], compressiamgepath,
					avatorpath);
			compressFile = new File(compressiamgepath);
			// The business type 5439 passed to getPublicField is the same one httpRequest uses for
			// its report.
			return UploadTxUtils
					.uploadFile(
							compressFile,
							"http://app.zfgjj.km.gov.cn/YDAPP/appapi40107.json"
							+GjjApplication.getInstance().getPublicField("5439")
							);
		}
	}

	/**
	 * Recycles the shown bitmap before a new camera shot so it is not kept in memory, and nulls
	 * the field so it is never recycled twice.
	 */
	private void destoryImage() {
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The camera writes straight to tempFile through EXTRA_OUTPUT, so the result intent
		// carries no image and onActivityResult rebuilds the path from photographname.
		if (index == 0) {
			destoryImage();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			if (hasSdcard()) {
				photographname = "usericon" + new Date().getTime() + ".jpg";
				tempFile = new File(Environment.getExternalStorageDirectory(),
						photographname);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
		} else if (1 == index) {
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setType("image/*");
			// KitKat and later use their own request code, yet both codes are handled the same way
			// in onActivityResult.
			if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
				startActivityForResult(openAlbumIntent, SELECT_PIC_KITKAT);
			}else{
				startActivityForResult(openAlbumIntent, IMAGE_REQUEST_CODE);
			}
			
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED is handled, including custom result codes.
		if (resultCode != Activity.RESULT_CANCELED) {
			String state = Environment.getExternalStorageState();
			getActivity().getContentResolver();
			switch (requestCode) {
			case RESULT_REQUEST_CODE:
				if (data != null) {
					setPicToView(data);
				}
				break;
			case PHOTO_REQUEST_CAMERA:
				// 判断存储卡是否可用
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					// Rebuilds the same path the camera was told to write to; it depends on
					// photographname still holding the value set in onOtherButtonClick.
					picPath = Environment.getExternalStorageDirectory()
							.getPath() + "/" + photographname;

					if (picPath != null && picPath.length() > 0) {
						Log.i(TAG, "====picPath="+picPath);
						UploadFileTask uploadFileTask = new UploadFileTask(
								getActivity());
						uploadFileTask.execute(new String[] { picPath,
								photographname });
					}
				} else {
					Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case IMAGE_REQUEST_CODE:
				// Gallery picks go through upploadSelectedPic, which checks the file type before
				// uploading.
				upploadSelectedPic(data.getData(),data);
				break;
			case SELECT_PIC_KITKAT:
				upploadSelectedPic(data.getData(),data);
				break;
			
			case PHOTO_REQUEST_GALLERY:
				break;
			}
		}
		// Called after handling so the base Fragment still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/***
	 * 
	 *用于接收用户登录成功的消息
	 */
	class LoginReceiver extends BroadcastReceiver{

		/**
		 * Updates only the avatar and name; user_level is left unchanged until the next initLayout
		 * on resume.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.intent.action.loginsuccess")){
				boolean login=intent.getBooleanExtra("login", false);
				// A missing "login" extra counts as false and resets the header to the default
				// icon and login prompt.
				if(login){
					if(!GjjApplication.getInstance().getImgurl().equals("")){
							imageLoader.displayImage(GjjApplication.getInstance().getImgurl()
									, headericon);
							System.out.println("*************************");
					}else{
						headericon.setImageResource(R.drawable.icon_tx);
					}
					username.setText(GjjApplication.getInstance().aes
							.decrypt(GjjApplication.getInstance().getUserName()));
				}else{
					headericon.setImageResource(R.drawable.icon_tx);
					username.setText(R.string.my_user_login);
				}
			}
		}
		
	}
}
