/*
 * Posts question-and-answer requests to the chat-room API through the app's own HTTP client and
 * waits until a reply or failure arrives, so tests can seed questions and answers before a screen
 * opens. ask and answer both go through call, which turns key/value pairs into a JSON POST body
 * and parses the reply with fastjson. answer also puts the audio bytes into the fake server's
 * media store before posting. recordPlays hooks Robolectric's media player so a test can see which
 * files were handed to playback.
 */
package com.netease.im.chatroom.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.RoomTestBase;
import com.garrolix.config.DemoServers;
import com.netease.im.chatroom.thridparty.ChatRoomHttpClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import appserver.AppServer;

/** Q&A calls through the app's HTTP client, and the audio files MediaPlayer was given. */
public class Qa {
    /**
     * Same room id as VipChatRoomActivityTest.ROOM, so questions seeded here show up in that
     * room's tabs.
     */
    static final String ROOM = "3820009";

    static JSONObject call(String path, Object... kv) {
        HashMap<String, Object> map = new HashMap<>();
        // kv holds alternating keys and values, so an odd count throws at kv[i + 1] and a
        // non-String key throws on the cast; a repeated key keeps its last value. For call(p, "a",
        // 1, "b", "x") the body is {a=1, b=x}.
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        ChatRoomHttpClient client = ChatRoomHttpClient.getInstance();
        // The URL is turned into params first, and the map is then merged into those params.
        RequestParams params = client.getRequestParams(client.getRequestParams(DemoServers.chatRoomAPIServer() + path), map);
        params.setAsJsonContent(true);
        // A one-slot array lets the anonymous callback hand its reply back to this method.
        final String[] out = new String[1];
        client.requestPost(params, RuntimeEnvironment.getApplication(), new ChatRoomHttpClient.ChatRoomHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                out[0] = s;
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // A failure becomes a JSON body carrying only the code, so parsing below still
                // succeeds; callers that read "object" then get null.
                out[0] = "{\"code\":\"" + code + "\"}";
            }
        });
        RoomTestBase.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[0] != null;
            }
        });
        return JSON.parseObject(out[0]);
    }

    /** asker asks guest01 in the guest room; returns {id, orderNo when paid} */
    public static JSONObject ask(String asker, String content, String money) {
        return call("order/questionOrder", "newsId", "896141c7cc054ea19170d27a5d833a80", "userId", asker,
                "answerId", "guest01", "roomId", ROOM, "questionType", "2", "content", content, "money", money)
                .getJSONObject("object");
    }

    /** guest01 answers with audio stored under key, listen price money; returns the answer id */
    public static String answer(AppServer server, String questionId, String key, String money) {
        // The bytes go into the fake server before the answer refers to them by key, so a later
        // download of that key returns exactly "audio " + key.
        server.media.put(key, ("audio " + key).getBytes());
        // The reply's "object" is an array, and its first element is the new answer's id.
        return call("order/answerQuestion", "questionId", questionId, "answerUId", "guest01", "answerUrl", key,
                "money", money, "soundTimes", 5, "listenLimit", 10).getJSONArray("object").getString(0);
    }

    /** Records every file given to a MediaPlayer (each plays one second). */
    public static List<DataSource> recordPlays() {
        final List<DataSource> played = new ArrayList<>();
        // This replaces any provider set earlier, so only the list from the latest call keeps
        // filling.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        // The list is live: it grows as players are given sources after this returns, so callers
        // read it once playback has started.
        return played;
    }
}
