package com.talribex.swingers.model.entity;

import java.io.Serializable;

/**
 * Filter for same-city users. type: 1 couple, 2 single male, 4 single female.
 */
public class UserSearchCondition implements Serializable {
    public int maxAge;
    public int minAge;
    public String province;
    public String city;
    public int type;
}
