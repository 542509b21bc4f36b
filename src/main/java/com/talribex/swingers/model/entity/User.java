package com.talribex.swingers.model.entity;

/**
 * A full user profile as the server sends it. type: 1 couple, 2 single male, 4 single female.
 */
public class User extends BaseUser {
    public String email;
    public int type;
    public int vip_lv;
    public boolean is_verify;
    public double lat;
    public double lng;
    /** Last active time, unix seconds. */
    public int active_time;
    public String easemob_account;
    public String easemob_pwd;
    public boolean is_friend;
    /** "-" hidden, "*" shown to VIPs only, else the value. */
    public String qq;
    public String wechat;
    public int m_age;
    public String m_edu;
    public String m_work;
    public boolean m_smoke;
    public int m_tall;
    public int m_weight;
    public String m_born;
    public String sexual_ori;
    public String province;
    public String city;
    public String area;
    public String home_province;
    public String home_city;
    public String home_area;
    public String reg_date;
    public String bg_image_url;
    public int photo_count;
    public int timeline_count;
    public Partner partner;
    public int energy_cur;
    public int energy_max;
    public int credit_point;
    public int unread_greet_count;
    public boolean is_grow_up;
    /** Seconds a timed photo stays visible. */
    public long pt;

    public boolean isVip() {
        return vip_lv > 0;
    }

    public boolean isVerify() {
        return is_verify;
    }
}
