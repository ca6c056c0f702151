// Stand-in server (see StubServer): accounts. Login with user name (or mobile) and password, the
// 4-digit SMS codes of registration and password reset (printed, since no SMS goes out), phone
// registration, device binding, the baby info a login syncs up, and the country list; QQ and Weibo
// sign-ins (an account is made when the user picks a name) and binding a phone on the user centre
// (user.api.example, https, which answers {"msg": "ok" or the reason}); the profile: the avatar
// (the uploaded picture is kept and served back), the city and the account binding page.
package standin.server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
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
                sendCode(s, phone, req.param("ccode"));
                return new LinkedHashMap<String, Object>();
            }
        };
        s.route("api.example", "/register/send_code", sendCode);
        s.route("api.example", "/send/code", sendCode);
        // 找回密码的另一个入口（PhoneVerifyActivity）
        s.route("api.example", "/phone/send", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String phone = req.require("cellphone");
                if (s.store.find("users", "mobile", phone) == null) {
                    throw new ApiError(21, "该手机号未注册");
                }
                sendCode(s, phone, req.param("ccode"));
                return new LinkedHashMap<String, Object>();
            }
        });
        s.route("user.api.example", "/phone/send", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                sendCode(s, req.require("cellphone"), req.param("ccode"));
                return centreAnswer("ok");
            }
        });
        s.route("user.api.example", "/phone/bind", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                String phone = req.require("cellphone");
                if (!codeMatches(s, phone, req.param("vcode"))) {
                    return centreAnswer("验证码不正确");
                }
                Map<String, Object> user = s.store.find("users", "username", req.param("username"));
                if (user == null) {
                    return centreAnswer("用户不存在");
                }
                user.put("mobile", phone);
                Map<String, Object> answer = centreAnswer("ok");
                answer.put("qq", user.get("qq_name"));
                answer.put("sina", user.get("weibo_name"));
                return answer;
            }
        });
        s.route("api.example", "/qq/login", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.find("users", "qq_openid", req.require("openid"));
                if (user == null) {
                    throw new ApiError(30, "请先设置用户名");
                }
                return loginUser(s, user);
            }
        });
        s.route("api.example", "/qq/register", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return registerThirdParty(s, req, "qq_openid", req.require("openid"));
            }
        });
        s.route("api.example", "/weibo/login", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.find("users", "weibo_uid", req.require("weibo_uid"));
                if (user == null) {
                    throw new ApiError(30, "请先设置用户名");
                }
                return loginUser(s, user);
            }
        });
        s.route("api.example", "/weibo/register", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                return registerThirdParty(s, req, "weibo_uid", req.require("weibo_uid"));
            }
        });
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
                Map<String, Object> user = newUser(s, name);
                user.put("password", req.require("password"));
                user.put("mobile", req.require("phonenumber"));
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
        s.route("api.example", "/upload/avatar", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                Map<String, Object> avatar = new LinkedHashMap<String, Object>();
                avatar.put("uid", user.get("uid"));
                avatar.put("picture", filePart(req.body));
                s.store.insert("avatars", avatar);
                String url = "http://api.example/avatar?id=" + avatar.get("id");
                user.put("avatar", url);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("url", url);
                return answer;
            }
        });
        s.route("api.example", "/avatar", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> avatar = s.store.find("avatars", "id", req.param("id"));
                if (avatar == null) {
                    throw new ApiError(1, "没有这个头像");
                }
                return avatar.get("picture");
            }
        });
        s.route("api.example", "/confirm/userinfo", new StubServer.Route() {
            public Object handle(Req req) throws ApiError {
                Map<String, Object> user = s.store.user(req);
                user.put("cityname", req.require("cityname"));
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("cityname", user.get("cityname"));
                return answer;
            }
        });
        // 账号绑定: a code for the logged-in user, with which the app opens the bind page; the app
        // reads {"code": "200", "result": {"code": ..}} or a "msg", so the answer is sent bare.
        s.route("api.example", "/uc/bind_check", new StubServer.Route() {
            public Object handle(Req req) {
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                try {
                    Map<String, Object> code = new LinkedHashMap<String, Object>();
                    code.put("uid", String.valueOf(s.store.user(req).get("uid")));
                    code.put("code", Long.toHexString(random.nextLong()));
                    answer.put("code", "200");
                    answer.put("result", s.store.insert("uc_codes", code));
                } catch (ApiError e) {
                    answer.put("code", "401");
                    answer.put("msg", e.getMessage());
                }
                return new StubServer.Page(new Gson().toJson(answer));
            }
        });
        // The bind page (or, once bound, the bound page) of the code's user: what is bound.
        StubServer.Route bindPage = new StubServer.Route() {
            public Object handle(Req req) {
                Map<String, Object> code = s.store.find("uc_codes", "code", req.param("code"));
                if (code == null || !code.get("uid").equals(req.param("uid"))) {
                    return WebApi.page("账号绑定", "链接已失效，请返回重新打开。");
                }
                Map<String, Object> user = s.store.find("users", "uid", code.get("uid"));
                return WebApi.page("账号绑定", "手机：" + bound(user.get("mobile")) + "；QQ：" + bound(user.get("qq_name"))
                        + "；微博：" + bound(user.get("weibo_name")));
            }
        };
        s.route("api.example", "/uc/bind", bindPage);
        s.route("api.example", "/uc/bound", bindPage);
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
     * "Sends" a new 4-digit code to the phone: keeps it (with the country code it went to) and
     * prints it.
     */
    private void sendCode(StubServer s, String phone, String ccode) {
        String code = String.format("%04d", random.nextInt(10000));
        s.store.delete("sms_codes", "phone", phone);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("phone", phone);
        row.put("code", code);
        row.put("ccode", ccode);
        s.store.insert("sms_codes", row);
        System.out.println("[stub] SMS code for " + ccode + " " + phone + ": " + code);
    }

    /**
     * The code last sent to the phone must match (registration checks it twice: verify, then
     * register).
     */
    private static void checkCode(StubServer s, Req req) throws ApiError {
        if (!codeMatches(s, req.require("phonenumber"), req.require("vcode"))) {
            throw new ApiError(23, "验证码不正确");
        }
    }

    private static boolean codeMatches(StubServer s, String phone, String code) {
        Map<String, Object> row = s.store.find("sms_codes", "phone", phone);
        return row != null && row.get("code").equals(code);
    }

    /**
     * A new user with the next uid.
     */
    private static Map<String, Object> newUser(StubServer s, String name) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("username", name);
        user.put("nickname", name);
        int uid = 1000;
        for (Map<String, Object> other : s.store.list("users")) {
            uid = Math.max(uid, Integer.parseInt(String.valueOf(other.get("uid"))));
        }
        user.put("uid", String.valueOf(uid + 1));
        return s.store.insert("users", user);
    }

    /**
     * The name a QQ or Weibo user picked makes the account (idField: the platform's id), and logs
     * it in. A name in use is answered with status 61607, as the app's name screen expects.
     */
    private static Map<String, Object> registerThirdParty(StubServer s, Req req, String idField, String id)
            throws ApiError {
        String name = req.require("username");
        if (s.store.find("users", "username", name) != null) {
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("status", "61607");
            return answer;
        }
        Map<String, Object> user = s.store.find("users", idField, id);
        if (user == null) {
            user = newUser(s, name);
            user.put(idField, id);
        }
        return loginUser(s, user);
    }

    /**
     * The file of a one-part multipart/form-data body: what lies between the part's headers and
     * the closing boundary.
     */
    static byte[] filePart(byte[] body) throws ApiError {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        int start = text.indexOf("\r\n\r\n");
        if (lineEnd < 0 || start < 0) {
            throw new ApiError(2, "缺少文件");
        }
        int end = text.lastIndexOf("\r\n" + text.substring(0, lineEnd));
        if (end < start + 4) {
            throw new ApiError(2, "缺少文件");
        }
        return Arrays.copyOfRange(body, start + 4, end);
    }

    private static String bound(Object name) {
        return name == null ? "未绑定" : String.valueOf(name);
    }

    /**
     * The user centre's answer: msg "ok", or why not.
     */
    private static Map<String, Object> centreAnswer(String msg) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("msg", msg);
        return answer;
    }
}
