/*
 * Adapts the game's channel interface to the SFOnlineHelper SDK. activity_onCreate must run first:
 * it stores the activity that later SDK calls use, and it registers init and login listeners.
 * Those listeners report results back through the base class (login result codes, posted login
 * parameters, logout). Lifecycle hooks forward to the SDK once an activity is set, and pay and
 * player-info requests are parsed from JSON and passed on. Both exit paths share exitGame, which
 * can end the process.
 */
package com.lanralor.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanralor.base.lib.IGDPluginChannel;
import com.lanralor.server.GDPluginChannelBase;
import com.lanralor.server.log.GDLog;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GDPluginChannel extends GDPluginChannelBase implements IGDPluginChannel {

	/**
	 * Null until activity_onCreate; calls made before then pass null on to the SDK.
	 */
	private Activity mActivity;
	private static final String TAG = "WELRITEC";

	@Override
	public void activity_onBackPressed() {
		super.activity_onBackPressed();
		//退出游戏
		exitGame();
	}

	@Override
	public void activity_onCreate(Activity activity, Bundle savedInstanceState) {
		super.activity_onCreate(activity, savedInstanceState);
		mActivity = activity;
		SFOnlineHelper.onCreate(mActivity, new SFOnlineInitListener() {

			@Override
			public void onResponse(String code, String msg) {
				// Codes are compared ignoring case; a code other than success or fail is ignored
				// without logging.
				if (code.equalsIgnoreCase("success")) {
					Log.d(TAG, "init Success");
				} else if (code.equalsIgnoreCase("fail")) {
					Log.d(TAG, "init fail" + msg);
				}

			}
		});
		
		SFOnlineHelper.setLoginListener(mActivity, new SFOnlineLoginListener() {
			
			@Override
			public void onLoginSuccess(SFOnlineUser user, Object customParams) {
				// Success is reported as "1" before the user fields are read, so it is sent even
				// if building the parameters then fails.
				sdkLoginSDKResult("1");
				JSONObject jsonParams = new JSONObject();
				try {
					Log.d(TAG, "login Success");
					// Each value is URL-encoded as UTF-8 before going into the JSON; on an
					// encoding or JSON error the trace is printed and the login parameters are not
					// posted.
					jsonParams.put("userId", URLEncoder.encode(user.getChannelUserId(), "utf-8"));
					jsonParams.put("token", URLEncoder.encode(user.getToken(), "utf-8"));
					jsonParams.put("appId", URLEncoder.encode(user.getProductCode(), "utf-8"));
					jsonParams.put("channelId", URLEncoder.encode(user.getChannelId(), "utf-8"));
					Log.d(TAG, "上传参数：：："+ jsonParams.toString());
					postClientLoginParame(jsonParams);
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(UnsupportedEncodingException e){
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onLoginFailed(String msg, Object customParams) {
				Log.d(TAG, "login fail");
				// Failure is reported as "2"; the SDK's message is not passed on.
				sdkLoginSDKResult("2");
			}
			
			@Override
			public void onLogout(Object customParams) {
				Log.d(TAG, "log out success");
				sdkLogout();
			}
		});

	}

	@Override
	public void activity_onDestroy() {
		super.activity_onDestroy();
		// Each lifecycle hook skips the SDK call until activity_onCreate has stored an activity.
		if (mActivity != null) {
			SFOnlineHelper.onDestroy(mActivity);
		}
	}

	@Override
	public void activity_onPause() {
		super.activity_onPause();
		if (mActivity != null) {
			SFOnlineHelper.onPause(mActivity);
		}
	}

	@Override
	public void activity_onRestart() {
		super.activity_onRestart();
		if (mActivity != null) {
			SFOnlineHelper.onRestart(mActivity);
		}
	}

	@Override
	public void activity_onResume() {
		super.activity_onResume();
		if (mActivity != null) {
			SFOnlineHelper.onResume(mActivity);
		}
	}

	@Override
	public void activity_onStop() {
		super.activity_onStop();
		if (mActivity != null) {
			SFOnlineHelper.onStop(mActivity);
		}
	}

	@Override
	public void exit(String params) {
		//退出游戏
		exitGame();
		
	}

	@Override
	public void login(String params) {
		GDLog.ChangeLevel(false);
		//登录游戏
		SFOnlineHelper.login(mActivity, "Login");
	}

	@Override
	public void logout(String params) {
		//切换账号注销
		SFOnlineHelper.logout(mActivity, "Logout");
		// The base class is told of the logout at once; the onLogout listener above also calls
		// sdkLogout when the SDK reports it.
		sdkLogout();
	}

	@Override
	public void onInitServerSuccess(JSONObject initParam) {
		super.onInitServerSuccess(initParam);
		Log.d(TAG, "初始化数据=="+initParam);

	}

	@Override
	public void onPayOrderSuccess(JSONObject orderInfo, JSONObject payParam) {
		super.onPayOrderSuccess(orderInfo, payParam);
		Log.d(TAG, "payParam:" + payParam);
		JSONObject payinfo;
		try {
			// payParam carries a nested JSON string under "param"; unitPrice and count arrive as
			// strings and are parsed to int, e.g. "600" becomes 600. A non-numeric value throws
			// NumberFormatException, which this catch does not handle.
			payinfo = new JSONObject(payParam.getString("param"));
			int unitPrice = Integer.parseInt(payinfo.getString("unitPrice"));// 商品价格
			String unitName = payinfo.getString("itemName");// 商品名称
			int count = Integer.parseInt(payinfo.getString("count"));// 购买数量
			String callBackUrl = payinfo.getString("callBackUrl");// 支付结果通知地址（即回调地址）
			String callBackInfo = payinfo.getString("callBackInfo");// 透传信息
			Log.d(TAG, "payinfo   unitPrice:" + unitPrice + " unitName:"
					+ unitName + " count:" + count + " callBackUrl:"+ callBackUrl + " callBackInfo:"+ callBackInfo);
			// callBackInfo goes before callBackUrl in the argument order. The result listener only
			// logs, so nothing about the payment outcome reaches the base class.
			SFOnlineHelper.pay(mActivity, unitPrice, unitName, count,callBackInfo, callBackUrl, new SFOnlinePayResultListener() {

						@Override
						public void onFailed(String message) {
							Log.d(TAG, "on pay fail" + message);
						}

						@Override
						public void onOderNo(String orderNo) {
							Log.d(TAG, "on pay onOderNo:" + orderNo);

						}

						@Override
						public void onSuccess(String message) {
							Log.d(TAG, "on pay success:"+ message);

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openUserCenter(String params) {
	}

	@Override
	public void setToolBarVisible(String params) {
	}

	@Override
	public void updateUserInfo(String jsonData) {
		Log.e(TAG, "submit player info");
		try {
			JSONObject submitInfoJsonObj = new JSONObject(jsonData);
			String zoneId = submitInfoJsonObj.getString("zoneId");// 游戏服务器编号
			String zoneName = submitInfoJsonObj.getString("zoneName");// 游戏服务器名称
			String roleId = submitInfoJsonObj.getString("roleId"); // 角色Id
			String roleName = submitInfoJsonObj.getString("roleName");// 角色名称
			String level = submitInfoJsonObj.getString("level");// 角色等级
			String roleCTime = submitInfoJsonObj.getString("roleCTime");// 创建角色时间
			// eventType selects the report: 0 is role creation, 1 is entering a server and 2 is a
			// level-up. Any other value builds playInfo but sends nothing.
			int action = Integer.parseInt(submitInfoJsonObj.getString("eventType"));// 上报类型
			Log.d(TAG, "do submit player info:" + "action:"+ action + " roleId:" + roleId + " roleName:"+ roleName + " level:" + level + " zoneId:"
			+ zoneId + " zoneName:" + zoneName+"roleCTime"+roleCTime);
			// 扩展内容
			JSONObject playInfo = new JSONObject();
			playInfo.put("roleId", roleId);
			playInfo.put("roleName", roleName);
			playInfo.put("roleLevel", level);
			playInfo.put("zoneId", zoneId);
			playInfo.put("zoneName", zoneName);
			// balance, vip and partyName are fixed values, not read from jsonData.
			playInfo.put("balance", "0");// 用户余额
			playInfo.put("vip", "1"); // vip等级
			playInfo.put("partyName", "无帮派");// 帮派名称
			playInfo.put("roleCTime", roleCTime);// 角色创建时间
			// The current time in whole seconds; integer division drops the remainder, e.g. 1500
			// ms gives 1.
			playInfo.put("roleLevelMTime",String.valueOf(System.currentTimeMillis()/ 1000));// 等级提升时间(单位s)

			// Create-role and enter-server update the role data before sending the event; level-up
			// sends only the event.
			switch (action) {
			case 0:
				// 创建角色
				SFOnlineHelper.setRoleData(mActivity, roleId, roleName, level,
						zoneId, zoneName);
				SFOnlineHelper.setData(mActivity, "createrole",
						playInfo.toString());

				break;
			case 1:
				// 进入游戏服务器
				SFOnlineHelper.setRoleData(mActivity, roleId, roleName, level,
						zoneId, zoneName);
				SFOnlineHelper.setData(mActivity, "enterServer",
						playInfo.toString());
				break;
			case 2:
				// 角色升级
				SFOnlineHelper.setData(mActivity, "levelup",
						playInfo.toString());
				break;

			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	private void exitGame() {
		// sdkExit gets "1" when the SDK handles the exit and "0" when it reports no exiter. In the
		// first case a true result finishes the activity and kills this process.
		SFOnlineHelper.exit(mActivity, new SFOnlineExitListener() {
			
			@Override
			public void onSDKExit(boolean result) {
				Log.d(TAG, "onSDKExit");
				sdkExit("1");
				if (result) {
					Log.d(TAG, "exit Game success");							
					mActivity.finish();
					// finish alone would leave the process running; killProcess ends it
					// immediately afterwards.
					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					Log.d(TAG, "exit Game fail");
				}
			}
			
			@Override
			public void onNoExiterProvide() {
				Log.d(TAG, "NoExiterProvide");
				sdkExit("0");
			}
		});
	}

}
