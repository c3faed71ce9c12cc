/*
 * Stand-in for the android-wheel v1 widget (kankan.wheel.widget; no registry serves it):
 * the listener WheelView calls when its current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
