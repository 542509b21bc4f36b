package com.talribex.swingers.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.ui.base.LoadMoreListViewFragment;
import com.talribex.swingers.ui.dialog.NearbyConditionDialog;
import com.talribex.swingers.ui.listener.ConversationListener;
import com.talribex.swingers.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A home tab's paged list below a header row, whose action opens another screen and whose filter
 * opens a condition dialog. A nearby list shows the filter and loads again around each new fix; a
 * double tap on the tab scrolls up and loads again.
 */
public abstract class ScreenListFragment<T> extends LoadMoreListViewFragment implements ConversationListener,
        NearbyConditionDialog.NearbyConditionListener, LocationHelper.LocationCallback {

    protected NearbyCondition condition;

    protected final List<T> items = new ArrayList<>();
    protected BaseAdapter adapter;
    private ListView listView;

    /** The header action's text. */
    protected abstract int getHeaderActionText();

    /** The screen the header action opens. */
    protected abstract Class<?> getHeaderActionTarget();

    protected abstract BaseAdapter createAdapter(Context context, List<T> items);

    /** Loads the list from its first page. */
    protected abstract void load();

    protected abstract void showConditionDialog();

    /** Whether the list is of things around my position; true unless overridden. */
    protected boolean isNearby() {
        return true;
    }

    /**
     * The header row stays above the list, also while the list shows loading or an error.
     */
    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View header = inflater.inflate(R.layout.header_screen_list, container, false);
        TextView action = header.findViewById(R.id.tv_header_action);
        action.setText(getHeaderActionText());
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(getHeaderActionTarget());
            }
        });
        View filter = header.findViewById(R.id.tv_header_filter);
        filter.setVisibility(isNearby() ? View.VISIBLE : View.GONE);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConditionDialog();
            }
        });
        return header;
    }

    @Override
    protected void bindListView(ListView listView) {
        super.bindListView(listView);
        this.listView = listView;
        adapter = createAdapter(listView.getContext(), items);
        setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isNearby()) {
            LocationHelper.getInstance(activity).addCallback(this);
        }
        load();
    }

    /** A new fix: the list is loaded again around it. */
    @Override
    public void updateLocation(RealTimeLocations location) {
        load();
    }

    @Override
    public void onDestroyView() {
        LocationHelper.getInstance(activity).removeCallback(this);
        super.onDestroyView();
    }

    /**
     * Puts my last known position (0, 0 while unknown) into the condition, and returns it.
     */
    protected RealTimeLocations locateCondition() {
        RealTimeLocations location = SwingersApplication.getInstance().getRealTimeLocation();
        condition.lat = location == null ? 0 : location.lat;
        condition.lng = location == null ? 0 : location.lng;
        return location;
    }

    /** Opens the distance and type filter, whose choice loads the list again. */
    protected void showNearbyConditionDialog(String tag) {
        NearbyConditionDialog dialog = new NearbyConditionDialog();
        Bundle args = new Bundle();
        args.putSerializable("kc", condition);
        dialog.setArguments(args);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), tag);
    }

    @Override
    public void onConditionChanged(NearbyCondition changed) {
        condition.sex_type = changed.sex_type;
        condition.distance = changed.distance;
        load();
    }

    @Override
    public void onTabDoubleClick() {
        if (listView != null) {
            listView.setSelection(0);
        }
        load();
    }

    /** Shows a loaded page; the first page replaces the rows. */
    protected void showPage(List<T> page, int pageIndex) {
        if (pageIndex == 0) {
            items.clear();
        }
        items.addAll(page);
        adapter.notifyDataSetChanged();
    }
}
