/*
 * Binds a layout whose root view is itself a FragmentContainerView. inflate creates the view and
 * passes it to bind, which casts the root and stores it as both the root and
 * fragmentContainerView, so the two fields always refer to the same object.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import nl.vallelix.vallelix.R;

/** Hand-written equivalent of the class AGP's view binding would generate for res/layout/container_compose_message.xml. */
public final class ContainerComposeMessageBinding implements ViewBinding {
    @NonNull private final FragmentContainerView rootView;
    @NonNull public final FragmentContainerView fragmentContainerView;

    private ContainerComposeMessageBinding(@NonNull FragmentContainerView rootView, @NonNull FragmentContainerView fragmentContainerView) {
        this.rootView = rootView;
        this.fragmentContainerView = fragmentContainerView;
    }

    @Override @NonNull public FragmentContainerView getRoot() { return rootView; }

    @NonNull
    public static ContainerComposeMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching lets the parent's layout params apply.
        // The manual addView then attaches only on request, and for that the parent must not be
        // null.
        View root = inflater.inflate(R.layout.container_compose_message, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ContainerComposeMessageBinding bind(@NonNull View rootView) {
        // A root of any other type throws ClassCastException here.
        FragmentContainerView fragmentContainerView = (FragmentContainerView) rootView;
        return new ContainerComposeMessageBinding(fragmentContainerView, fragmentContainerView);
    }
}
