// Working replacement of DragSortListView (long-press and drag a row onto another to move it, fling a row sideways to remove it), not the real library.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class DragSortListView extends ListView {
    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private int dragFrom = INVALID_POSITION;
    private final GestureDetector detector;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                dragFrom = pointToPosition((int) e.getX(), (int) e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int which = e1 == null ? INVALID_POSITION : pointToPosition((int) e1.getX(), (int) e1.getY());
                if (dragFrom != INVALID_POSITION || which == INVALID_POSITION || removeListener == null
                        || Math.abs(velocityX) < Math.abs(velocityY) || Math.abs(e2.getX() - e1.getX()) < getWidth() / 3) {
                    return false;
                }
                removeListener.remove(which);
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    /**
     * No floating copy of the row follows the finger and no rows shift, unlike DragSortListView;
     * the move is reported only when the finger lifts over another row.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean flung = detector.onTouchEvent(ev);
        if (dragFrom == INVALID_POSITION && !flung) {
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP && dragFrom != INVALID_POSITION) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (to != INVALID_POSITION && to != dragFrom && dropListener != null) {
                dropListener.drop(dragFrom, to);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragFrom = INVALID_POSITION;
        }
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }
}
