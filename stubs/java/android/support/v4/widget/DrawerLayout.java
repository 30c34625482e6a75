/*
 * Stand-in for the Android support library (not served here): a side drawer over the content.
 * The drawer view is a child of this layout; it is hidden until openDrawer shows it.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void openDrawer(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
        drawerView.bringToFront();
        for (DrawerListener l : listeners) {
            l.onDrawerSlide(drawerView, 1f);
            l.onDrawerOpened(drawerView);
        }
    }

    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(View.GONE);
        for (DrawerListener l : listeners) {
            l.onDrawerSlide(drawerView, 0f);
            l.onDrawerClosed(drawerView);
        }
    }
}
