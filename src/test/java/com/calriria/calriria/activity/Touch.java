/*
 * Synthesizes finger gestures on a ListView and lets Robolectric's paused main looper run so the
 * list reacts. drag is the base gesture: tap is a drag of zero length and pull a downward one.
 * row, footer and rows read the list back by adapter position.
 */
package com.calriria.calriria.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

/** A finger on a list: down on a view inside it, ten moves by (dx, dy) in all, up. */
final class Touch {

    static void drag(ListView list, View at, float dx, float dy) {
        int[] a = new int[2], b = new int[2];
        at.getLocationInWindow(a);
        list.getLocationInWindow(b);
        // The gesture starts at the centre of the target view in the list's own coordinates, e.g.
        // view at window x 40, list at 10, width 100 gives x = 30 + 50 = 80.
        float x = a[0] - b[0] + at.getWidth() / 2f, y = a[1] - b[1] + at.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves one millisecond apart; the tenth, like the up event, lands
            // exactly at (x + dx, y + dy).
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idling 150 ms lets the click, scroll and fling messages the list posted run before the
        // caller inspects anything.
        idle(150);
    }

    static void tap(ListView list, View at) {
        drag(list, at, 0, 0);
    }

    static void pull(ListView list) {
        // 350 px downward from the first entry's row drags the list past its top.
        drag(list, row(list, 1), 0, 350);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view at a list position (headers included). */
    static View row(ListView list, int position) {
        // Idles first so pending layout settles; for a position not on screen the child index is
        // out of range and getChildAt gives null.
        idle(20);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static View footer(ListView list) {
        return row(list, list.getCount() - 1);
    }

    /** The adapter's rows, without headers and footers. */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
