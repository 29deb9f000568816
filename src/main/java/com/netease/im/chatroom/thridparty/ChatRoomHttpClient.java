/*
 * Sends the chat room HTTP requests and turns the replies into ChatRoomHttpCallback calls. Each
 * method builds xUtils RequestParams and passes them to HttpReuestUtil with a ResponseFuture.
 * fetchChatRoomList and fetchQuestionsList parse the fastjson reply themselves and accept only
 * code "000000". getQuestionList and getQuestionLists go through requestGet or requestPost and
 * parse "object" into a class the caller passes in. Requests started by fetchChatRoomList,
 * requestGet and requestPost keep their cancel handle in taskQuen under a returned UUID key until
 * onFinished, so removeSingleTask and removeAllTask can cancel them. One instance is created
 * lazily by getInstance.
 */
package com.netease.im.chatroom.thridparty;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.im.chatroom.module.VipChatRoomQuestion;
import com.netease.im.common.http.NimHttpClient;
import com.netease.im.utils.FileUtils;
import com.netease.nim.uikit.JsonUtils;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.garrolix.base.http.HttpReuestUtil;
import com.garrolix.base.http.ResponseFuture;
import com.garrolix.config.DemoServers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 聊天室Demo HTTP客户端。
 */
public class ChatRoomHttpClient {

    /**
     * Log tag for the parse failures reported by the two fetch methods.
     */
    private final static String TAG = ChatRoomHttpClient.class.getSimpleName();

    /**
     * Failure codes passed to onFailed in this class are -1 for a non-success server code in the
     * fetch methods, -5 for an empty or unparseable reply, 404 for any transport error, and 400
     * for a cancelled request or a non-success code in getQuestionList and getQuestionLists.
     */
    public interface ChatRoomHttpCallback<T> {
        void onSuccess(T t);

        void onFailed(int code, String errorMsg);
    }

    /**
     * The shared instance, set only inside the synchronized getInstance.
     */
    private static ChatRoomHttpClient instance;

    // 根据个人业务服务器请求参数不同适当修改这些字段的值
    private static final String SUCCESS_CODE = "000000";
    private static final int RESULT_CODE_SUCCESS = 200;
    // API NAME
    private static final String API_NAME_CHAT_ROOM_LIST = "gather/roomList";

    /**
     * Appended to DemoServers.chatRoomAPIServer() by fetchQuestionsList and sent as a POST
     * carrying roomId.
     */
    private static final String API_NAME_CHAT_ROOM_ALL_QUESTIONS = "gather/allQuestion";
    /**
     * Maps the key returned by a request method to its cancel handle. Entries are added when a
     * request starts and removed when it finishes, or through removeSingleTask or removeAllTask.
     */
    private HashMap<String, Callback.Cancelable> taskQuen = new HashMap<String, Callback.Cancelable>();

    /**
     * Private, so getInstance is the only caller, and NimHttpClient is initialised once, when the
     * first instance is built.
     */
    private ChatRoomHttpClient() {
        NimHttpClient.getInstance().init();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and build two
     * clients, each of which would call NimHttpClient init again.
     */
    public synchronized static ChatRoomHttpClient getInstance() {
        if (instance == null) {
            instance = new ChatRoomHttpClient();
        }

        return instance;
    }

    /**
     * A key whose request has already finished, or was removed, is no longer in the map and
     * cancels nothing.
     */
    public void removeSingleTask(String key) {
        Callback.Cancelable cancelable = taskQuen.get(key);
        if (cancelable != null) {
            cancelable.cancel();
        }
        taskQuen.remove(key);
    }

    public void removeAllTask() {
        // Every stored handle is cancelled first.
        Iterator<Map.Entry<String, Callback.Cancelable>> iter = taskQuen.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Callback.Cancelable> entry = iter.next();
            entry.getValue().cancel();
        }
        // The map is emptied in one step after the loop. If a cancelled request's onFinished later
        // removes its key, the key is already gone and the removal has no effect.
        taskQuen.clear();
    }

