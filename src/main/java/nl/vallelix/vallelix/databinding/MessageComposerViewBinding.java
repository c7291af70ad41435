/*
 * Binds the composer layout. inflate creates the FrameLayout root and passes it to bind, which
 * looks up the MessageComposerView by id and keeps both. A binding therefore exists only when the
 * layout really contains the composer, and getRoot returns the FrameLayout, not the composer.
 */
package nl.vallelix.vallelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.vallelix.feature.conversations.thread.MessageComposerView;
import nl.vallelix.vallelix.R;

/** Hand-written equivalent of the class AGP's view binding would generate for res/layout/message_composer_view.xml. */
public final class MessageComposerViewBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final MessageComposerView composerView;

    private MessageComposerViewBinding(@NonNull FrameLayout rootView, @NonNull MessageComposerView composerView) {
        this.rootView = rootView;
        this.composerView = composerView;
    }

    @Override @NonNull public FrameLayout getRoot() { return rootView; }

    @NonNull
    public static MessageComposerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated against the parent for its layout params but attached only when
        // attachToParent is set; in that case parent must not be null.
        View root = inflater.inflate(R.layout.message_composer_view, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static MessageComposerViewBinding bind(@NonNull View rootView) {
        // findViewById searches the root and all its descendants, so the composer may sit at any
        // depth.
        MessageComposerView composerView = rootView.findViewById(R.id.composer_view);
        // A layout without composer_view fails here at once, so no binding is ever created with a
        // null field.
        if (composerView == null) throw new NullPointerException("Missing required view with ID: composer_view");
        // A root that is not a FrameLayout throws ClassCastException.
        return new MessageComposerViewBinding((FrameLayout) rootView, composerView);
    }
}
