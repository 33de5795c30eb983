package backend.agent;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The agent backend stand-in's calls for accounts (register, SMS codes, passwords, mobile changes) and push client ids (see AgentBackend).
 * SMS sending is a stand-in: the code "sent" is kept per number and purpose, for a test to read with sentCode.
 * The parameters come under the ServerApi names the app fills them in, which are not always what they hold:
 * sendSMSCode(type = mobile, code = purpose), authSMSCode(type = mobile, code), regist(..., type = SMS code),
 * resetPassword(mobile = regId, msg_code = mobile, password, user_idcard = SMS code, status = token),
 * modifyNewMobile(user_idcard = regId, msg_code = old mobile, status1 = new mobile, msg_code1 = its code,
 * status2 = token of the old number, user_mobile = token of the new one).
 */
public final class AccountRoutes {
    /** SMS purposes as the screens send them: register, the own (registered) number, a new number. */
    static final String SMS_REGIST = "1";
    static final String SMS_OWN = "2";
    static final String SMS_NEW = "3";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** mobile + "/" + purpose -> the code last sent. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** token from authSMSCode -> mobile + "/" + purpose of the code it proved. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** push client id -> mobile of the session that posted it ("" without one). */
    private static final Map<String, String> CLIENT_IDS = new ConcurrentHashMap<>();

    private AccountRoutes() {
    }

    static void register(Map<String, AgentBackend.Route> routes) {
        routes.put("I225010", AccountRoutes::sendSMSCode);
        routes.put("I225011", AccountRoutes::authSMSCode);
        routes.put("I170201", AccountRoutes::regist);
        routes.put("I170501", AccountRoutes::resetPassword);
        routes.put("I110104", AccountRoutes::modifyNewMobile);
        routes.put("I170601", AccountRoutes::postClientId);
    }

    /** The code the SMS stand-in last "sent" to this number for this purpose, or null. */
    public static String sentCode(String mobile, String purpose) {
        return CODES.get(mobile + "/" + purpose);
    }

    /** The mobile of the session that posted this push client id ("" without a session), or null if never posted. */
    public static String clientIdOwner(String clientId) {
        return CLIENT_IDS.get(clientId);
    }

    /** I225010: a 6-digit code for a number: to register it must be free, for "2" registered, for "3" free. */
    private static JsonObject sendSMSCode(AgentBackend.Request req) throws AgentBackend.Failure {
        String mobile = req.param("type");
        String purpose = req.param("code");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new AgentBackend.Failure("手机号格式错误");
        }
        boolean registered = AgentBackend.store().account(mobile) != null;
        if (SMS_OWN.equals(purpose)) {
            if (!registered) {
                throw new AgentBackend.Failure("该手机号未注册");
            }
        } else if (SMS_REGIST.equals(purpose) || SMS_NEW.equals(purpose)) {
            if (registered) {
                throw new AgentBackend.Failure("该手机号已注册");
            }
        } else {
            throw new AgentBackend.Failure("未知的验证码类型");
        }
        CODES.put(mobile + "/" + purpose, String.format("%06d", RANDOM.nextInt(1000000)));
        return new JsonObject();
    }

    /** I225011: a code sent to the number proves it; the answer carries a token for the next step. */
    private static JsonObject authSMSCode(AgentBackend.Request req) throws AgentBackend.Failure {
        String mobile = req.param("type");
        String code = req.param("code");
        for (String purpose : new String[]{SMS_OWN, SMS_NEW, SMS_REGIST}) {
            if (code != null && code.equals(sentCode(mobile, purpose))) {
                byte[] b = new byte[16];
                RANDOM.nextBytes(b);
                String token = AgentBackend.hex(b);
                TOKENS.put(token, mobile + "/" + purpose);
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                return data;
            }
        }
        throw new AgentBackend.Failure("验证码错误");
    }

    /** I170201: a free number with the code sent to it for registering becomes an account. */
    private static JsonObject regist(AgentBackend.Request req) throws AgentBackend.Failure {
        String mobile = req.param("mobile");
        String password = req.param("password");
        if (password == null || password.isEmpty()) {
            throw new AgentBackend.Failure("密码不能为空");
        }
        checkCode(mobile, SMS_REGIST, req.param("type"));
        try {
            AgentBackend.store().addAccount(mobile, password, "");
        } catch (IllegalArgumentException e) {
            throw new AgentBackend.Failure("该手机号已注册");
        }
        CODES.remove(mobile + "/" + SMS_REGIST);
        return new JsonObject();
    }

    /** I170501: a registered number with its code and token (and the regId, when the app sends one) gets a new password. */
    private static JsonObject resetPassword(AgentBackend.Request req) throws AgentBackend.Failure {
        String mobile = req.param("msg_code");
        String password = req.param("password");
        AgentBackend.Account a = AgentBackend.store().account(mobile);
        if (a == null) {
            throw new AgentBackend.Failure("该手机号未注册");
        }
        String regId = req.param("mobile");
        if (regId != null && !regId.isEmpty() && !regId.equals(a.regId)) {
            throw new AgentBackend.Failure("用户信息不符");
        }
        if (password == null || password.isEmpty()) {
            throw new AgentBackend.Failure("密码不能为空");
        }
        checkCode(mobile, SMS_OWN, req.param("user_idcard"));
        useToken(req.param("status"), mobile, SMS_OWN);
        CODES.remove(mobile + "/" + SMS_OWN);
        a.setPassword(password);
        return new JsonObject();
    }

    /** I110104: the logged-in agent, with tokens for the old and the new number, moves to the new number. */
    private static JsonObject modifyNewMobile(AgentBackend.Request req) throws AgentBackend.Failure {
        AgentBackend.Account a = req.account();
        String oldMobile = req.param("msg_code");
        String newMobile = req.param("status1");
        if (!a.mobile.equals(oldMobile) || !a.regId.equals(req.param("user_idcard"))) {
            throw new AgentBackend.Failure("用户信息不符");
        }
        checkCode(newMobile, SMS_NEW, req.param("msg_code1"));
        useToken(req.param("status2"), oldMobile, SMS_OWN);
        useToken(req.param("user_mobile"), newMobile, SMS_NEW);
        if (!AgentBackend.store().changeMobile(oldMobile, newMobile)) {
            throw new AgentBackend.Failure("该手机号已注册");
        }
        CODES.remove(oldMobile + "/" + SMS_OWN);
        CODES.remove(newMobile + "/" + SMS_NEW);
        return new JsonObject();
    }

    /** I170601: records the push client id (flag), with the agent of the session when there is one. */
    private static JsonObject postClientId(AgentBackend.Request req) throws AgentBackend.Failure {
        String cid = req.param("flag");
        if (cid == null || cid.isEmpty()) {
            throw new AgentBackend.Failure("clientId不能为空");
        }
        String mobile = req.user();
        CLIENT_IDS.put(cid, mobile == null ? "" : mobile);
        return new JsonObject();
    }

    private static void checkCode(String mobile, String purpose, String code) throws AgentBackend.Failure {
        if (code == null || !code.equals(sentCode(mobile, purpose))) {
            throw new AgentBackend.Failure("验证码错误");
        }
    }

    /** A token is good once, for the number and purpose whose code it proved. */
    private static void useToken(String token, String mobile, String purpose) throws AgentBackend.Failure {
        if (token == null || !(mobile + "/" + purpose).equals(TOKENS.remove(token))) {
            throw new AgentBackend.Failure("验证已失效，请重新获取验证码");
        }
    }
}
