/*
 * A cancelable dialog that lists strings and is 80% of the shorter screen side wide. Callers pass
 * items as a List or an array, and StringListAdapter turns each item into a row with a reused
 * holder. A click listener can be attached to the list. Both setters do nothing while mListView is
 * unbound.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.util.ScreenUtils;

import java.util.Arrays;
import java.util.List;

public class ListDialog extends BaseDialog {

    @BindView(R.id.lv)
    ListView mListView;

    /**
     * Kept so the adapter can inflate rows with the activity as its context.
     */
    private Activity activity;

    public ListDialog(Activity context) {
        super(context);
        this.activity = context;
        setContentView(R.layout.d_list);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        int[] wh = ScreenUtils.getScreenSize(context);
        // Using the shorter side keeps the width the same in both orientations. Example: a 1080 x
        // 1920 screen gives 1080 × 0.8 = 864 pixels.
        params.width = (int) (Math.min(wh[0], wh[1]) * 0.8f);
        getWindow().setAttributes(params);

        // Both a back press and a touch outside the dialog close it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Each call replaces the adapter, and the adapter holds the caller's list itself rather than a
     * copy.
     */
    public void setItems(List<String> items) {
        if (mListView != null) {
            StringListAdapter adapter = new StringListAdapter(activity, items);
            mListView.setAdapter(adapter);
        }
    }

    public void setItemsArray(String[] items) {
        // Arrays.asList wraps the array, so the adapter reads the array's contents directly.
        setItems(Arrays.asList(items));
    }

    /**
     * Left empty, so the dialog shows no title even when one is set.
     */
    @Override
    public void setTitle(CharSequence title) {
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mListView != null) {
            mListView.setOnItemClickListener(listener);
        }
    }

    /**
     * The row position also serves as the item id.
     */
    public static class StringListAdapter extends BaseAdapter {

        private Context context;

        private List<String> items;

        public StringListAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_d_list, null);
            }

            ListItemHolder holder;
            // The tag check reuses the holder of a recycled row and creates and attaches one for a
            // new row, so findViewById runs once per row view.
            if (convertView.getTag() instanceof ListItemHolder) {
                holder = (ListItemHolder) convertView.getTag();
            } else {
                holder = new ListItemHolder();
                holder.label = convertView.findViewById(R.id.tv_text);
                convertView.setTag(holder);
            }

            holder.label.setText(items.get(position));

            return convertView;
        }
    }

    static class ListItemHolder {
        TextView label;
    }
}
