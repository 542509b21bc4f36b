/*
 * Lists the user's tasks under a header that shows credit and energy rings. The presenter delivers
 * TaskResponse data to onTaskLoaded. That method refills one shared task list, creates the adapter
 * on the first load or refreshes it later, and binds the user to the header. The list's scroll
 * listener raises the header's elevation whenever the first row has moved up. A failed load asks
 * the presenter to load again, while a failed submit shows a message.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.TaskPresenter;
import com.talribex.swingers.view.callback.TaskView;
import com.talribex.swingers.model.entity.Task;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TaskResponse;
import com.talribex.swingers.ui.adapter.TaskAdapter;
import com.talribex.swingers.ui.base.LoadingListViewActivity;
import com.talribex.swingers.ui.listener.SimpleScrollListener;
import com.talribex.swingers.ui.viewholder.BaseViewHolder;
import com.talribex.swingers.ui.widget.CircleView;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AwardActivity extends LoadingListViewActivity implements TaskView {

    private TaskAdapter adapter;

    private TaskPresenter presenter;
    /**
     * The same list instance is handed to TaskAdapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<Task> tasks;

    private HeaderViewHolder headerViewHolder;
    private int elevationPx;

    @Override
    protected BasePresenter createPresenter() {
        return presenter = new TaskPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_award, container, false);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_data);
        setListView(listView);
        setItemClickListener(listView);

        final View headerView = contentView.findViewById(R.id.header);

        // 4 dp in pixels, computed once; at density 3 this is 12 px.
        elevationPx = AppUtils.dp2px(this, 4);
        listView.setOnScrollListener(new SimpleScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                // lift the header only while the list is scrolled away from the top
                if (firstVisibleItem == 0) {
                    final View firstChild = view.getChildAt(0);
                    // How far the first row has scrolled out of view: a top of -40 gives 40, so
                    // the header gets elevation. When there is no child yet, the list counts as
                    // unscrolled.
                    final int scrollY = firstChild != null ? -firstChild.getTop() : 0;
                    if (scrollY == 0) {
                        ViewCompat.setElevation(headerView, 0);
                    } else {
                        ViewCompat.setElevation(headerView, elevationPx);
                    }
                }
            }
        });

        // Built here from the same header view, so onTaskLoaded can bind user data to it.
        headerViewHolder = new HeaderViewHolder(headerView);

        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_award);
    }

    @Override
    public void onTaskLoaded(TaskResponse data) {
        // Keeps the existing list instance on reloads, since the adapter holds it. A null task
        // list in the response leaves it empty.
        if (tasks == null) {
            tasks = new ArrayList<>();
        } else {
            tasks.clear();
        }

        List<Task> taskList = data.getTask();
        if (taskList != null) {
            tasks.addAll(taskList);
        }

        // The finish broadcast is checked only on reloads, because the first load only creates and
        // sets the adapter. An empty list counts as all finished.
        if (adapter != null) {
            adapter.notifyDataSetChanged();

            // broadcast only when no task has status 1
            boolean allFinished = true;
            for (Task task : tasks) {
                if (task.status == 1) {
                    allFinished = false;
                    break;
                }
            }

            if (allFinished) {
                BroadcastUtils.send(this, "com.talribex.swingers.action_finish_task");
            }
        } else {
            adapter = new TaskAdapter(this, tasks);
            setListAdapter(adapter);
        }

        User user = data.getUser();
        if (user != null) {
            headerViewHolder.bindUser(user);
        }
    }

    @Override
    public void onTaskError(HttpResponse response) {
        // Retries by asking the presenter to load the data again.
        presenter.loadData();
    }

    @Override
    public void onTaskSubmitError(HttpResponse response) {
        showResponseMessage(response, R.string.message_request_error);
    }

    static class HeaderViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_credit)
        TextView tvCredit;
        @BindView(R.id.tv_energy)
        TextView tvEnergy;
        @BindView(R.id.credit_progress_bar)
        CircleView creditCircle;
        @BindView(R.id.energy_progress_bar)
        CircleView energyCircle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        public void bindUser(User user) {
            TextViewUtils.setText(tvCredit, user.credit_point + "/100\n人品");
            TextViewUtils.setText(tvEnergy, String.format("%s/%s\n体力", user.energy_cur, user.energy_max));

            // Credit is out of 100, so 45 gives 0.45.
            creditCircle.setPercent(user.credit_point / 100F);
            // A zero maximum would make the division invalid, so the ring shows 0 instead.
            if (user.energy_max == 0) {
                energyCircle.setPercent(0);
            } else {
                // Multiplying by 1F keeps the division in floating point, so 30 of 60 gives 0.5.
                energyCircle.setPercent(user.energy_cur / (user.energy_max * 1F));
            }
        }
    }
}
