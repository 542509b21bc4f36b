package com.talribex.swingers.model.entity;

import java.io.Serializable;

/**
 * An act (event) near a place. A max age of 0 disables that condition group; options are 0/1.
 */
public class Act implements Serializable {
    public String act_id;
    /** The publisher's uid. */
    public String uid;
    public String title;
    /** Picture URL; when saving, the upload key of a new picture. */
    public String picture;
    /** End time, unix seconds. */
    public long end_time;
    public int valid_seconds;
    public double lat;
    public double lng;
    public int option_partner;
    public int option_push;
    public int option_refuse_no_pay;
    public int option_refuse_no_verify;
    public int cond_couple_f_age_min;
    public int cond_couple_f_age_max;
    public int cond_couple_m_age_min;
    public int cond_couple_m_age_max;
    public int cond_f_age_min;
    public int cond_f_age_max;
    public int cond_m_age_min;
    public int cond_m_age_max;
}
