/**
 * Stand-in for the app server's question, answer and paid-listening endpoints (stubs/): asking
 * (order/questionOrder), the guest's questions (gather/myAnswer), answering and recalling, the
 * asker's questions (gather/myQuestion), the room's answers for listening with their count, and
 * the orders with their Alipay and WeChat sign data. All from the shared questions, answers and
 * orders of AppServer. The server knows who is asking for the listening list from the IM
 * stand-in's signed-in account (the request carries no user).
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.ImServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class QaApi {

    static final String MEDIA_HOST = "http://media.example/";
    /** gather/myQuestion's rows play their answers from this host (QuestionDetailViewHolder) */
    static final String CDN_HOST = "http://cdn.example/";
    static final int PAGE_SIZE = 10;
    /** a question may be answered for a day after it was asked */
    static final long ANSWER_WINDOW = 24 * 60 * 60 * 1000L;
    /** an answer may be recalled for 5 minutes */
    static final long RECALL_WINDOW = 5 * 60 * 1000L;
    static final String WX_APP_ID = "wxstandin0000001";
    static final String WX_PARTNER_ID = "1900000109";

    /** the paid-listening rows of gather/allQuestion play their answers from this host (EavesdroppedViewHolder) */
    static final String BUCKET_HOST = "http://media-bucket.example/";

    static void register(final AppServer s) {
        // roomId -> the room's shown questions, newest first, {id, content, createTime, money,
        // loginName, userImg}; an answered one also carries its first answer for the paid-listening
        // rows {answerId (the guest), answer, valueData (its listen price)}
        s.register("gather/allQuestion", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONArray list = new JSONArray();
                for (JSONObject q : shown(s, s.room(AppServer.need(params, "roomId")).getString("roomId"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", q.getString("id"));
                    row.put("content", q.getString("content"));
                    row.put("createTime", q.getLongValue("createTime"));
                    row.put("money", q.getString("money"));
                    row.put("loginName", q.getString("nickName"));
                    row.put("userImg", s.user(q.getString("userId")).getString("avatar"));
                    for (JSONObject a : s.answers) {
                        if (q.getString("id").equals(a.getString("questionId"))) {
                            row.put("answerId", a.getString("userId"));
                            row.put("answer", BUCKET_HOST + a.getString("answerUrl").substring(MEDIA_HOST.length()));
                            row.put("valueData", a.getString("money"));
                            break;
                        }
                    }
                    list.add(row);
                }
                return list;
            }
        });
        // newsId, userId (asker), answerId (the guest asked), roomId, questionType, content, money
        // -> {id, orderNo (only when money > 0: the question waits unpaid for its order)}
        s.register("order/questionOrder", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                String roomId = s.room(AppServer.need(params, "roomId")).getString("roomId");
                JSONObject asker = s.user(AppServer.need(params, "userId"));
                String guestId = s.user(AppServer.need(params, "answerId")).getString("yunId");
                double fee = number(params.get("money"));
                long now = System.currentTimeMillis();
                JSONObject q = new JSONObject(true);
                q.put("id", newId());
                q.put("roomId", roomId);
                q.put("userId", asker.getString("yunId"));
                q.put("nickName", asker.getString("name"));
                q.put("guestId", guestId);
                q.put("content", AppServer.need(params, "content"));
                q.put("money", fee > 0 ? String.format("%.2f", fee) : "0");
                q.put("createTime", now);
                q.put("endTime", now + ANSWER_WINDOW);
                q.put("status", 0);
                q.put("paid", fee <= 0);
                s.questions.add(q);
                JSONObject r = new JSONObject(true);
                r.put("id", q.getString("id"));
                if (fee > 0) {
                    r.put("orderNo", order(s, "question", asker.getString("yunId"), "questionId", q.getString("id"),
                            q.getString("money"), q.getString("content")));
                }
                return r;
            }
        });
        // roomId, answerId (the guest), status (0 open, 1 answered, 2 expired), page -> the guest's
        // questions of that status [{id, userName, userImg (the asker's), content, createTime,
        // money, status, isAnswer (1 while it may still be answered)}]
        s.register("gather/myAnswer", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                String roomId = AppServer.need(params, "roomId");
                String guestId = AppServer.need(params, "answerId");
                int status = Integer.parseInt(AppServer.need(params, "status"));
                JSONArray list = new JSONArray();
                for (JSONObject q : shown(s, roomId)) {
                    if (guestId.equals(q.getString("guestId")) && status(s, q) == status) {
                        JSONObject asker = s.users.get(q.getString("userId"));
                        JSONObject row = new JSONObject(true);
                        row.put("id", q.getString("id"));
                        row.put("userName", q.getString("nickName"));
                        row.put("userImg", asker == null ? "" : asker.getString("avatar"));
                        row.put("content", q.getString("content"));
                        row.put("createTime", q.getLongValue("createTime"));
                        row.put("money", q.getString("money"));
                        row.put("status", status);
                        row.put("isAnswer", expired(q) ? 0 : 1);
                        list.add(row);
                    }
                }
                return page(list, params.get("page"));
            }
        });
        // questionId, answerUId, answerUrl (the uploaded key), money, soundTimes, listenLimit -> [answer ids]
        s.register("order/answerQuestion", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                return answer(s, params);
            }
        });
        // as order/answerQuestion, questionId holding several ids joined by commas: one answer each
        s.register("order/answerQuestionMore", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                return answer(s, params);
            }
        });
        // id (question id), page -> the question with questionAnswerList (its answers)
        s.register("gather/answer", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONObject q = question(s, AppServer.need(params, "id"));
                JSONObject r = new JSONObject(true);
                r.put("id", q.getString("id"));
                r.put("content", q.getString("content"));
                r.put("money", q.getString("money"));
                r.put("createTime", q.getLongValue("createTime"));
                r.put("questionAnswerList", answersOf(s, q, MEDIA_HOST));
                return r;
            }
        });
        // id (answer id) -> the id; refused 5 minutes after the answer was given
        s.register("gather/recallAnswer", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                String id = AppServer.need(params, "id");
                for (Iterator<JSONObject> it = s.answers.iterator(); it.hasNext(); ) {
                    JSONObject a = it.next();
                    if (id.equals(a.getString("id"))) {
                        if (System.currentTimeMillis() - a.getLongValue("createTime") > RECALL_WINDOW) {
                            throw new AppServer.ApiException(RECALL_TOO_LATE, "超过5分钟不能撤回");
                        }
                        it.remove();
                        JSONObject q = question(s, a.getString("questionId"));
                        q.put("status", status(s, q));
                        return id;
                    }
                }
                throw new AppServer.ApiException(AppServer.NOT_FOUND, "回答不存在 " + id);
            }
        });
        // roomId, userId (asker) -> the asker's questions [{id, content, money, createTime, status,
        // nickName, userImg (the guest asked), questionAnswerList}]
        s.register("gather/myQuestion", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                String roomId = AppServer.need(params, "roomId");
                String userId = AppServer.need(params, "userId");
                JSONArray list = new JSONArray();
                for (JSONObject q : shown(s, roomId)) {
                    if (userId.equals(q.getString("userId"))) {
                        JSONObject guest = s.users.get(q.getString("guestId"));
                        JSONObject row = new JSONObject(true);
                        row.put("id", q.getString("id"));
                        row.put("content", q.getString("content"));
                        row.put("money", q.getString("money"));
                        row.put("createTime", q.getLongValue("createTime"));
                        row.put("status", status(s, q));
                        row.put("nickName", guest == null ? "" : guest.getString("name"));
                        row.put("userImg", guest == null ? "" : guest.getString("avatar"));
                        row.put("questionAnswerList", answersOf(s, q, CDN_HOST));
                        list.add(row);
                    }
                }
                return list;
            }
        });
        // roomId, page -> the room's answered questions, newest first, PAGE_SIZE a page [{id,
        // answerId and userId (the guest who answered), nickName, userImg (the guest's), content,
        // newsId, remark (the asker's name), questionAnswerList}]
        s.register("gather/listening", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONObject room = s.room(AppServer.need(params, "roomId"));
                JSONArray list = new JSONArray();
                for (JSONObject q : shown(s, room.getString("roomId"))) {
                    JSONArray answers = answersOf(s, q, MEDIA_HOST);
                    if (answers.isEmpty()) {
                        continue;
                    }
                    JSONObject guest = s.users.get(q.getString("guestId"));
                    JSONObject row = new JSONObject(true);
                    row.put("id", q.getString("id"));
                    row.put("answerId", q.getString("guestId"));
                    row.put("userId", q.getString("guestId"));
                    row.put("nickName", guest == null ? "" : guest.getString("name"));
                    row.put("userImg", guest == null ? "" : guest.getString("avatar"));
                    row.put("content", q.getString("content"));
                    row.put("newsId", room.getString("newsId"));
                    row.put("remark", q.getString("nickName"));
                    row.put("questionAnswerList", answers);
                    list.add(row);
                }
                return page(list, params.get("page"));
            }
        });
        // id (answer id) -> its listen count, one more
        s.register("gather/listeningCount", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONObject a = answer(s, AppServer.need(params, "id"));
                a.put("listenNum", a.getIntValue("listenNum") + 1);
                return a.getIntValue("listenNum");
            }
        });
        // userId, answerId (an answer) or questionId (a question's answers), fee -> {orderNo}
        s.register("order/listeningOrder", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                String userId = s.user(AppServer.need(params, "userId")).getString("yunId");
                String answerId = params.get("answerId");
                String key;
                String target;
                String subject;
                if (answerId != null && !answerId.isEmpty()) {
                    JSONObject a = answer(s, answerId);
                    key = "answerId";
                    target = a.getString("id");
                    subject = question(s, a.getString("questionId")).getString("content");
                } else {
                    JSONObject q = question(s, AppServer.need(params, "questionId"));
                    key = "questionId";
                    target = q.getString("id");
                    subject = q.getString("content");
                }
                JSONObject r = new JSONObject(true);
                r.put("orderNo", order(s, "listen", userId, key, target, AppServer.need(params, "fee"), subject));
                return r;
            }
        });
        // orderNo -> {orderInfo}: the order string Alipay's PayTask is given
        s.register("order/alipaySign", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONObject o = order(s, AppServer.need(params, "orderNo"));
                // Alipay's app order string carries app_id, biz_content and sign_type and is
                // signed with the merchant's RSA key. This stub builds three fields and appends an
                // MD5 of them instead.
                String info = "out_trade_no=" + o.getString("orderNo") + "&total_amount=" + o.getString("fee")
                        + "&subject=" + o.getString("subject");
                JSONObject r = new JSONObject(true);
                r.put("orderInfo", info + "&sign=" + md5(info));
                return r;
            }
        });
        // orderNo -> {appid, partnerid, prepayid, package, noncestr, timestamp, sign} for WeChat's PayReq
        s.register("order/wxSign", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONObject o = order(s, AppServer.need(params, "orderNo"));
                JSONObject r = new JSONObject(true);
                r.put("appid", WX_APP_ID);
                r.put("partnerid", WX_PARTNER_ID);
                r.put("prepayid", "wx" + o.getString("orderNo"));
                r.put("package", "Sign=WXPay");
                r.put("noncestr", newId());
                r.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // WeChat Pay signs the fields sorted by name, with the merchant key appended,
                // before the MD5. This stub hashes them in insertion order, with a trailing '&'
                // and no key.
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, Object> e : r.entrySet()) {
                    text.append(e.getKey()).append('=').append(e.getValue()).append('&');
                }
                r.put("sign", md5(text.toString()).toUpperCase());
                return r;
            }
        });
    }

    static final String RECALL_TOO_LATE = "100010";
    static final String NOT_ALLOWED = "100011";

    /** Stores one answer per question id of questionId (comma-separated), all from one recording. */
    private static JSONArray answer(AppServer s, Map<String, String> params) throws AppServer.ApiException {
        String answerer = AppServer.need(params, "answerUId");
        JSONObject user = s.user(answerer);
        String key = AppServer.need(params, "answerUrl");
        List<JSONObject> questions = new ArrayList<>();
        for (String id : AppServer.need(params, "questionId").split(",")) {
            JSONObject q = question(s, id.trim());
            if (!answerer.equals(q.getString("guestId")) || !q.getBooleanValue("paid")) {
                throw new AppServer.ApiException(NOT_ALLOWED, "不能回答这个问题 " + id);
            }
            if (expired(q)) {
                throw new AppServer.ApiException(NOT_ALLOWED, "问题已过期 " + id);
            }
            questions.add(q);
        }
        JSONArray ids = new JSONArray();
        for (JSONObject q : questions) {
            JSONObject a = new JSONObject(true);
            a.put("id", newId());
            a.put("questionId", q.getString("id"));
            a.put("roomId", q.getString("roomId"));
            a.put("userId", answerer);
            a.put("nickName", user.getString("name"));
            a.put("userImg", user.getString("avatar"));
            a.put("answerUrl", MEDIA_HOST + key);
            a.put("lastTime", (long) number(params.get("soundTimes")));
            a.put("money", (float) number(params.get("money")));
            a.put("listenLimit", (int) number(params.get("listenLimit")));
            a.put("listenNum", 0);
            a.put("createTime", System.currentTimeMillis());
            a.put("listeners", new JSONArray());
            s.answers.add(a);
            q.put("status", 1);
            ids.add(a.getString("id"));
        }
        return ids;
    }

    /** The question's answers as QuestionAnswerInfo rows, their audio on the given host. */
    private static JSONArray answersOf(AppServer s, JSONObject q, String host) {
        String account = ImServer.get().currentAccount();
        JSONArray list = new JSONArray();
        for (JSONObject a : s.answers) {
            if (q.getString("id").equals(a.getString("questionId"))) {
                JSONArray listeners = a.getJSONArray("listeners");
                JSONObject row = new JSONObject(true);
                row.put("id", a.getString("id"));
                row.put("answerUrl", host + a.getString("answerUrl").substring(MEDIA_HOST.length()));
                row.put("answerTime", a.getLongValue("createTime"));
                row.put("lastTime", a.getLongValue("lastTime"));
                row.put("money", a.getFloatValue("money"));
                row.put("listenLimit", a.getIntValue("listenLimit"));
                row.put("listenNum", a.getIntValue("listenNum"));
                row.put("isListen", listeners != null && listeners.contains(account) ? 1 : 0);
                row.put("serverTime", System.currentTimeMillis());
                row.put("type", 1);
                list.add(row);
            }
        }
        return list;
    }

    /** The room's questions that are shown (free or paid for), newest first. */
    private static List<JSONObject> shown(AppServer s, String roomId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : s.questions) {
            if (roomId.equals(q.getString("roomId")) && q.getBooleanValue("paid")) {
                list.add(0, q);
            }
        }
        return list;
    }

    private static boolean expired(JSONObject q) {
        return System.currentTimeMillis() > q.getLongValue("endTime");
    }

    /** 1 answered, else 2 once past its end time, else 0 open; kept in the question. */
    private static int status(AppServer s, JSONObject q) {
        int status = 0;
        for (JSONObject a : s.answers) {
            if (q.getString("id").equals(a.getString("questionId"))) {
                status = 1;
            }
        }
        if (status == 0 && expired(q)) {
            status = 2;
        }
        q.put("status", status);
        return status;
    }

    private static JSONArray page(JSONArray list, String page) {
        int p = page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
        JSONArray out = new JSONArray();
        for (int i = (p - 1) * PAGE_SIZE; i < list.size() && i < p * PAGE_SIZE; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private static JSONObject question(AppServer s, String id) throws AppServer.ApiException {
        for (JSONObject q : s.questions) {
            if (id.equals(q.getString("id"))) {
                return q;
            }
        }
        throw new AppServer.ApiException(AppServer.NOT_FOUND, "问题不存在 " + id);
    }

    private static JSONObject answer(AppServer s, String id) throws AppServer.ApiException {
        for (JSONObject a : s.answers) {
            if (id.equals(a.getString("id"))) {
                return a;
            }
        }
        throw new AppServer.ApiException(AppServer.NOT_FOUND, "回答不存在 " + id);
    }

    private static String order(AppServer s, String type, String userId, String key, String target, String fee,
                                String subject) {
        JSONObject o = new JSONObject(true);
        o.put("orderNo", newId());
        o.put("type", type);
        o.put("userId", userId);
        o.put(key, target);
        o.put("fee", fee);
        o.put("subject", subject);
        o.put("paid", false);
        s.orders.put(o.getString("orderNo"), o);
        return o.getString("orderNo");
    }

    private static JSONObject order(AppServer s, String orderNo) throws AppServer.ApiException {
        JSONObject o = s.orders.get(orderNo);
        if (o == null) {
            throw new AppServer.ApiException(AppServer.NOT_FOUND, "订单不存在 " + orderNo);
        }
        return o;
    }

    private static double number(String text) {
        return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
