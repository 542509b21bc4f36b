/*
 * Wires the partner-info screen's views to its activity. The constructor finds each required view
 * in the inflated root and stores the typed TextView or Button in the activity's field. It then
 * attaches a debounced click listener that forwards to the matching handler on the activity. All
 * eleven clicked views are also kept in this binding's own fields, so unbind can detach their
 * listeners later. The save button only gets a listener and is not stored on the activity. unbind
 * may run once; a second call throws because target is already null.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class BindPartnerInfoActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields and handlers are bound; unbind sets it to null, and that null is
     * how a repeated unbind is detected.
     */
    private BindPartnerInfoActivity target;

    /**
     * Each of these view fields keeps a clicked view so unbind can remove its listener without
     * looking the view up again.
     */
    private View genderView;
    private View sexOrientationView;
    private View ageView;
    private View heightView;
    private View weightView;
    private View hometownView;
    private View workView;
    private View educationView;
    private View smokeView;
    private View removeView;
    private View saveView;

    /**
     * Runs on the UI thread after the layout has been inflated into source; findRequiredView
     * throws if an id is missing, so removing any of these views from the layout breaks
     * construction.
     */
    @UiThread
    public BindPartnerInfoActivity_ViewBinding(BindPartnerInfoActivity target, View source) {
        this.target = target;

        // One local is reused for every lookup; each block copies it into its own field before the
        // next lookup overwrites it.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_gender, "field 'mTvGender' and method 'onGenderClick'");
        target.mTvGender = Utils.castView(view, R.id.tv_gender, "field 'mTvGender'", TextView.class);
        genderView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGenderClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sex_orientation, "field 'mTvSexOrientation' and method 'onSexOrientationClick'");
        target.mTvSexOrientation = Utils.castView(view, R.id.tv_sex_orientation, "field 'mTvSexOrientation'", TextView.class);
        sexOrientationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSexOrientationClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_age, "field 'mTvAge' and method 'onAgeClick'");
        target.mTvAge = Utils.castView(view, R.id.tv_age, "field 'mTvAge'", TextView.class);
        ageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_height, "field 'mTvHeight' and method 'onHeightClick'");
        target.mTvHeight = Utils.castView(view, R.id.tv_height, "field 'mTvHeight'", TextView.class);
        heightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHeightClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_weight, "field 'mTvWeight' and method 'onWeightClick'");
        target.mTvWeight = Utils.castView(view, R.id.tv_weight, "field 'mTvWeight'", TextView.class);
        weightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWeightClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_hometown, "field 'mTvHometown' and method 'onHometownClick'");
        target.mTvHometown = Utils.castView(view, R.id.tv_hometown, "field 'mTvHometown'", TextView.class);
        hometownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHometownClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_work, "field 'mTvWork' and method 'onWorkClick'");
        target.mTvWork = Utils.castView(view, R.id.tv_work, "field 'mTvWork'", TextView.class);
        workView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWorkClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_education, "field 'mTvEducation' and method 'onEducationClick'");
        target.mTvEducation = Utils.castView(view, R.id.tv_education, "field 'mTvEducation'", TextView.class);
        educationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEducationClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_smoke, "field 'mTvSmoke' and method 'onSmokeClick'");
        target.mTvSmoke = Utils.castView(view, R.id.tv_smoke, "field 'mTvSmoke'", TextView.class);
        smokeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSmokeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_remove, "field 'mBtnRemove' and method 'onRemovePartnerClick'");
        target.mBtnRemove = Utils.castView(view, R.id.btn_remove, "field 'mBtnRemove'", Button.class);
        removeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemovePartnerClick();
            }
        });
        // Only a method is bound for the save button, so there is no castView step and the button
        // is reachable only through saveView.
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the activity's view
        // fields can still be nulled through it.
        BindPartnerInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the activity's references to its views lets the view tree be released even if
        // the activity instance lives on.
        target.mTvGender = null;
        target.mTvSexOrientation = null;
        target.mTvAge = null;
        target.mTvHeight = null;
        target.mTvWeight = null;
        target.mTvHometown = null;
        target.mTvWork = null;
        target.mTvEducation = null;
        target.mTvSmoke = null;
        target.mBtnRemove = null;

        // Each listener is removed before its view reference is dropped, because the anonymous
        // listeners capture target and would otherwise keep the activity reachable from the views.
        genderView.setOnClickListener(null);
        genderView = null;
        sexOrientationView.setOnClickListener(null);
        sexOrientationView = null;
        ageView.setOnClickListener(null);
        ageView = null;
        heightView.setOnClickListener(null);
        heightView = null;
        weightView.setOnClickListener(null);
        weightView = null;
        hometownView.setOnClickListener(null);
        hometownView = null;
        workView.setOnClickListener(null);
        workView = null;
        educationView.setOnClickListener(null);
        educationView = null;
        smokeView.setOnClickListener(null);
        smokeView = null;
        removeView.setOnClickListener(null);
        removeView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
