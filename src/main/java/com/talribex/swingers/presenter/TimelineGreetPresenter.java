/*
 * Pages through the greet list with a server cursor for a TimelineView. A first-page request
 * resets the cursor, and each non-empty page stores the cursor for the next request.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.TimelineGreetResponse;
import com.talribex.swingers.view.callback.TimelineView;

import retrofit2.Call;

public class TimelineGreetPresenter extends PageListPresenter<TimelineGreetResponse, TimelineView> {
    private String cursor;

    @Override public Call<TimelineGreetResponse> createPageCall(int page) {
        if (isFirstPage(page)) {
            cursor = "";
        }
        if (cursor == null) {
            cursor = "";
        }
        return getApi().getGreetList(cursor);
    }

    @Override public boolean isFailedResponse(TimelineGreetResponse response) {
        return super.isFailedResponse(response) || response.getList() == null || response.getList().isEmpty();
    }

    @Override public boolean isLastPage(TimelineGreetResponse response) {
        return isFailedResponse(response);
    }

    @Override public void onPageLoaded(TimelineGreetResponse response, int page) {
        // A failed or empty page keeps the old cursor, but the view is still called, possibly with
        // a null list.
        if (!isFailedResponse(response)) {
            this.cursor = response.getCursor();
        }
        getView().onGreetsLoaded(response.getList(), page);
    }
}
