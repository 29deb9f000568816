package com.netease.im.chatroom.activity;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrolix.RoomTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The question and answer endpoints agree with each other (DESIGN §5). */
public class QaApiTest extends RoomTestBase {

    private static List<String> ids(JSONArray rows) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            ids.add(rows.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    private static List<String> guestTab(int status) {
        return ids(Qa.call("gather/myAnswer", "roomId", Qa.ROOM, "answerId", "guest01", "status", status, "page", 1)
                .getJSONArray("object"));
    }

    private static JSONArray answersOf(String questionId) {
        return Qa.call("gather/answer", "id", questionId, "page", 1).getJSONObject("object").getJSONArray("questionAnswerList");
    }

    private static JSONArray listening() {
        return Qa.call("gather/listening", "roomId", Qa.ROOM, "page", 1).getJSONArray("object");
    }

    @Test
    public void askedQuestionShowsToAskerGuestAndWallButAPaidOneWaitsForItsOrder() {
        String free = Qa.ask("demo02", "免费的问题会马上出现吗？", "0").getString("id");
        assertNotNull(Qa.ask("demo02", "付费的问题要等支付以后", "5").getString("orderNo"));
        assertEquals(ids(Qa.call("gather/myQuestion", "roomId", Qa.ROOM, "userId", "demo02").getJSONArray("object")),
                singletonList(free));
        assertEquals(singletonList(free), guestTab(0));
        assertTrue(ids(Qa.call("gather/allQuestion", "roomId", Qa.ROOM).getJSONArray("object")).contains(free));
    }

    @Test
    public void answerShowsInDetailsListeningAndAnsweredTabUntilRecalled() {
        String q = Qa.ask("demo02", "回答以后在哪里能看到？", "0").getString("id");
        String a = Qa.answer(server, q, "ans", "1");
        JSONObject detail = answersOf(q).getJSONObject(0);
        assertEquals(a, detail.getString("id"));
        assertEquals("http://media.example/ans", detail.getString("answerUrl"));
        assertEquals(a, listening().getJSONObject(0).getJSONArray("questionAnswerList").getJSONObject(0).getString("id"));
        assertEquals(singletonList(q), guestTab(1));

        assertEquals("000000", Qa.call("gather/recallAnswer", "id", a).getString("code"));
        assertEquals(0, answersOf(q).size());
        assertEquals(0, listening().size());
        assertEquals(singletonList(q), guestTab(0));
    }

    @Test
    public void recallAfterFiveMinutesAndAnswersToExpiredQuestionsAreRefused() {
        String q = Qa.ask("demo02", "五分钟以后还能撤回吗？", "0").getString("id");
        String a = Qa.answer(server, q, "late", "0");
        server.answers.get(0).put("createTime", System.currentTimeMillis() - 5 * 60 * 1000 - 1000);
        assertNotEquals("000000", Qa.call("gather/recallAnswer", "id", a).getString("code"));
        assertEquals(1, answersOf(q).size());

        String old = Qa.ask("demo02", "过期的问题还能回答吗？", "0").getString("id");
        server.questions.get(1).put("endTime", System.currentTimeMillis() - 1);
        assertEquals(singletonList(old), guestTab(2));
        assertNotEquals("000000", Qa.call("order/answerQuestion", "questionId", old, "answerUId", "guest01",
                "answerUrl", "x").getString("code"));
    }
}
