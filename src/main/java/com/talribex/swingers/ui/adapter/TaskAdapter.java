/*
 * Binds each Task to an item_task row: title, description and an action button whose text, enabled
 * state and click listener follow the task status. Only a finished task whose prize is still
 * unclaimed gets a listener, and that listener asks the host activity's presenter to claim the
 * prize.
 */
package com.talribex.swingers.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Task;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.TaskPresenter;
import com.talribex.swingers.ui.base.BaseActivity;

import java.util.List;

/**
 * Growth tasks with their state. Status 1 is unfinished, 2 finished with the prize still to
 * claim (the button claims it through the screen's TaskPresenter), anything else claimed.
 */
public class TaskAdapter extends InflatingListAdapter<Task> {

    private static final int STATUS_UNFINISHED = 1;

    private static final int STATUS_FINISHED = 2;

    private final BaseActivity activity;

    public TaskAdapter(BaseActivity activity, List<Task> tasks) {
        super(activity, tasks, R.layout.item_task);
        this.activity = activity;
    }

    @Override
    public void bindView(View view, final Task task, int position) {
        TextView title = view.findViewById(R.id.tv_task_title);
        TextView desc = view.findViewById(R.id.tv_task_desc);
        Button action = view.findViewById(R.id.btn_task_action);
        title.setText(task.title);
        desc.setText(task.desc);

        if (task.status == STATUS_UNFINISHED) {
            action.setText(R.string.task_unfinished);
            action.setEnabled(false);
            // Rows are recycled, so the listener left by a task previously bound to this row is
            // cleared here.
            action.setOnClickListener(null);
        } else if (task.status == STATUS_FINISHED) {
            action.setText(R.string.task_claim);
            action.setEnabled(true);
            // The task is captured in the listener, so a tap claims the task this row was last
            // bound to.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePresenter presenter = activity.getPresenter();
                    // When the screen's presenter is null or not a TaskPresenter, the tap does
                    // nothing.
                    if (presenter instanceof TaskPresenter) {
                        ((TaskPresenter) presenter).claimPrize(task.task_name);
                    }
                }
            });
        } else {
            // Any status other than 1 or 2, including 0, counts as claimed.
            action.setText(R.string.task_claimed);
            action.setEnabled(false);
            action.setOnClickListener(null);
        }
    }
}
