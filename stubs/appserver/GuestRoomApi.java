/**
 * Stand-in for the app server's guest-room endpoints (stubs/): entering a news item's guest
 * interaction room, its past guest rooms, and the creator's change of a room's end time and notice.
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class GuestRoomApi {

    static final String NOT_CREATOR = "100004";

    static void register(final AppServer s) {
        // newsId, userId -> {nowTime, isGuest, newCreatUserId, room}: the news item's guest room;
        // isGuest (a visitor, who may not speak) is true when userId is not one of the room's guests
        s.register("guest/intoGuestRoom", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONObject item = s.newsItem(AppServer.need(params, "newsId"));
                String userId = AppServer.need(params, "userId");
                String roomId = item.getString("guestRoom");
                if (roomId == null) {
                    throw new AppServer.ApiException(AppServer.NOT_FOUND, "没有嘉宾室");
                }
                JSONObject room = s.room(roomId);
                JSONArray guests = room.getJSONArray("guests");
                JSONObject r = new JSONObject(true);
                r.put("nowTime", System.currentTimeMillis());
                r.put("isGuest", guests == null || !guests.contains(userId));
                r.put("newCreatUserId", room.getString("creator"));
                r.put("room", room);
                return r;
            }
        });
        // newsId -> [{roomId, userStr, startTime, endTime}] of the news item's guest rooms that have
        // ended, the last listed first
        s.register("guest/historyRoom", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                String newsId = s.newsItem(AppServer.need(params, "newsId")).getString("newsId");
                long now = System.currentTimeMillis();
                JSONArray list = new JSONArray();
                for (JSONObject room : s.rooms.values()) {
                    JSONArray guests = room.getJSONArray("guests");
                    if (guests == null || !newsId.equals(room.getString("newsId")) || room.getLongValue("endTime") >= now) {
                        continue;
                    }
                    StringBuilder names = new StringBuilder();
                    for (Object yunId : guests) {
                        names.append(names.length() == 0 ? "" : "、").append(s.user((String) yunId).getString("name"));
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("roomId", room.getString("roomId"));
                    row.put("userStr", names.toString());
                    row.put("startTime", room.getLongValue("startTime"));
                    row.put("endTime", room.getLongValue("endTime"));
                    list.add(0, row);
                }
                return list;
            }
        });
        // roomId, userId (the room's creator), endTimes (ms), notice -> the changed room
        s.register("guest/updateRoomTime", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONObject room = s.room(AppServer.need(params, "roomId"));
                if (!AppServer.need(params, "userId").equals(room.getString("creator"))) {
                    throw new AppServer.ApiException(NOT_CREATOR, "只有创建者可以修改时间");
                }
                room.put("endTime", Long.parseLong(AppServer.need(params, "endTimes")));
                room.put("notice", AppServer.need(params, "notice"));
                return room;
            }
        });
    }
}
