// Stand-in for the android-wheel library (kankan.wheel.widget): d is its obfuscated name for the
// wheel's scrolling listener (OnWheelScrollingListener), as the app calls it.
package kankan.wheel.widget;

public interface d {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
