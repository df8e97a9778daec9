// Stand-in for the android-wheel library's AbstractWheelTextAdapter (kankan.wheel.widget.adapters),
// obfuscated as kankan.wheel.widget.a.b: a() = getItemsCount, a(int) = getItemText,
// a(int, View, ViewGroup) = getItem (inflates the item layout when no view is given).
package kankan.wheel.widget.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class b {
	protected Context context;
	private final int itemResource;

	protected b(Context context, int itemResource) {
		this.context = context;
		this.itemResource = itemResource;
	}

	public abstract int a();

	protected abstract CharSequence a(int index);

	public View a(int index, View convertView, ViewGroup parent) {
		if (convertView != null) {
			return convertView;
		}
		return LayoutInflater.from(context).inflate(itemResource, parent, false);
	}
}
