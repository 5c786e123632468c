/*
 * Runs one form-encoded POST request off the main thread and hands the parsed JSON reply to a
 * callback on the UI thread. An Ok or OkShowCustomTip call stores the callback and activity, may
 * show a shared loading dialog, and calls execute with the URL and either a prebuilt string body
 * or a map. doInBackground picks the matching beginRequest overload, which returns a ResponeResult
 * with status 0 and the reply text, or status -1 and a message. onPostExecute dismisses the
 * dialog, parses the text as JSON and sends it to onSuccess, a tip or onFailure. An AsyncTask can
 * execute only once, so each request needs a new instance.
 */
package com.lanralor.core.http;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.lanralor.core.GDToolService;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDHttpClient extends AsyncTask<Object, Integer, ResponeResult> {
	private GDHttpCallBack _gdHttpCallBack;
	private Activity _activity;
	/**
	 * Used only by the string-body overload; the map overload uses 30000 ms for both timeouts.
	 */
	public static final int TIME_OUT = 10000;
    /**
     * Static, so one dialog is shared by every instance; showDialog creates it only while the
     * field is null, and onPostExecute dismisses it and clears the field.
     */
    public static Dialog progressDialog = null;
    /**
     * When false, showDialog does nothing at all, including the resource lookup.
     */
    public static boolean isLoadingIconEnabled = false;
    /**
     * Gates the URL and body logging in the string path and the Ok methods; the map overload logs
     * its URL and reply with Log.i regardless.
     */
    public static boolean isDebug = false;
    /**
     * Set true only by OkShowCustomTip and reset by the other entry points; when true, a reply
     * whose result field is nonzero shows its message as a tip instead of reaching the callback.
     */
    private boolean isShowCustomTips = false;
    /**
     * Cleared when a request with a URL starts and set again in onPostExecute; while it is false,
     * further Ok calls on this instance do nothing.
     */
    private boolean mIsIdle = true;
    /**
     * Per instance, so GDHttpResourceID.init runs on the first showDialog of each new instance.
     */
    private boolean _isInitHttpResourceID = false;
    /**
     * Writes params verbatim as the body, so the caller must already form-encode it, for example
     * "a=1&b=x". The result starts at status -1, so any IOException leaves the failure status with
     * a fixed message.
     */
    private ResponeResult beginRequest(String url, String params) {
        ResponeResult response = new ResponeResult(-1);
         HttpURLConnection conn = null;
        try {
        	if (isDebug) {
				Log.d("Good321","网络请求网址" + ":" + url);
			}
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            // Redirects are not followed, so the reply of the first URL is read as it is.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            conn.connect();
            if (null != params) {
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.writeBytes(params);
                out.flush();
                out.close();
            }
            // For HTTP error statuses (400 and above) this throws an IOException, so such replies
            // end in the catch branch rather than with status 0.
            InputStream is = conn.getInputStream();
            //定义BufferedReader输入流来读取URL的响应
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            String result = "";
            // readLine drops line terminators, so a multi-line reply is joined without separators;
            // this does not affect JSON parsing.
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            is.close();
            reader.close();
            conn.disconnect();
            String str = new String(result.getBytes(),"utf-8");
            if (isDebug) {
				Log.d("Good321","服务器数据来临:" + str);
			}
   
            // Status 0 is what onPostExecute treats as success.
            response.setStatus(0);
            response.setResult(str);
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Good321","网络连接异常" + e.getMessage());
            response.setResult("网络连接失败，请检查网络后重新连接");
        }
        return response;

    }
    /**
     * Builds the body from the map: each Integer, Long, String, Double, Float or Boolean entry
     * becomes key=value joined by &, and values of other types or null are skipped. String values
     * are URL-encoded as UTF-8. HashMap order is unspecified, so {a=1, b=true} may give
     * "a=1&b=true" or "b=true&a=1".
     */
    private ResponeResult beginRequest(String url,HashMap<String, Object> map) {
    	StringBuilder body = new StringBuilder();
    	ResponeResult response = new ResponeResult(-1);
    	
		try {
			byte[] bytes = null;
			// The body is built only for a non-empty map; otherwise bytes stays null and the
			// request is sent with no body and Content-Length 0.
			if (map != null & map.size() !=0) {
				for (Map.Entry<String,Object> entry : map.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Integer) {
						int intValue = (Integer) value;
						body.append(key).append("=").append(intValue);
						body.append("&");
					}else if(value instanceof Long){
						long longValue  = (Long) value;
						body.append(key).append("=").append(longValue);
						body.append("&");
					}else if(value instanceof String){
						String stringValue = (String) value;
						body.append(key).append("=").append(URLEncoder.encode(stringValue, "utf-8"));
						body.append("&");
					}else if(value instanceof Double) {
						double doubleValue = (Double) value;
						body.append(key).append("=").append(doubleValue);
						body.append("&");
					}else if(value instanceof Float){
						float floatValue = (Float) value;
						body.append(key).append("=").append(floatValue);
						body.append("&");
					}else if(value instanceof Boolean){
						boolean booleanValue = (Boolean) value;
						body.append(key).append("=").append(booleanValue);
						body.append("&");
					}
				}
				// Removes the & appended after the last entry, if any entry was sent.
				if (body.length() > 0) {
					body.deleteCharAt(body.length() -1);
				}
				bytes = body.toString().getBytes();
			}

			Log.i("WELRITEC","网络请求网址:" + url);
			
			 HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		        conn.setDoInput(true);
		        conn.setDoOutput(true);
		        conn.setConnectTimeout(30000);
		        conn.setReadTimeout(30000);
		        conn.setRequestMethod("POST");
		        conn.setUseCaches(false);
		        conn.setInstanceFollowRedirects(false);
		        conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		        // Uses the byte count, not the character count, so multibyte characters are
		        // counted correctly.
		        conn.setRequestProperty("Content-Length", "" + (bytes != null ? bytes.length : 0));
		        conn.connect();
		        if (null != bytes) {
		        	OutputStream out = conn.getOutputStream();
		        	out.write(bytes);
		        	out.flush();
		        	out.close();
		        }
		        InputStream is = conn.getInputStream();
		        //定义BufferedReader输入流来读取URL的响应
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		        String line = null;
		        String result = "";
		        while ((line = reader.readLine()) != null) {
		            result += line;
		        }
		        is.close();
		        reader.close();
		        conn.disconnect();
		        String str = new String(result.getBytes(),"utf-8");
		        Log.i("WELRITEC","服务器数据来临:" + str);
		        response.setStatus(0);
		        response.setResult(str);
		        return response;
			
            
        } catch (IOException e) {
        	// Unlike the string overload, this branch does not log the exception.
        	response.setResult("网络连接失败，请确认后再重新尝试");
		}
       return response;
    }

    /**
     * Runs on a worker thread. params[0] is the URL and params[1] is null, a String or a HashMap;
     * a null reaches the string overload, which then writes no body. Any other type leaves the
     * result null.
     */
    @Override
    protected ResponeResult doInBackground(Object... params) {
        ResponeResult response = null;
        // a null body is sent as a request without parameters
        if (params[1] == null || params[1] instanceof String) {
        	response = beginRequest((String) params[0], (String) params[1]);
		}else if (params[1] instanceof HashMap) {
			@SuppressWarnings("unchecked")
			HashMap<String,Object> map = (HashMap<String,Object>) params[1];
			response  = beginRequest((String) params[0],map);
		}
        return response;
    }

    /**
     * Runs on the UI thread with the value returned by doInBackground.
     */
    @Override
    protected void onPostExecute(ResponeResult result) {
        super.onPostExecute(result);
        mIsIdle = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        // A reply without a result key goes straight to onSuccess, and so does one with result 0.
        // A nonzero result also goes to onSuccess unless custom tips are on; for example
        // {"result":2,"message":"m"} sent through OkShowCustomTip only shows "m" as a tip.
        if (result.getStatus() == 0) {
            JSONObject reply;
			try {
				reply = new JSONObject(result.getResult());
				if (!reply.has("result")) {
					 if (_gdHttpCallBack != null) {
						 	_gdHttpCallBack.onSuccess(reply);
			        	}
				}else{
					if(reply.getInt("result") != 0 && isShowCustomTips) {
						 	GDToolService.showTip(_activity, reply.getString("message"));
					}else{
						 if (_gdHttpCallBack != null) {
						 	_gdHttpCallBack.onSuccess(reply);
			        	}
					}
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON shows the parse error as a tip and reaches
				// onFailure.
				GDToolService.showTip(_activity, e.getLocalizedMessage());
				Log.e("Good321", "转变json出错:" + e.getLocalizedMessage());
				if (_gdHttpCallBack != null) {
					_gdHttpCallBack.onFailure(e.getLocalizedMessage());
				}
			}
          
        }else if (_gdHttpCallBack != null) {
        	// onFailure receives the message that beginRequest set in its catch branch.
        	_gdHttpCallBack.onFailure(result.getResult());
        }
    }
    /**
     * For a null or empty URL only an error is logged: no dialog is shown, no task runs, and the
     * callback and activity are not stored.
     */
    public void Ok(String params,String url,Activity activity,GDHttpCallBack httpCallBack) throws JSONException{

    	if (isDebug) {
    		Log.d("WELRITEC", "网络请求url="+url);
    		Log.d("WELRITEC", "网络请求参数parame="+params);
		}
		if (mIsIdle ) {
			isShowCustomTips = false;
			if (url==null) {
				  Log.e("Good321", "网址为空");
			}else if (0==url.length()) {
				  Log.e("Good321", "网址为空");
			} else {
				mIsIdle = false;
				showDialog(activity);
				this._gdHttpCallBack = httpCallBack;
				this._activity = activity;	
				if (null==params) {
					// The varargs call passes the array {url, null}, so doInBackground sees
					// params[1] as null.
					this.execute(url, null);
				}else {
					this.execute(url,params);
					
				}
			}		

		}
    }
    /**
     * Same as the four-argument form, except that isShowLoading decides whether the loading dialog
     * is shown.
     */
    public void Ok(String params,String url,Activity activity,GDHttpCallBack httpCallBack,boolean isShowLoading) throws JSONException{

    	if (isDebug) {
    		Log.d("WELRITEC", "网络请求url="+url);
    		Log.d("WELRITEC", "网络请求参数parame="+params);
		}
		if (mIsIdle ) {
			isShowCustomTips = false;
			if (url==null) {
				  Log.e("Good321", "网址为空");
			}else if (0==url.length()) {
				  Log.e("Good321", "网址为空");
			} else {
				mIsIdle = false;
				if (isShowLoading) {
					showDialog(activity);
				}
				this._gdHttpCallBack = httpCallBack;
				this._activity = activity;	
				if (null==params) {
					this.execute(url, null);
				}else {
					this.execute(url,params);
					
				}
			}		

		}
    }
    /**
     * Map-body variant; only the URL is logged, never the map.
     */
    public void Ok(HashMap<String,Object> map,String url,Activity activity,GDHttpCallBack httpCallBack) throws JSONException{

    	if (isDebug) {
    		Log.d("WELRITEC", "网络请求url="+url);
		}
		if (mIsIdle) {
			isShowCustomTips = false;
			if (url==null) {
				  Log.e("Good321", "网址为空");
			}else if (0==url.length()) {
				  Log.e("Good321", "网址为空");
			} else {
				mIsIdle = false;
				showDialog(activity);
				this._gdHttpCallBack = httpCallBack;
				this._activity = activity;	
				if (null==map) {
					this.execute(url, null);
				}else {
					this.execute(url,map);
					
				}
			}		

		}
    }
    /**
     * Same flow as Ok, but it turns on custom tips, so a nonzero result field becomes a tip
     * instead of a callback.
     */
    public void OkShowCustomTip(String params,String url,Activity activity,GDHttpCallBack httpCallBack) throws JSONException{

    	if (isDebug) {
    		Log.d("WELRITEC", "网络请求url="+url);
    		Log.d("WELRITEC", "网络请求参数parame="+params);
		}
		if (mIsIdle) {
			isShowCustomTips = true;
			if (url==null) {
				  Log.e("Good321", "网址为空");
			}else if (0==url.length()) {
				  Log.e("Good321", "网址为空");
			} else {
				mIsIdle = false;
				showDialog(activity);
				this._gdHttpCallBack = httpCallBack;
				this._activity = activity;	
				if (null==params) {
					this.execute(url, null);
				}else {
					this.execute(url,params);
					
				}
			}		

		}
    }
    /**
     * Resource IDs are initialised with the activity before the dialog is built. Dialog creation
     * moves to the UI thread when this is called from another thread.
     */
    private void showDialog(final Activity activity) {
        if (isLoadingIconEnabled) {
        	if (!_isInitHttpResourceID) {
				// This has to run before GDHttpResourceID.style or layout is first touched,
				// because their static fields look up IDs through getResources() when those
				// classes load.
				GDHttpResourceID.init(activity);
				_isInitHttpResourceID = true;
			}
            if (progressDialog == null) {
                if (isMainThread()) {
                	showNetWorkDialog(activity);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNetWorkDialog(activity);
                        }
                    });
                }
            }


        }
    }

    /**
     * Builds a dialog the user cannot cancel, from the looked-up style and layout; it skips show()
     * for a finishing activity, but the field is still set.
     */
    private void showNetWorkDialog(Activity activity) {
    	
        progressDialog =
                new Dialog(activity, GDHttpResourceID.style.LodingDialog);
        progressDialog
                .setContentView(GDHttpResourceID.layout.layout_progressbar);
        progressDialog.setCancelable(false);
        if (!activity.isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Compares the main looper's thread ID with the current thread's ID.
     */
    private boolean isMainThread() {
        return (Looper.getMainLooper().getThread().getId() ==
                Thread.currentThread().getId());
    }
    
 
}
