package com.talribex.swingers.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.ui.activity.timeline.CommentTimelineActivity;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.cache.LikeManager;

/**
 * The row actions the lists of dynamics share: the more menu on someone else's dynamic (write a
 * comment, or report it with a reason) and marking a dynamic as greeted.
 */
public final class DynamicRowActions {

    /** Sends the report of a dynamic with the picked reason. */
    public interface Reporter {
        void report(Dynamic dynamic, int position, String reason);
    }

    private DynamicRowActions() {
    }

    /**
     * Offers to comment on the dynamic (as a reply to authorUid) or to report it.
     */
    public static void showMoreMenu(final Activity activity, final String authorUid, final Dynamic dynamic,
                                    final int position, final Reporter reporter) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{activity.getString(R.string.label_write_comment),
                                activity.getString(R.string.dynamic_report)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    CommentTimelineActivity.start(activity, authorUid,
                                            dynamic.ext_timeline.timeline_id);
                                } else {
                                    showReportDialog(activity, dynamic, position, reporter);
                                }
                            }
                        })
                .show();
    }

    private static void showReportDialog(Activity activity, final Dynamic dynamic, final int position,
                                         final Reporter reporter) {
        final String[] reasons = ResourceUtils.getStringArray(R.array.dynamic_report_reasons);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dynamic_report)
                .setItems(reasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reporter.report(dynamic, position, reasons[which]);
                    }
                })
                .show();
    }

    /**
     * A greet went through: the dynamic shows as liked, and the like is remembered.
     */
    public static void markGreeted(Activity activity, Dynamic dynamic, BaseAdapter adapter) {
        dynamic.isLiked = true;
        LikeManager.like(activity, dynamic.ext_timeline.timeline_id);
        adapter.notifyDataSetChanged();
    }
}
