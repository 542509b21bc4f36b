package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Dynamic;
import java.util.List;

/**
 * The data of the dynamics lists: a page and the next cursor.
 */
public class DynamicResponse extends HttpResponse {
    private List<Dynamic> list;
    private String cursor;

    public List<Dynamic> getList() {
        return list;
    }

    public String getCursor() {
        return cursor;
    }
}
