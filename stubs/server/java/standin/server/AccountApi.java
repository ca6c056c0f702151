// Stand-in server (see StubServer): accounts. Login with user name (or mobile) and password, the
// 4-digit SMS codes of registration and password reset (printed, since no SMS goes out), phone
// registration, device binding, the baby info a login syncs up, and the country list.
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class AccountApi {

    private final Random random = new Random();

    AccountApi(final StubServer s) {
        s.route("api.example", "/login", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String name = req.require("username");
                Map<String, Object> user = s.store.find("users", "username", name);
                if (user == null) {
                    user = s.store.find("users", "mobile", name);
                }
                if (user == null) {
                    throw new ApiError(10, "用户不存在");
                }
                if (!String.valueOf(user.get("password")).equals(req.require("password"))) {
                    throw new ApiError(11, "密码错误");
                }
                return loginUser(s, user);
            }
        });
        StubServer.Route sendCode = new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String phone = req.require("phonenumber");
                boolean registered = s.store.find("users", "mobile", phone) != null;
                if ("reg".equals(req.param("type")) && registered) {
                    throw new ApiError(20, "该手机号已注册");
                }
                if ("repass".equals(req.param("type")) && !registered) {
                    throw new ApiError(21, "该手机号未注册");
                }
                String code = String.format("%04d", random.nextInt(10000));
                s.store.delete("sms_codes", "phone", phone);
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("phone", phone);
                row.put("code", code);
                s.store.insert("sms_codes", row);
                System.out.println("[stub] SMS code for " + phone + ": " + code);
                return new LinkedHashMap<String, Object>();
            }
        };
        s.route("api.example", "/register/send_code", sendCode);
        s.route("api.example", "/send/code", sendCode);
        s.route("api.example", "/register/verify_code", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                checkCode(s, req);
                return new LinkedHashMap<String, Object>();
            }
        });
        s.route("api.example", "/phone/register", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                checkCode(s, req);
                String name = req.require("username");
                if (s.store.find("users", "username", name) != null) {
                    throw new ApiError(22, "用户名已被使用");
                }
                Map<String, Object> user = new LinkedHashMap<String, Object>();
                user.put("username", name);
                user.put("password", req.require("password"));
                user.put("mobile", req.require("phonenumber"));
                user.put("nickname", name);
                int uid = 1000;
                for (Map<String, Object> other : s.store.list("users")) {
                    uid = Math.max(uid, Integer.parseInt(String.valueOf(other.get("uid"))));
                }
                user.put("uid", String.valueOf(uid + 1));
                s.store.insert("users", user);
                return loginUser(s, user);
            }
        });
        s.route("api.example", "/reset/password", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                checkCode(s, req);
                Map<String, Object> user = s.store.find("users", "mobile", req.require("phonenumber"));
                if (user == null) {
                    throw new ApiError(21, "该手机号未注册");
                }
                user.put("password", req.require("password"));
                return new LinkedHashMap<String, Object>();
            }
        });
        StubServer.Route syncBaby = new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                user.put("bb_birthday", req.param("bb_birthday"));
                user.put("bb_sex", req.param("bb_sex"));
                user.put("bb_nickname", req.param("bb_nickname"));
                user.put("mode", req.param("mode"));
                return new LinkedHashMap<String, Object>();
            }
        };
        s.route("api.example", "/sync/user_info", syncBaby);
        s.route("api.example", "/sync/baby_info", syncBaby);
        s.route("api.example", "/bind/device", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                user.put("bind", "1");
                user.put("deviceid", req.require("deviceid"));
                return new LinkedHashMap<String, Object>();
            }
        });
        s.route("api.example", "/zone/list", new StubServer.Route() {
            public Object handle(Req req) {
                return s.seed.get("account_countries");
            }
        });
    }

    /**
     * A new session for the user, answered as the app's LoginUserBean.
     */
    private static Map<String, Object> loginUser(StubServer s, Map<String, Object> user) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", "1");
        answer.put("uid", String.valueOf(user.get("uid")));
        answer.put("hash", s.store.login(user));
        answer.put("username", user.get("username"));
        answer.put("pic", user.get("avatar"));
        answer.put("credit", "0");
        answer.put("login_type", "password");
        answer.put("login_type_desc", "账号密码");
        answer.put("bb_nickname", user.get("bb_nickname"));
        answer.put("bb_sex", user.get("bb_sex"));
        answer.put("bb_birthday", user.get("bb_birthday"));
        answer.put("cityname", user.get("cityname"));
        answer.put("mode", user.get("mode"));
        answer.put("bind", user.get("bind") == null ? "0" : user.get("bind"));
        return answer;
    }

    /**
     * The code last sent to the phone must match (registration checks it twice: verify, then
     * register).
     */
    private static void checkCode(StubServer s, Req req) throws ApiError {
        String phone = req.require("phonenumber");
        Map<String, Object> row = s.store.find("sms_codes", "phone", phone);
        if (row == null || !row.get("code").equals(req.require("vcode"))) {
            throw new ApiError(23, "验证码不正确");
        }
    }
}
