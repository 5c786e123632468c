/*
 * Connects SDK code and the Unity game in both directions. The sendMsgToGame overloads push text
 * or JSON to a method on a Unity object through UnitySendMessage, by default the Main object's
 * GoodSDKtoGameMessage. The selector methods call a public method on an SDK class by name. All
 * reflective calls share one cached instance per class name, so state kept in that instance
 * persists between calls.
 */
package com.lanralor.base.lib;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * SDK 和 GAME 之间的消息交互
 */
public class GDMsgService {
	
	public static final String LOG_TAG = "Good321";
	private static final String UNITY_RECIVE_OBJ = "Main"; // 物件名
	private static final String UNITY_RECIVE_METHOD = "GoodSDKtoGameMessage"; // 接收方法名
	public static boolean isDebug = false;
	/**
	 * Keyed by fully qualified class name. An entry is created on first successful use and never
	 * removed.
	 */
	private static HashMap<String, Object> _classInstanceMap = new HashMap<String, Object>();
	
	private static Object CallReflection(String className,
			String methodName, Object param) {
		Object obj = null;
		// An empty class or method name returns null without any lookup.
		if ("".equals(className) || "".equals(methodName)) {
			return obj;
		}
		try {
			Class<?> cls = null;
			Method method = null;
			Object cInstance;

			if (_classInstanceMap.containsKey(className) == false) {
				cls = Class.forName(className);
				// Needs an accessible no-argument constructor. If construction fails, the
				// exception is caught below and nothing is cached, so the next call tries again.
				cInstance = cls.newInstance();
				_classInstanceMap.put(className, cInstance);
			} else {
				cInstance = _classInstanceMap.get(className);
			}
			if (param == null) {
				method = cInstance.getClass().getMethod(methodName);
				if (method == null) {
					Log.e(LOG_TAG, "反射 getMethod faild className="
							+ className + " methodName=" + methodName
							+ " noparam");
				} else {
					obj = method.invoke(cInstance);
				}
			} else {
				// The parameter type comes from the runtime class of param. An Integer looks up a
				// method taking primitive int, a String looks up one taking String, and anything
				// else looks up one taking exactly that class. So a target declared with a wider
				// parameter type, such as Object for a String argument, is not found.
				if (param instanceof Integer) {
					method = cInstance.getClass().getMethod(methodName,
							int.class);
				} else if (param instanceof String) {
					method = cInstance.getClass().getMethod(methodName,
							String.class);
				} else {
					method = cInstance.getClass().getMethod(methodName,
							param.getClass());
				}
				if (method == null) {
					Log.e(LOG_TAG, "反射 getMethod faild className="
							+ className + " methodName=" + methodName
							+ " paramType=" + param.getClass());
				} else {
					obj = method.invoke(cInstance, param);
				}
			}

		} catch (ClassNotFoundException e) {
			Log.e(LOG_TAG, "反射调用出错：找不到类" + className);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "反射调用出错：原因：" + e.getTargetException());
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			Log.e(LOG_TAG, "反射调用出错：找不到函数" + methodName + "在类"
					+ className);
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}

		// Every caught failure leaves obj null, so callers cannot tell a failed call from a method
		// that returned null or void.
		return obj;
	}

	public static void SendMsgToUnity(String U3DGameObject, String U3DMethod,
			String para) {
		UnityPlayer.UnitySendMessage(U3DGameObject, U3DMethod, para);
	}

	/***
	 * 反射调用
	 * @param className 方法所在的实体类
	 * @param methodName 方法名称
	 * @param param 参数
	 ***/
	public static void selector(String className, String methodName, Object param ) {
		CallReflection(className, methodName, param);
	}
	
	public static Boolean selectorBackBool(String className, String methodName, String param ) {
		Boolean result = null;
		Object obj = CallReflection(className, methodName, param);
		// A non-Boolean result, including null from a failure, comes back as null rather than
		// false.
		if (obj instanceof Boolean)
		{
			result = (Boolean) obj;
		}
		return result;
	}
	
	public static String selectorBackString(String className, String methodName, String param ) {
		Object obj = CallReflection(className, methodName, param);
		if (obj instanceof String)
		{
			return (String) obj;
		}
		return null;
	}

	/***
	 * sdk发送消息给unity
	 ***/
	public static void sendMsgToGame(String msg) {
		if (msg == null) {
			Log.e(LOG_TAG, "sdk 调试日志，发送消息标签消息为空，不可以发送");
		} else {
			GDMsgService.SendMsgToUnity(GDMsgService.UNITY_RECIVE_OBJ,
					GDMsgService.UNITY_RECIVE_METHOD, msg);
		}

	}

	/***
	 * sdk发送消息给unity 指定物体的指定方法
	 * @param UnityObj unity 3d物体
	 * @param UnityMethod unity 对应的接受方法名
	 * @param json json格式串
	 * @throws JSONException
	 ***/
	public static void sendMsgToGame(String UnityObj, String UnityMethod, JSONObject json) throws JSONException {
		// Checks run in the order json, object, method, and only the first missing one is logged.
		if (json == null) {
			Log.e(LOG_TAG, "sdk 调试日志，发送消息标签消息为空，不可以发送");
		} else if (UnityObj == null) {
			Log.e(LOG_TAG, "sdk 调试日志，发送消息标签消息为空，目标为空，不可以发送");
		} else if (UnityMethod == null) {
			Log.e(LOG_TAG, "sdk 调试日志，发送消息标签消息为空，method为空，不可以发送");
		} else {

			GDMsgService.SendMsgToUnity(UnityObj, UnityMethod,json.toString());
		}

	}

	/***
	 * sdk发送消息给unity 3D物体
	 * @param json
	 * @throws JSONException
	 ***/
	public static void sendMsgToGame(JSONObject json) throws JSONException {
		if (json == null) {
			Log.e(LOG_TAG, "sdk 调试日志，发送消息标签消息为空，不可以发送");
		} else {
			if(isDebug) {
				Log.d(LOG_TAG, "SDK发送给游戏：" + json.toString());
			}
			GDMsgService.SendMsgToUnity(GDMsgService.UNITY_RECIVE_OBJ,
					GDMsgService.UNITY_RECIVE_METHOD, json.toString());
		}
	}

}
