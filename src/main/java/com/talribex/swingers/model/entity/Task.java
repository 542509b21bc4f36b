package com.talribex.swingers.model.entity;

/**
 * A growth task. status 1 = not finished yet; task_name is what getTaskPrize takes.
 */
public class Task {
    public String task_name;
    public String title;
    public String desc;
    public int status;
}