    /**
     * 获取聊天室列表
     *
     * @param callback
     */
    public String fetchChatRoomList(String newID,final ChatRoomHttpCallback<List<ChatRoomInfo>> callback, Context context) {
        // GET to the server base plus "gather/roomList", with newID sent as the "newsId" query
        // parameter.
        String url = DemoServers.chatRoomAPIServer() + API_NAME_CHAT_ROOM_LIST;
        RequestParams params = new RequestParams(url);
        params.addParameter("newsId", newID);
        // The key is created before the request starts so that the onFinished closure removes the
        // same entry that is stored below.
        final String key = getTaskID();
   Callback.Cancelable cancelable= HttpReuestUtil.requestString(HttpMethod.GET, params, new ResponseFuture<String>(context) {
            @Override
            public void onSuccess(String res) {

                // An empty body is reported like an unreadable one, as -5.
                String s = res.toString();
                if (!StringUtil.isEmpty(s)) {
                    try {
                        // "code" and "desc" are read with get(...).toString(). A reply missing
                        // either field throws NullPointerException, which the catch turns into
                        // onFailed(-5).
                        JSONObject jsonObject = JSONObject.parseObject(res);
                        String code = jsonObject.get("code").toString();
                        String errorMsg = jsonObject.get("desc").toString();

                        // Any code other than "000000" passes the server's desc to onFailed with
                        // code -1. For example, {"code":"100002","desc":"x"} gives onFailed(-1,
                        // "x").
                        if (!SUCCESS_CODE.equals(code)) {
                            LogUtil.e(TAG, "fetchChatRoomList failed : code = " + code + ", errorMsg = " + -1);
                            if (callback != null) {
                                callback.onFailed(-1, errorMsg);
                            }

                        } else {
                            List<ChatRoomInfo> infoList = new ArrayList<>();
                            // Each element of "object" becomes a ChatRoomInfo. getIntValue yields
                            // 0 when onlineNumber is absent. An empty array gives an empty list,
                            // and a missing "object" throws and ends as -5.
                            JSONArray jsonArray = jsonObject.getJSONArray("object");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ChatRoomInfo chatRoomInfo = new ChatRoomInfo();
                                chatRoomInfo.setName(object.getString("roomName"));
                                chatRoomInfo.setCreator(object.getString("creator"));
                                chatRoomInfo.setRoomId(object.getString("roomId"));
                                chatRoomInfo.setOnlineUserCount(object.getIntValue("onlineNumber"));
                                infoList.add(chatRoomInfo);
                            }
                            // onSuccess runs inside the try, so an exception thrown by the
                            // caller's own onSuccess is also caught and reported as onFailed(-5).
                            callback.onSuccess(infoList);
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.getMessage());
                        callback.onFailed(-5, "Service Error!");
                    }

                } else {
                    callback.onFailed(-5, "Service Error!");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every transport error is reported as 404, whatever the real cause, with the
                // exception text as the message.
                callback.onFailed(404, ex.toString());
            }

            @Override
            public void onFinished() {
                // Runs after the request ends and drops the entry, so a finished key can no longer
                // cancel anything.
                taskQuen.remove(key);
            }
        });
        // The task is put in the map once the request is started; it only becomes cancellable by
        // key once this method returns.
        taskQuen.put(key, cancelable);
        // The caller keeps this key to cancel the request through removeSingleTask.
        return key;
    }
    /**
     * POSTs roomId and parses the same reply layout into VipChatRoomQuestion items. Its handle is
     * not put in taskQuen and nothing is returned, so removeSingleTask and removeAllTask cannot
     * cancel it.
     */
    public void fetchQuestionsList(String roomId,final ChatRoomHttpCallback<List<VipChatRoomQuestion>> callback, Context context) {
        String url = DemoServers.chatRoomAPIServer() + API_NAME_CHAT_ROOM_ALL_QUESTIONS;
        RequestParams params = new RequestParams(url);
        params.addParameter("roomId",roomId);
        HttpReuestUtil.requestString(HttpMethod.POST, params, new ResponseFuture<String>(context) {
                    @Override
                    public void onSuccess(String res) {
    
                        String s = res.toString();
                        if (!StringUtil.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(res);
                                String code = jsonObject.get("code").toString();
                                String errorMsg = jsonObject.get("desc").toString();
    
                                if (!SUCCESS_CODE.equals(code)) {
                            LogUtil.e(TAG, "fetchChatRoomList failed : code = " + code + ", errorMsg = " + -1);
                            if (callback != null) {
                                callback.onFailed(-1, errorMsg);
                            }

                        } else {
                            List<VipChatRoomQuestion> infoList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("object");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                VipChatRoomQuestion question = new VipChatRoomQuestion();
                                question.setContent(object.getString("content"));
                                // createTime goes through fastjson's date conversion, while money
                                // is kept as a string.
                                question.setCreateTime(object.getDate("createTime"));
                                question.setMoney(object.getString("money"));
                                infoList.add(question);
                            }
                            // As in fetchChatRoomList, an exception thrown by the caller's
                            // onSuccess lands in the catch below and becomes onFailed(-5).
                            callback.onSuccess(infoList);
                        }
                            } catch (Exception e) {
                                LogUtil.e(TAG, e.getMessage());
                                callback.onFailed(-5, "Service Error!");
                            }
    
                        } else {
                            callback.onFailed(-5, "Service Error!");
                        }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailed(404, ex.toString());
            }
        });

    }
    /**
     * api is the full request URL. The entries in value become GET parameters, and the key
     * returned by requestGet is passed back for cancelling.
     */
    public String getQuestionList(String api, final ChatRoomHttpCallback<List> callback, HashMap<String, Object> value, Context context, final Class classz) {
        RequestParams params = getRequestParams(api);
        params = getRequestParams(params, value);
        return requestGet(params, context, new ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String data) {

                JSONObject res = JsonUtils.parseObjects(data);
                if (!SUCCESS_CODE.equals(res.getString("code"))) {
                    // Calls this wrapper's own onFailed, which forwards to the caller. For
                    // example, {"code":"100001","desc":"x"} becomes callback.onFailed(400, "x").
                    onFailed(400, res.getString("desc"));
                } else {
                    String object = res.getString("object");
                    // Only the "object" field is handed on, parsed as a list of classz.
                    callback.onSuccess(JsonUtils.parseArrays(object, classz));

                }
            }

            @Override
            public void onFailed(int code, String error) {
                callback.onFailed(code, error);
            }
        });

    }
    /**
     * Same as getQuestionList but sent by POST. When isJson is true, the parameters are sent as
     * JSON content instead of form fields.
     */
    public String getQuestionLists(String api, final ChatRoomHttpCallback<List> callback, HashMap<String, Object> value, Context context, final Class classz,boolean isJson) {
        RequestParams params = getRequestParams(api);
        params = getRequestParams(params, value);
        if(isJson){
            params.setAsJsonContent(true);
        }
        return requestPost(params, context, new ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String data) {

                JSONObject res = JsonUtils.parseObjects(data);
                if (!SUCCESS_CODE.equals(res.getString("code"))) {
                    onFailed(400, res.getString("desc"));
                } else {
                    String object = res.getString("object");
                    callback.onSuccess(JsonUtils.parseArrays(object, classz));

                }
            }

            @Override
            public void onFailed(int code, String error) {
                callback.onFailed(code, error);
            }
        });

    }
    /**
     * Passes the raw reply string to the callback without checking "code", and leaves parsing to
     * the caller.
     */
    public String requestGet(RequestParams params, Context context, final ChatRoomHttpCallback<String> callback) {
        final String key = getTaskID();
        Callback.Cancelable cancelable = HttpReuestUtil.requestString(HttpMethod.GET, params, new ResponseFuture<String>(context) {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailed(404, ex.toString());
            }

            @Override
            public void onFinished() {
                taskQuen.remove(key);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                super.onLoading(total, current, isDownloading);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request, including one cancelled through removeSingleTask or
                // removeAllTask, reaches the callback as onFailed(400) with the exception text.
                callback.onFailed(400, cex.toString());

            }
        });

        // Stored only after requestString returns, so the key can only cancel the request once
        // this method has returned it.
        taskQuen.put(key, cancelable);
        return key;
    }
    /**
     * Identical to requestGet except that it sends a POST.
     */
    public String requestPost(RequestParams params, Context context, final ChatRoomHttpCallback<String> callback) {
        final String key = getTaskID();
        Callback.Cancelable cancelable = HttpReuestUtil.requestString(HttpMethod.POST, params, new ResponseFuture<String>(context) {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailed(404, ex.toString());
            }

            @Override
            public void onFinished() {
                taskQuen.remove(key);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                super.onLoading(total, current, isDownloading);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onFailed(400, cex.toString());

            }
        });
        taskQuen.put(key, cancelable);
        return key;
    }

    /**
     * Downloads into a file and hands the File to the callback. The handle is not kept in
     * taskQuen, so this download cannot be cancelled by key, and onFinished has nothing to clean
     * up.
     */
    public void requestFileGet(String name, String api, final ChatRoomHttpCallback<File> callback, HashMap<String, String> value, Context context) {
        RequestParams params = getRequestParams(api);
        params.setSaveFilePath(FileUtils.getPath());
        params = getRequestParams(params, value);
        // This call sets the path that is used: FileUtils.getPath() with name appended as is.
        params.setSaveFilePath(FileUtils.getPath() + name);

        HttpReuestUtil.requestFile(HttpMethod.GET, params, new ResponseFuture<File>(context) {
            @Override
            public void onSuccess(File data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Download errors are also reported as 404.
                callback.onFailed(404, ex.toString());
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                super.onLoading(total, current, isDownloading);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onFailed(400, cex.toString());

            }
        });
    }

    public RequestParams getRequestParams(String api) {
        return new RequestParams(api);
    }

    /**
     * Adds each map entry as a request parameter on the same params object and returns it. A null
     * map leaves params unchanged. A key that is not a String throws ClassCastException.
     */
    public RequestParams getRequestParams(RequestParams params, HashMap value) {
        if (value != null) {
            Iterator iter = value.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object val = entry.getValue();
                params.addParameter(key, val);
            }
        }
        return params;
    }

    /**
     * A random UUID string, so keys from concurrent requests do not overwrite one another in
     * taskQuen.
     */
    private String getTaskID(){
        synchronized (this){
            return String.valueOf(UUID.randomUUID());
        }
    }
}
