/*
 * Blocks pasting and text selection in an edit field. Long-click is off, the selection action mode
 * refuses to start, every context menu item is swallowed, and on each press the framework Editor's
 * insertion and selection handles are switched off through reflection. Each touch is first
 * reported to DataCollector, and Enter key events are consumed by the editor action listener.
 */
package com.zaltatro.android.lyricmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.widget.base.KugouEditText;

import java.lang.reflect.Field;

public class NonPastaEditText extends KugouEditText {
    public NonPastaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public NonPastaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    private void setupListeners() {
        setLongClickable(false);
        setOnTouchListener(new OnTouchListener() {
            public boolean handleTouch(View v, MotionEvent event) {
                // On ACTION_DOWN the handles are turned off before the view handles the
                // press, and returning false keeps normal touch handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    disableSelectionHandles();
                }
                return false;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any error from tracking is swallowed so that the touch still reaches
                // handleTouch.
                try {
                    DataCollector.getInstance().trackTouch(v, event);
                } catch (Throwable e) {
                }
                return handleTouch(v, event);
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for Enter key events, consuming them; a null event, as sent
                // for some soft keyboard actions, gets the default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false prevents the action mode from starting, so no cut, copy or paste
                // bar appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    // Turns off the framework Editor's insertion and selection handles via reflection
    private void disableSelectionHandles() {
        // Reads private fields of TextView and android.widget.Editor, so the names must match the
        // platform's; if a field is missing, access is denied or the editor is null, the exception
        // is caught and the handles stay enabled.
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(this);

            Class<?> editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editorObject, false);
            Field mSelectionControllerEnabledField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(editorObject, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports every menu id as handled without doing anything, so paste, cut and copy requests
     * have no effect.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        return true;
    }
}
