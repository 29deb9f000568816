/**
 * Stand-in for the app server's room endpoints (stubs/): room list, message count, entering a
 * news item's room, a room's guests and the online-number update.
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.ImServer;

import java.util.Map;

class RoomApi {

    static void register(final AppServer s) {
        // newsId -> [{roomId, roomName, creator, onlineNumber}] of the news item's chat rooms
        s.register("gather/roomList", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONArray list = new JSONArray();
                for (Object roomId : s.newsItem(AppServer.need(params, "newsId")).getJSONArray("rooms")) {
                    JSONObject room = s.room((String) roomId);
                    JSONObject row = new JSONObject(true);
                    row.put("roomId", room.getString("roomId"));
                    row.put("roomName", room.getString("roomName"));
                    row.put("creator", room.getString("creator"));
                    row.put("onlineNumber", room.getIntValue("onlineNumber"));
                    list.add(row);
                }
                return list;
            }
        });
        // newsId -> the number of messages sent in the news item's chat rooms (from the IM stand-in)
        s.register("gather/msgCount", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                int count = 0;
                for (Object roomId : s.newsItem(AppServer.need(params, "newsId")).getJSONArray("rooms")) {
                    count += ImServer.get().messageCount((String) roomId);
                }
                return count;
            }
        });
        // newsId -> {roomId, hasTest, room, rbtList}: the news item's first chat room and, when it
        // has test groups, those groups with their accounts
        s.register("gather/intoRoom", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONObject item = s.newsItem(AppServer.need(params, "newsId"));
                JSONObject room = s.room(item.getJSONArray("rooms").getString(0));
                JSONArray groups = new JSONArray();
                JSONArray testGroups = item.getJSONArray("testGroups");
                if (testGroups != null) {
                    for (Object o : testGroups) {
                        JSONObject g = (JSONObject) o;
                        JSONArray accounts = new JSONArray();
                        for (Object yunId : g.getJSONArray("userList")) {
                            JSONObject u = s.user((String) yunId);
                            JSONObject a = new JSONObject(true);
                            a.put("loginname", u.getString("name"));
                            a.put("yunId", u.getString("yunId"));
                            a.put("token", u.getString("token"));
                            a.put("sex", u.getIntValue("sex"));
                            accounts.add(a);
                        }
                        JSONObject group = new JSONObject(true);
                        group.put("groupName", g.getString("groupName"));
                        group.put("userList", accounts);
                        groups.add(group);
                    }
                }
                JSONObject r = new JSONObject(true);
                r.put("roomId", room.getString("roomId"));
                r.put("hasTest", !groups.isEmpty());
                r.put("room", room);
                r.put("rbtList", groups);
                return r;
            }
        });
        // roomId -> [{yunId, nickName, sex, avatar}] of the room's guests
        s.register("guest/list", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONArray list = new JSONArray();
                JSONArray guests = s.room(AppServer.need(params, "roomId")).getJSONArray("guests");
                if (guests != null) {
                    for (Object yunId : guests) {
                        JSONObject u = s.user((String) yunId);
                        JSONObject g = new JSONObject(true);
                        g.put("yunId", u.getString("yunId"));
                        g.put("nickName", u.getString("name"));
                        g.put("sex", u.getIntValue("sex"));
                        g.put("avatar", u.getString("avatar"));
                        list.add(g);
                    }
                }
                return list;
            }
        });
        // roomId with onlineNumber (sets it) or type "add"/"del" (one more/less) -> the new number
        s.register("gather/updateOnlineNumber", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONObject room = s.room(AppServer.need(params, "roomId"));
                int number = room.getIntValue("onlineNumber");
                String set = params.get("onlineNumber");
                if (set != null && !set.isEmpty()) {
                    number = Integer.parseInt(set);
                } else if ("add".equals(params.get("type"))) {
                    number++;
                } else if ("del".equals(params.get("type"))) {
                    number = Math.max(0, number - 1);
                }
                room.put("onlineNumber", number);
                return number;
            }
        });
    }
}
