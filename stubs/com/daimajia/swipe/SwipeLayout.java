// Stand-in for com.daimajia.swipe's SwipeLayout, which no registry serves: a small working
// replacement with only what the app calls. Its last child (the row) slides sideways under a
// horizontal drag and uncovers the children beneath it (the row's buttons); close() slides it back.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * On release the row snaps open when dragged past half of dragRange() and closes otherwise.
 * onInterceptTouchEvent takes the gesture once a move passes the touch slop, and onTouchEvent then
 * moves the row.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {LayDown}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private boolean dragging, open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * LayDown, the only mode here: the buttons stay in place and the row slides off them.
     */
    public void setShowMode(ShowMode mode) {
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeAllSwipeListener() {
        listeners.clear();
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * How far the row may slide: the width of the widest button beneath it.
     */
    private int dragRange() {
        int range = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View bottom = getChildAt(i);
            if (bottom instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) bottom;
                int width = 0;
                for (int j = 0; j < group.getChildCount(); j++) {
                    if (group.getChildAt(j).getVisibility() != GONE) {
                        width += group.getChildAt(j).getWidth();
                    }
                }
                range = Math.max(range, width);
            } else {
                range = Math.max(range, bottom.getWidth());
            }
        }
        return range > 0 ? range : getWidth() / 3;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View surface = surface();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float start = open ? -dragRange() : 0;
                float offset = Math.max(-dragRange(), Math.min(0, start + event.getX() - downX));
                if (!open && surface.getTranslationX() == 0 && offset < 0) {
                    for (SwipeListener listener : listeners) listener.onStartOpen(this);
                }
                surface.setTranslationX(offset);
                for (SwipeListener listener : listeners) listener.onUpdate(this, (int) offset, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both velocities are always 0 in this stub, whereas the library reports the fling
                // velocity of the release.
                for (SwipeListener listener : listeners) listener.onHandRelease(this, 0, 0);
                if (-surface.getTranslationX() > dragRange() / 2f) {
                    open();
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void open() {
        if (!open && surface().getTranslationX() == 0) {
            for (SwipeListener listener : listeners) listener.onStartOpen(this);
        }
        surface().setTranslationX(-dragRange());
        open = true;
        for (SwipeListener listener : listeners) listener.onOpen(this);
    }

    public void close() {
        for (SwipeListener listener : listeners) listener.onStartClose(this);
        // The row jumps back at once in this stub, whereas the library's close() animates it
        // smoothly.
        surface().setTranslationX(0);
        open = false;
        for (SwipeListener listener : listeners) listener.onClose(this);
    }
}
