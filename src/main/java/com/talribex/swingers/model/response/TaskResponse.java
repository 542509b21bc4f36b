package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Task;
import com.talribex.swingers.model.entity.User;
import java.util.List;

/**
 * The data of Grow/task_list: the tasks and the user's credit and energy.
 */
public class TaskResponse extends HttpResponse {
    private List<Task> task;
    private User user;

    public List<Task> getTask() {
        return task;
    }

    public User getUser() {
        return user;
    }
}
