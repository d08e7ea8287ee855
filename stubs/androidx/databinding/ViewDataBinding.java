/*
 * Stand-in for the data binding runtime's ViewDataBinding (the runtime is not served): the base of the
 * bindings that the project writes as the compiler would.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    /**
     * The root view is dropped, whereas the runtime's binding keeps it for getRoot().
     */
    protected ViewDataBinding(View root) {
    }

    protected abstract void executeBindings();
}
