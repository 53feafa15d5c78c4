// Part of the stand-in for the app's backend (stubs/server): sign-up, OTP, sign-in and passwords.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

/**
 * No mail can be sent from this stand-in, so the codes a real server would mail come back in the
 * reply itself: sign-up answers the OTP in data.otp and in the message, and forgot_password
 * answers a new password in the message (the app shows that message in its dialog).
 */
final class AuthRoutes {
    static void register() {
        Server.post("auth/signup", AuthRoutes::signup);
        Server.post("auth/verifyOtp", AuthRoutes::verifyOtp);
        Server.post("auth/signin", AuthRoutes::signin);
        Server.post("user/forgot_password", AuthRoutes::forgotPassword);
        Server.post("user/change_password", AuthRoutes::changePassword);
    }

    /** {name, username, email, password, dial_code, mobile_no, dob, gender, firebase_token, device} */
    private static Object signup(Req r) {
        String email = r.str("email").toLowerCase(), password = r.str("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return Reply.fail("Please enter a valid E-mail Address");
        if (password.isEmpty()) return Reply.fail("Please enter a password");
        Map<String, Object> u = Store.first("users", "email", email);
        if (u != null && Boolean.TRUE.equals(u.get("verified"))) return Reply.fail("This E-mail Address is already registered");
        String username = r.str("username").isEmpty() ? freeUsername(email) : r.str("username");
        Map<String, Object> holder = Store.first("users", "username", username);
        if (holder != null && holder != u) return Reply.fail("This username is already taken");
        if (u == null) u = newUser(email, "email");
        u.put("username", username);
        u.put("name", r.str("name").isEmpty() ? username : r.str("name"));
        for (String f : new String[]{"dial_code", "mobile_no", "dob", "gender", "firebase_token", "device"}) u.put(f, r.str(f));
        u.put("password", hash(password));
        u.put("otp", Store.randomDigits(4));
        return Reply.ok("Your OTP is " + u.get("otp"),
                Store.rec("user_id", u.get("_id"), "email", email, "otp", u.get("otp")));
    }

    /** {email, otp}: verifies the account and signs it in. */
    private static Object verifyOtp(Req r) {
        Map<String, Object> u = Store.first("users", "email", r.str("email").toLowerCase());
        if (u == null) return Reply.fail("No account with this E-mail Address");
        if (r.str("otp").isEmpty() || !r.str("otp").equals(u.get("otp"))) return Reply.fail("Invalid OTP");
        u.put("otp", "");
        u.put("verified", true);
        return Reply.ok("Account verified successfully", Render.self(withToken(u)));
    }

    /** {email, password, firebase_token, device}, or a social sign-in {email, signin_type: google|facebook, …}. */
    private static Object signin(Req r) {
        String email = r.str("email").toLowerCase(), type = r.str("signin_type");
        Map<String, Object> u = Store.first("users", "email", email);
        if (type.equals("google") || type.equals("facebook")) {
            if (email.isEmpty()) return Reply.fail("No E-mail Address from " + type);
            if (u == null) {
                u = newUser(email, type);
                u.put("username", freeUsername(email));
                u.put("name", u.get("username"));
            }
            u.put("verified", true);
            u.put("otp", "");
        } else {
            if (u == null || !hash(r.str("password")).equals(u.get("password"))) return Reply.fail("Invalid E-mail Address or password");
            if (!Boolean.TRUE.equals(u.get("verified"))) return Reply.fail("Please verify your account with the OTP first");
        }
        u.put("signin_type", type.isEmpty() ? "email" : type);
        if (!r.str("firebase_token").isEmpty()) u.put("firebase_token", r.str("firebase_token"));
        if (!r.str("device").isEmpty()) u.put("device", r.str("device"));
        return Reply.ok("Signed in successfully", Render.self(withToken(u)));
    }

    /** {email}: sets a new password and answers it. */
    private static Object forgotPassword(Req r) {
        Map<String, Object> u = Store.first("users", "email", r.str("email").toLowerCase());
        if (u == null) return Reply.fail("No account with this E-mail Address");
        String password = Store.randomDigits(8);
        u.put("password", hash(password));
        return Reply.ok("Your new password is " + password, null);
    }

    /** {user_id, old_password, new_password}, for the token's user. */
    private static Object changePassword(Req r) {
        Map<String, Object> u = r.me();
        if (!hash(r.str("old_password")).equals(u.get("password"))) return Reply.fail("Old password is incorrect");
        if (r.str("new_password").isEmpty()) return Reply.fail("Please enter a new password");
        u.put("password", hash(r.str("new_password")));
        return Reply.ok("Password changed successfully", null);
    }

    /** The fields every user record has from the start. */
    private static Map<String, Object> newUser(String email, String signinType) {
        return Store.insert("users", Store.rec("name", "", "username", "", "email", email, "password", "",
                "dial_code", "", "mobile_no", "", "dob", "", "gender", "", "bio", "", "profile_pic", "",
                "profile_video", "", "private_account", false, "signin_type", signinType, "firebase_token", "",
                "device", "", "verified", false, "otp", "", "accessToken", ""));
    }

    private static Map<String, Object> withToken(Map<String, Object> u) {
        if ("".equals(u.get("accessToken"))) u.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        return u;
    }

    /** The e-mail's local part, with digits added until no one has it. */
    private static String freeUsername(String email) {
        String base = email.replaceAll("@.*", "").replaceAll("[^A-Za-z0-9._]", "").toLowerCase();
        if (base.isEmpty()) base = "user";
        String name = base;
        for (int i = 1; Store.first("users", "username", name) != null; i++) name = base + i;
        return name;
    }

    private static String hash(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
