/*
 * Stand-in for the android-wheel v1 widget (kankan.wheel.widget; no registry serves it):
 * the items a WheelView shows, taken from an array.
 */
package kankan.wheel.widget;

public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		if (index < 0 || index >= items.length || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}
}
