/*
 * Holds one user-information response (status code, message, time, an empty extra object and a
 * list of user records) and copies selected fields of a record into preferences through SpUtils.
 * saveUserInfo passes the record id to the push alias and stores the id, login name, avatar,
 * nickname, a pay-password flag, auth status and invitation code. It also picks the city and area
 * ids out of the comma-separated area_ids string.
 */
package cn.melvirio.nonglianbang.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.nonglianbang.jpush.JPushUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Both nested types also implement Serializable, because serializing this object serializes its
 * extra and data fields too.
 */
public class UserInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<DataBean> data;
    public static class ExtraBean implements Serializable {
        private static final long serialVersionUID = 1L;
    }
    public static class DataBean implements Serializable{
        private static final long serialVersionUID = 1L;
        public int id;
        public int group_id;
        public String login_name;
        public String nick_name;
        public String login_pwd;
        public String login_pwd_salt;
        public String reg_time;
        public String reg_ip;
        public int status;
        public String mobile;
        public String area_ids;
        public String area_names;
        public String avatar_path;
        public int is_seller;
        public String service_ids;
        public String service_names;
        public String shop_id;
        public String server_realname;// 服务姓名
        public String server_tel;// 服务电话
        public String server_id_path;
        public String server_id_path2;
        public String server_id_path3;// 服务身份证正面
        public String server_yyzz_path;// 服务营业执照
        public String server_comname;// 服务公司名称
        public double server_intergral_blance;// 服务积分
        public int server_type;// 0挂账服务商1现金服务商
        public String server_idno;// 服务身份证号码
        public String telphone;// 电话
        public String wxopenid;// 微信账号
        public String qqopenid;// QQ账号
        public String xlopenid;// 微博账号
        public String birthday;
        public String sex;
        public String email;
        public int email_status;
        public int auth_status;
        public String auth_apply_time;
        public String auth_handle_time;
        public String InvitationCode;
        public double user_intergral_blance;// 用户积分
        public double shop_intergral_blance;// 商城积分
        public double rmb_blance;// 人民币余额
        public double intergral_blance;// 兑换专享积分
        public boolean IsVip;// 是否vip
        public int ParentId;// 上级用户ID
        public int GrandfatherId;// 上上级用户ID
        public int server_star;// 服务点评级
        public String PayPwd;// 支付密码
        public String EndTime;// 过期时间

        /**
         * Run on one record of data. It writes login_name and InvitationCode back as empty strings
         * when they are null, so the record itself is changed.
         */
        public void saveUserInfo(Context mContext) {
            // The int id is turned into a string by appending an empty string, so 42 becomes "42".
            // The same string is stored as user_id below.
            JPushUtils.getInstance().setAlias(id + "");
            SpUtils.putData(mContext, "user_id", id + "");
            if(login_name == null) {
                login_name = "";
            }
            SpUtils.putData(mContext, "user_phone", login_name);
            SpUtils.putData(mContext, "user_avatar", avatar_path);
            SpUtils.putData(mContext, "user_name", nick_name);
            SpUtils.putData(mContext, "user_pay_pwd", TextUtils.isEmpty(PayPwd) ? "" : "1");// 只记是否已设置支付密码
            // auth_status is passed as an int, while the other values go in as strings.
            SpUtils.putData(mContext, "user_auth_status", auth_status);
            if(InvitationCode == null) {
                InvitationCode = "";
            }
            SpUtils.putData(mContext, "user_InvitationCode", InvitationCode);
            // With area_ids "1,2,3,4" the split gives four parts, so "3" is stored as user_city_id
            // and "4" as user_area_id. With "1,2,3" only the city is written, and with fewer parts
            // or a null string neither key is written.
            if (area_ids != null) {
                String[] split = area_ids.split(",");
                if (split.length > 2) {
                    SpUtils.putData(mContext, "user_city_id", split[2]);
                }
                if (split.length > 3) {
                    SpUtils.putData(mContext, "user_area_id", split[3]);
                }
            }
        }
    }
}
