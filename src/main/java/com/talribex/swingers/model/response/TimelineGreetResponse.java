package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.TimelineGreet;
import java.util.List;

/**
 * The data of Me/greet_list: a page of greetings and the next cursor.
 */
public class TimelineGreetResponse extends HttpResponse {
    private List<TimelineGreet> list;
    private String cursor;

    public List<TimelineGreet> getList() {
        return list;
    }

    public String getCursor() {
        return cursor;
    }
}
