/*
 * Delivers a page of TimelineGreet items with its requested page number, on MultiStateView.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.TimelineGreet;

import java.util.List;

public interface TimelineView extends MultiStateView {
    void onGreetsLoaded(List<TimelineGreet> values, int requestPage);
}
