// Stand-in server (see StubServer): what the start asks for: the config with its splash ad and
// must-buy mode, the update check, the dad's invite code, the baby's info and the new-user gift.
package standin.server;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

class StartApi {

    StartApi(final StubServer s) {
        s.route("api.example", "/config", new StubServer.Route() {
            public Object handle(Req req) {
                return s.seed.get("config");
            }
        });
        s.route("api.example", "/app/update", new StubServer.Route() {
            public Object handle(Req req) {
                JsonElement update = s.seed.get("app_update");
                int latest = update.getAsJsonObject().get("version_code").getAsInt();
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("status", "1");
                answer.put("version", req.intParam("version", 0) < latest ? update.getAsJsonObject().get("version") : null);
                return answer;
            }
        });
        s.route("api.example", "/ad/monitor", new StubServer.Route() {
            public Object handle(Req req) {
                Map<String, Object> click = new LinkedHashMap<String, Object>(req.params);
                return s.store.insert("ad_clicks", click);
            }
        });
        s.route("api.example", "/father/code", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> mom = s.store.find("users", "invite_code", req.require("code"));
                if (mom == null) {
                    throw new ApiError(3, "邀请码不正确");
                }
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("uid", mom.get("uid"));
                answer.put("bb_birthday", mom.get("bb_birthday"));
                return answer;
            }
        });
        s.route("api.example", "/baby/info", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                user.put("bb_birthday", req.require("bb_birthday"));
                user.put("bb_sex", req.param("bb_sex"));
                user.put("bb_nickname", req.param("bb_nickname"));
                user.put("mode", req.param("mode"));
                return new LinkedHashMap<String, Object>();
            }
        });
        s.route("api.example", "/gift/status", new StubServer.Route() {
            public Object handle(Req req) {
                return s.seed.get("gift_status");
            }
        });
    }
}
