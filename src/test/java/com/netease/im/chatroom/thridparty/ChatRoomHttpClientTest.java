/*
 * Calls the ChatRoomHttpClient singleton against the local app server held in server and checks
 * what reaches the callbacks: the room list with online counts, parsed questions, failure codes,
 * GET and JSON-POST lists, task cancellation and a file download. Each request gets a fresh
 * callback from callback(), which clears the shared got array; await() waits until got[0] is
 * filled. Because got is shared, only one request may be outstanding at a time, and each must be
 * awaited before the next callback is made.
 */
package com.netease.im.chatroom.thridparty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.RoomTestBase;
import com.garrolix.config.DemoServers;
import com.netease.im.chatroom.module.VipChatRoomQuestion;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ChatRoomHttpClientTest extends RoomTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * got[0] holds either the success value or the Integer failure code, got[1] only the failure
     * message; a success whose value is null would leave got[0] null and never end await.
     */
    private final Object[] got = new Object[2]; // value or failure code, message

    private <T> ChatRoomHttpClient.ChatRoomHttpCallback<T> callback() {
        // Cleared here so await cannot pick up the previous request's result.
        got[0] = got[1] = null;
        return new ChatRoomHttpClient.ChatRoomHttpCallback<T>() {
            @Override
            public void onSuccess(T t) {
                got[0] = t;
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                got[0] = code;
                got[1] = errorMsg;
            }
        };
    }

    /**
     * Returns the value or the boxed code, so tests either cast it or compare it with an int.
     */
    private Object await() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        return got[0];
    }

    private ChatRoomHttpClient client() {
        return ChatRoomHttpClient.getInstance();
    }

    @Test
    public void roomListAndQuestionWall() throws Exception {
        // Raising the seeded room's onlineNumber to 7 shows that getOnlineUserCount comes from the
        // server's room record.
        server.room("5040335").put("onlineNumber", 7);
        client().fetchChatRoomList("896141c7cc054ea19170d27a5d833a80", this.<List<ChatRoomInfo>>callback(), context);
        List<ChatRoomInfo> rooms = (List<ChatRoomInfo>) await();
        assertEquals(2, rooms.size());
        assertEquals("5040335", rooms.get(1).getRoomId());
        assertEquals("新闻讨论二厅", rooms.get(1).getName());
        assertEquals(7, rooms.get(1).getOnlineUserCount());

        JSONObject q = new JSONObject();
        q.put("roomId", "3820009");
        q.put("content", "经济会好吗");
        q.put("createTime", 1735689600000L);
        q.put("money", "1.50");
        q.put("userId", "demo02");
        q.put("paid", true);
        // Added straight into server state: money stays the string "1.50", and createTime comes
        // back as a Date with the same milliseconds.
        server.questions.add(q);
        client().fetchQuestionsList("3820009", this.<List<VipChatRoomQuestion>>callback(), context);
        List<VipChatRoomQuestion> wall = (List<VipChatRoomQuestion>) await();
        assertEquals("经济会好吗", wall.get(0).getContent());
        assertEquals("1.50", wall.get(0).getMoney());
        assertEquals(1735689600000L, wall.get(0).getCreateTime().getTime());
    }

    @Test
    public void serverErrorsReachTheCallback() {
        server.news.clear();
        // With all news cleared and no news id, the client reports -1 instead of an HTTP-style
        // code.
        client().fetchChatRoomList(null, this.<List<ChatRoomInfo>>callback(), context);
        assertEquals(-1, await());

        HashMap<String, Object> value = new HashMap<>();
        value.put("roomId", "nosuchroom");
        // getQuestionList takes the full URL, parameters and element class; an unknown room
        // reaches onFailed as 400 with a message naming the room.
        client().getQuestionList(DemoServers.chatRoomAPIServer() + "guest/list", this.<List>callback(), value, context, JSONObject.class);
        assertEquals(400, await());
        assertTrue(((String) got[1]).contains("nosuchroom"));

        // Points chatroom.api at port 1 on localhost, where nothing is expected to listen; the
        // client reports that as 404.
        System.setProperty("chatroom.api", "http://localhost:1/");
        client().fetchQuestionsList("3820009", this.<List<VipChatRoomQuestion>>callback(), context);
        assertEquals(404, await());
    }

    @Test
    public void listsAsGetAndJsonPost() {
        HashMap<String, Object> value = new HashMap<>();
        value.put("roomId", "3820009");
        client().getQuestionList(DemoServers.chatRoomAPIServer() + "guest/list", this.<List>callback(), value, context, JSONObject.class);
        List<JSONObject> guests = (List<JSONObject>) await();
        assertEquals("guest01", guests.get(0).getString("yunId"));

        // Same URL and parameters through getQuestionLists with the trailing flag true, which the
        // test names a JSON POST; it still yields the room's 2 guest rows.
        client().getQuestionLists(DemoServers.chatRoomAPIServer() + "guest/list", this.<List>callback(), value, context, JSONObject.class, true);
        assertEquals(2, ((List) await()).size());
    }

    @Test
    public void taskKeysCancelRequestsAndFinishedOnesAreDropped() {
        final String done = client().requestGet(client().getRequestParams(DemoServers.chatRoomAPIServer() + "gather/msgCount"), context,
                this.<String>callback());
        await();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // taskQuen is private and read by reflection; the key is dropped after the request
                // completes, so the test waits for it rather than checking once.
                return !ReflectionHelpers.<Map<String, ?>>getField(client(), "taskQuen").containsKey(done);
            }
        });

        ChatRoomHttpClient.ChatRoomHttpCallback<String> cb = callback();
        String key = client().requestGet(client().getRequestParams(DemoServers.chatRoomAPIServer() + "gather/msgCount"), context, cb);
        // Cancelling a pending request by its key makes its callback fail with 400.
        client().removeSingleTask(key);
        assertEquals(400, await());

        callback();
        client().requestPost(client().getRequestParams(DemoServers.chatRoomAPIServer() + "gather/msgCount"), context,
                this.<String>callback());
        // removeAllTask cancels the pending POST too, again reported as 400.
        client().removeAllTask();
        assertEquals(400, await());
    }

    @Test
    public void fileDownloadFromTheMediaHost() throws Exception {
        byte[] audio = {1, 2, 3, 4};
        server.media.put("answer1.amr", audio);
        // The media.example host reaches the app server through the JVM's proxy setting and is
        // answered from server.media by key, so the saved file must match byte for byte; an
        // unknown key gives 404.
        client().requestFileGet("answer1.amr", "http://media.example/answer1.amr", this.<File>callback(), null, context);
        File file = (File) await();
        assertArrayEquals(audio, Files.readAllBytes(file.toPath()));

        client().requestFileGet("gone.amr", "http://media.example/gone.amr", this.<File>callback(), null, context);
        assertEquals(404, await());
    }
}
