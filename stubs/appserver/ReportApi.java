/**
 * Stand-in for the app server's report endpoint (stubs/): stores a user's report of a room.
 */
package appserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class ReportApi {

    static void register(final AppServer s) {
        // userId, content, relationId (the room), type, remark, reportObject -> the stored report
        s.register("gather/reportAdd", new AppServer.Endpoint() {
            @Override
            public Object handle(Map<String, String> params) throws AppServer.ApiException {
                JSONObject report = new JSONObject(true);
                report.put("id", String.valueOf(s.reports.size() + 1));
                report.put("userId", AppServer.need(params, "userId"));
                report.put("content", AppServer.need(params, "content"));
                report.put("relationId", s.room(AppServer.need(params, "relationId")).getString("roomId"));
                report.put("type", params.get("type"));
                report.put("remark", params.get("remark"));
                report.put("reportObject", params.get("reportObject"));
                report.put("createTime", System.currentTimeMillis());
                s.reports.add(report);
                return report;
            }
        });
    }
}
