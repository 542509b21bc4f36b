/*
 * Builds a white vertical panel in the constructor, holding a label and an 80 by 120 dp image that
 * shows the uri passed to setImageUri. The whole panel is the click target, so a tap anywhere on
 * it, label included, triggers the callback. The view handed to the listener is the panel.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;

/**
 * Small popup offering the latest photo for sending. A tap on it runs the click listener and
 * closes the popup; a tap outside only closes it.
 */
public class ImagePopupWindow extends PopupWindow {

    private final SimpleDraweeView imageView;

    public ImagePopupWindow(Activity activity, final View.OnClickListener listener) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // Gives 6 dp of padding around the panel and the same gap above the image.
        int padding = (int) (6 * density);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        TextView label = new TextView(activity);
        label.setText(R.string.popup_latest_image);
        label.setTextSize(12);
        layout.addView(label);

        imageView = new SimpleDraweeView(activity);
        // Center crop fills the 80 by 120 dp box, cutting off the edges of pictures with another
        // shape.
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        int size = (int) (80 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, (int) (120 * density));
        params.topMargin = padding;
        layout.addView(imageView, params);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so it is already closed when
                // the listener acts.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        setContentView(layout);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Being focusable lets the popup receive key events, so the back key also closes it.
        setFocusable(true);
    }

    public void setImageUri(Uri uri) {
        // Fresco loads the image asynchronously, so the popup can be shown before the picture
        // appears.
        imageView.setImageURI(uri);
    }
}
