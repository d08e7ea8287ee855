/*
 * Binds the shelf layout's side menu to a Bundle. setBundle moves the change callback from the old
 * bundle to the new one and applies the color at once. Later notices for all properties, or for
 * the side bar background color, apply it again; other property ids are ignored.
 */
package com.zenvalin.magazine.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.zenvalin.magazine.BR;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Bundle;

/**
 * The binding of layout activity_shelf, as the data binding compiler generates it: the side menu panel
 * takes bundle.appSideBarBackgroundColor and follows its change notices.
 */
public class ActivityShelfBinding extends ViewDataBinding {

    public final LinearLayout layoutSideMenu;
    private Bundle mBundle;

    private final Observable.OnPropertyChangedCallback mBundleChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (propertyId == BR._all || propertyId == BR.appSideBarBackgroundColor) {
                executeBindings();
            }
        }
    };

    protected ActivityShelfBinding(View root) {
        super(root);
        layoutSideMenu = root.findViewById(R.id.layout_side_menu);
    }

    public static ActivityShelfBinding bind(View view) {
        return new ActivityShelfBinding(view);
    }

    public void setBundle(Bundle bundle) {
        if (mBundle != null) {
            // Detaching first stops the earlier bundle from repainting this view after it has been
            // replaced.
            mBundle.removeOnPropertyChangedCallback(mBundleChanged);
        }
        mBundle = bundle;
        if (bundle != null) {
            bundle.addOnPropertyChangedCallback(mBundleChanged);
        }
        executeBindings();
    }

    @Override
    protected void executeBindings() {
        // With no bundle set, the view keeps whatever color it had before.
        if (mBundle != null) {
            layoutSideMenu.setBackgroundColor(mBundle.getAppSideBarBackgroundColor());
        }
    }
}
