// Stand-in for the app's backend (a server): log in, register, SMS codes, profile, passwords, settings, feedback.
package cn.melvirio.nonglianbang.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;

final class AccountEndpoints {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer s) {
		final StubState st = s.state;
		final JSONObject account = st.data.getJSONObject("account");
		// 手机号 → 最近发出的验证码
		final JSONObject codes = account.getJSONObject("codes");
		// 短信验证码：每次一个新的 6 位数，随应答返回（VerifyCode.data[0].code）
		s.on("VerifyCode", p -> {
			JSONObject row = new JSONObject();
			row.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
			codes.put(p.get("mobile"), row.getString("code"));
			return StubServer.ok("验证码已发送", row);
		});
		s.on("User_Register", p -> {
			String mobile = p.get("mobile");
			if (find(st, "mobile", mobile) != null) {
				return StubServer.answer(0, "该手机号已注册", null);
			}
			JSONObject user = new JSONObject(true);
			user.put("id", st.newId());
			user.put("login_name", mobile);
			user.put("mobile", mobile);
			user.put("nick_name", mobile);
			user.put("login_pwd", p.get("password"));
			user.put("reg_time", StubServer.now());
			user.put("area_ids", "," + p.get("province_id") + "," + p.get("city_id") + "," + p.get("area_id") + ",");
			user.put("wxopenid", p.get("open_id"));
			user.put("avatar_path", "");
			user.put("PayPwd", "");
			user.put("rmb_blance", 0);
			user.put("intergral_blance", 0);
			user.put("is_seller", 0);
			user.put("auth_status", 1); // 未认证服务商
			user.put("InvitationCode", String.valueOf(100000 + user.getIntValue("id")));
			JSONObject parent = find(st, "InvitationCode", p.get("invitationCode"));
			if (parent != null) {
				user.put("ParentId", parent.getIntValue("id"));
				user.put("GrandfatherId", parent.getIntValue("ParentId"));
			}
			st.users.add(user);
			return StubServer.ok("注册成功", user);
		});
		s.on("User_Login", p -> {
			JSONObject user = find(st, "mobile", p.get("mobile"));
			if (user == null) {
				return StubServer.answer(0, "该手机号未注册", null);
			}
			if (!user.getString("login_pwd").equals(p.get("password"))) {
				return StubServer.answer(0, "密码错误", null);
			}
			return StubServer.ok("登录成功", user);
		});
		// 短信登录：验证码由客户端核对，这里只要求已给该号发过验证码
		s.on("User_MobileLogin", p -> {
			JSONObject user = find(st, "mobile", p.get("mobile"));
			if (!codes.containsKey(p.get("mobile"))) {
				return StubServer.answer(0, "请先获取验证码", null);
			}
			return user == null ? StubServer.answer(0, "该手机号未注册", null) : StubServer.ok("登录成功", user);
		});
		// 微信登录：已绑定的用户直接登录；否则返回未绑定手机号（login_name 为空）的资料
		s.on("User_WxLogin", p -> {
			JSONObject user = find(st, "wxopenid", p.get("open_id"));
			if (user == null) {
				user = new JSONObject();
				user.put("wxopenid", p.get("open_id"));
				user.put("nick_name", p.get("name"));
				user.put("login_name", "");
			}
			return StubServer.ok("登录成功", user);
		});
		// 绑定手机号：已注册的号绑上 openId 并登录；未注册返回 1（去设置登录密码并注册）
		s.on("CheckPhone", p -> {
			if (!codes.containsKey(p.get("phone"))) {
				return StubServer.answer(0, "请先获取验证码", null);
			}
			JSONObject user = find(st, "mobile", p.get("phone"));
			if (user == null) {
				return StubServer.answer(1, "请设置登录密码", null);
			}
			user.put("wxopenid", p.get("openId"));
			return StubServer.ok("绑定成功", user);
		});
		// 忘记密码
		s.on("User_UpdatePwd", p -> {
			JSONObject user = find(st, "mobile", p.get("mobile"));
			if (user == null || !codes.containsKey(p.get("mobile"))) {
				return StubServer.answer(0, user == null ? "该手机号未注册" : "请先获取验证码", null);
			}
			user.put("login_pwd", p.get("password"));
			return StubServer.answer(200, "密码重置成功", null);
		});
		// 用户信息；message 带提现下限（米粒账户读它）
		s.on("User_GetInfo", p -> answerUser(st, p, st.data.getJSONObject("money").getString("withdrawMin")));
		// 修改资料：头像（base64）存为上传后的地址
		s.on("User_UpdateInfo", p -> {
			JSONObject user = st.user(p.get("user_id"));
			if (user != null) {
				if (!p.get("avatar").isEmpty()) {
					user.put("avatar_path", st.upload(p.get("avatar")));
				}
				user.put("nick_name", p.get("nick_name"));
			}
			return answerUser(st, p, "修改成功");
		});
		s.on("User_UpdateMobile", p -> {
			String mobile = p.get("mobile");
			JSONObject user = st.user(p.get("user_id"));
			if (!codes.containsKey(mobile) || find(st, "mobile", mobile) != null) {
				return StubServer.answer(0, codes.containsKey(mobile) ? "该手机号已注册" : "请先获取验证码", null);
			}
			user.put("mobile", mobile);
			user.put("login_name", mobile);
			return StubServer.answer(200, "手机号修改成功", null);
		});
		s.on("User_ChangePWd", p -> {
			JSONObject user = st.user(p.get("user_id"));
			if (!user.getString("login_pwd").equals(p.get("old_pwd"))) {
				return StubServer.answer(0, "旧密码错误", null);
			}
			user.put("login_pwd", p.get("pwd"));
			return StubServer.answer(200, "密码修改成功", null);
		});
		// 支付密码存 MD5（与客户端存的 user_pay_pwd 相同）
		s.on("UpdataPayPwd", p -> {
			st.user(p.get("user_id")).put("PayPwd", StubServer.md5(p.get("payPwd")));
			return StubServer.answer(200, "支付密码设置成功", null);
		});
		s.on("Feedback_Add", p -> {
			JSONObject row = new JSONObject(true);
			row.put("id", st.newId());
			row.put("user_id", p.get("user_id"));
			row.put("content", p.get("content"));
			account.getJSONArray("feedback").add(row);
			return StubServer.answer(200, "提交成功，感谢您的反馈", null);
		});
		s.on("User_GetAboutUs", p -> StubServer.ok("获取成功", account.getJSONObject("aboutUs")));
	}

	/** 字段 key 等于 value（非空）的用户 */
	static JSONObject find(StubState st, String key, String value) {
		for (Object o : st.users) {
			JSONObject user = (JSONObject) o;
			if (value != null && !value.isEmpty() && value.equals(user.getString(key))) {
				return user;
			}
		}
		return null;
	}

	private static JSONObject answerUser(StubState st, Map<String, String> p, String message) {
		JSONObject user = st.user(p.get("user_id"));
		return user == null ? StubServer.answer(0, "用户不存在", new JSONArray()) : StubServer.ok(message, user);
	}
}
