// Stand-in for the android-wheel library (kankan.wheel.widget): the scrolling listener under its
// plain name; the same listener as the obfuscated d.
package kankan.wheel.widget;

public interface OnWheelScrollListener extends d {
}
