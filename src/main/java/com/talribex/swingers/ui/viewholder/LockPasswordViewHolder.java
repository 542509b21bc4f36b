/*
 * Drives a code entry made of the EditTexts found anywhere inside the given layout. Each box gets
 * a text watcher that moves focus forward once the box holds text. Whenever the joined text
 * reaches four characters, the watcher hands it to the listener. A key listener clears and moves
 * back on delete. getPassword joins the boxes in tree order, clearInput empties them and refocuses
 * the first, and showError shakes the whole layout.
 */
package com.talribex.swingers.ui.viewholder;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.talribex.swingers.ui.listener.TextWatcherAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Four-digit code entry made of the EditTexts inside the password layout, one digit each. Focus
 * moves on as digits are typed and back on delete; a full entry goes to the listener.
 */
public class LockPasswordViewHolder {

    private static final int PASSWORD_LENGTH = 4;

    private final View layout;

    private final List<EditText> inputs = new ArrayList<>();

    private OnPasswordInputListener listener;

    public LockPasswordViewHolder(View layout) {
        this.layout = layout;
        // Inputs must be collected before setupInput, which indexes into the list to reach each
        // box's neighbours.
        collectInputs(layout);
        for (int i = 0; i < inputs.size(); i++) {
            setupInput(i);
        }
    }

    /**
     * Walks depth-first, so boxes are ordered as they appear in the layout tree, and that order is
     * the digit order used by getPassword.
     */
    private void collectInputs(View view) {
        if (view instanceof EditText) {
            inputs.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectInputs(group.getChildAt(i));
            }
        }
    }

    private void setupInput(final int index) {
        final EditText input = inputs.get(index);
        input.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Emptying a box, from clearInput or the delete handler, also fires this watcher;
                // returning early keeps that from moving focus or reporting.
                if (s.length() == 0) {
                    return;
                }
                // The last box has no successor, so focus stays there.
                if (index < inputs.size() - 1) {
                    inputs.get(index + 1).requestFocus();
                }
                String password = getPassword();
                // The check uses the joined text, not which box changed: with boxes "1", "2" and
                // "3" filled, typing "4" in the last gives "1234", length 4, and the listener gets
                // the last box.
                if (password.length() >= PASSWORD_LENGTH && listener != null) {
                    listener.onPasswordInput(input, password);
                }
            }
        });
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on an empty box clears the previous one and moves there.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && input.length() == 0 && index > 0) {
                    EditText previous = inputs.get(index - 1);
                    previous.setText("");
                    previous.requestFocus();
                    // Consuming the key stops the default delete handling from also running.
                    return true;
                }
                // Other keys, and delete in a box that still has text, keep their normal handling,
                // so the digit itself is erased first.
                return false;
            }
        });
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        StringBuilder sb = new StringBuilder();
        for (EditText input : inputs) {
            // An empty box adds nothing, so the result can be shorter than four.
            sb.append(input.getText());
        }
        return sb.toString();
    }

    public void clearInput() {
        for (EditText input : inputs) {
            input.setText("");
        }
        if (!inputs.isEmpty()) {
            // Focus goes back to the first box so typing starts over; the watchers fired by the
            // clears return early and do not move it.
            inputs.get(0).requestFocus();
        }
    }

    /**
     * Shakes the entry sideways.
     */
    public void showError() {
        // The CycleInterpolator turns the 20-pixel move into a sine that swings the layout both
        // ways about its start four times within 500 ms.
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        layout.startAnimation(shake);
    }

    public interface OnPasswordInputListener {
        void onPasswordInput(EditText currentEditText, String password);
    }
}
