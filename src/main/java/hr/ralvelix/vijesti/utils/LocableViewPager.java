/*
 * A ViewPager that reacts to swipe gestures only while swipeLocked is true. With the default false
 * it neither handles nor intercepts touches, so pages change only through code.
 */
package hr.ralvelix.vijesti.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LocableViewPager extends ViewPager {
    private boolean swipeLocked;

    public LocableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.swipeLocked = false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.swipeLocked ? super.onTouchEvent(event) : false;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.swipeLocked) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }
}
