/*
 * ViewPager that supplies its own adapter. Each page is a seven-column GridView with up to 20
 * emoji from a fixed list, followed by one backspace cell. Tapping an emoji cell reports that
 * emoji to the optional FaceSelectListener, and tapping the backspace cell reports a delete.
 * onMeasure gives the pager a default height whenever its parent does not set an exact one.
 */
package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Emoji panel: pages of 20 emoji plus a backspace key. Taps go to the FaceSelectListener.
 */
public class FacePageView extends ViewPager {

    /**
     * Holds 70 entries; with 20 a page this splits into four pages, and the last has 10.
     */
    private static final String[] EMOJIS = {
            "😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊", "😋",
            "😎", "😍", "😘", "😗", "😙", "😚", "🙂", "🤗", "🤔", "😐",
            "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "🤐", "😯", "😪",
            "😫", "😴", "😌", "😛", "😜", "😝", "😒", "😓", "😔", "😕",
            "🙃", "😲", "😖", "😞", "😟", "😤", "😢", "😭", "😦", "😧",
            "😨", "😩", "😬", "😰", "😱", "😳", "😵", "😡", "😠", "😷",
            "👍", "👎", "👌", "👏", "🙏", "💪", "❤", "💔", "🌹", "🎉"
    };
    /**
     * The page count and each page's offset are derived from this size.
     */
    private static final int PAGE_SIZE = 20;
    private static final String BACKSPACE = "⌫";

    private FaceSelectListener listener;

    public FacePageView(@NonNull Context context) {
        this(context, null);
    }

    public FacePageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new FacePagerAdapter());
    }

    /** Without an exact height (no keyboard height known yet) the panel takes 220dp at most, not all the room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec keeps whatever height the parent gives.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = (int) (220 * getResources().getDisplayMetrics().density);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // AT_MOST caps the 220dp default at the room offered, and UNSPECIFIED takes it as
                // is; at density 2 the default is 440 pixels, and an AT_MOST of 300 gives 300.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // Forcing EXACTLY before calling super makes the pages measure against a fixed height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnFaceSelectListener(FaceSelectListener listener) {
        this.listener = listener;
    }

    private class FacePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Uses ceiling division: 70 emoji at 20 a page gives (70 + 19) / 20 = 4 pages.
            return (EMOJIS.length + PAGE_SIZE - 1) / PAGE_SIZE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the grid itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // For page 3, start is 60 and count is min(20, 10) = 10, so that page shows 10 emoji
            // plus backspace.
            final int start = position * PAGE_SIZE;
            final int count = Math.min(PAGE_SIZE, EMOJIS.length - start);
            GridView grid = new GridView(container.getContext());
            grid.setNumColumns(7);
            grid.setGravity(Gravity.CENTER);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // Adds one extra cell for backspace, which is always last.
                    return count + 1;
                }

                @Override
                public Object getItem(int index) {
                    // Only the index equal to count maps past the emoji and gets the backspace
                    // glyph.
                    return index < count ? EMOJIS[start + index] : BACKSPACE;
                }

                @Override
                public long getItemId(int index) {
                    return index;
                }

                @Override
                public View getView(int index, View convertView, ViewGroup parent) {
                    // Recycled cells are reused, but padding, gravity, size and text are set again
                    // on every call, so nothing carries over from a previous cell.
                    TextView view = convertView instanceof TextView
                            ? (TextView) convertView : new TextView(parent.getContext());
                    int padding = (int) (8 * getResources().getDisplayMetrics().density);
                    view.setPadding(0, padding, 0, padding);
                    view.setGravity(Gravity.CENTER);
                    // setTextSize with a plain float uses sp units.
                    view.setTextSize(24);
                    view.setText((String) getItem(index));
                    return view;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    if (listener == null) {
                        return;
                    }
                    // Uses the same split as getItem: the cell at index count is backspace.
                    if (index < count) {
                        listener.onEmojiInsert(EMOJIS[start + index]);
                    } else {
                        listener.onBackspace();
                    }
                }
            });
            // Adds the page to the container before returning it; destroyItem removes it again.
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface FaceSelectListener {
        void onEmojiInsert(String emoji);

        void onBackspace();
    }
}
