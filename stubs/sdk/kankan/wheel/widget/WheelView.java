// Stand-in for the android-wheel library's WheelView (kankan.wheel.widget), with the obfuscated
// member names the app calls: a(d) = addScrollingListener, a(a.b) = setViewAdapter,
// a(boolean) = setCyclic, b(int, int) = scroll(items, time), d() = getCurrentItem.
// It shows the current item only; a scroll moves at once and reports start and finish.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
	private final List<d> listeners = new ArrayList<d>();
	private kankan.wheel.widget.a.b adapter;
	private boolean cyclic;
	private int current;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(d listener) {
		listeners.add(listener);
	}

	public void a(kankan.wheel.widget.a.b viewAdapter) {
		adapter = viewAdapter;
		current = 0;
		show();
	}

	public void a(boolean isCyclic) {
		cyclic = isCyclic;
	}

	public void b(int itemsToScroll, int time) {
		int count = adapter == null ? 0 : adapter.a();
		if (count > 0) {
			int next = current + itemsToScroll;
			current = cyclic ? ((next % count) + count) % count : Math.max(0, Math.min(count - 1, next));
		}
		for (d l : new ArrayList<d>(listeners)) {
			l.onScrollingStarted(this);
		}
		show();
		post(new Runnable() {
			public void run() {
				for (d l : new ArrayList<d>(listeners)) {
					l.onScrollingFinished(WheelView.this);
				}
			}
		});
	}

	public int d() {
		return current;
	}

	private void show() {
		removeAllViews();
		if (adapter != null && adapter.a() > 0) {
			View item = adapter.a(current, null, this);
			if (item != null) {
				addView(item);
			}
		}
	}
}
