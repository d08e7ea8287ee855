/*
 * Stand-in for the data binding runtime's DataBindingUtil (the runtime is not served): sets the layout
 * and binds it with the binding class that the compiler would name after it (activity_shelf gives
 * <package>.databinding.ActivityShelfBinding), through its static bind(View).
 */
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder name = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            return (T) Class.forName(name.append("Binding").toString()).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            // A layout with no binding class throws here, whereas the data binding runtime returns
            // null for it.
            throw new IllegalStateException("No binding for layout " + layoutId, e);
        }
    }
}
