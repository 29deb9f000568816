/**
 * Stand-in for the app server's invitation endpoint (stubs/): stores a user's invitation of an IM
 * friend into a room, in the invitee's user record (users[yunId].invitations).
 */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class InviteApi {

    static void register(final AppServer s) {
        // roomId, userId (who invites), yunId (the invited friend), remark (may be empty) -> the stored invitation
        s.register("gather/invitationGuest", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONObject invitation = new JSONObject(true);
                invitation.put("roomId", s.room(AppServer.need(params, "roomId")).getString("roomId"));
                invitation.put("userId", s.user(AppServer.need(params, "userId")).getString("yunId"));
                JSONObject invitee = s.user(AppServer.need(params, "yunId"));
                invitation.put("yunId", invitee.getString("yunId"));
                invitation.put("remark", params.get("remark"));
                invitation.put("createTime", System.currentTimeMillis());
                JSONArray inbox = invitee.getJSONArray("invitations");
                if (inbox == null) {
                    inbox = new JSONArray();
                    invitee.put("invitations", inbox);
                }
                inbox.add(invitation);
                return invitation;
            }
        });
    }
}
