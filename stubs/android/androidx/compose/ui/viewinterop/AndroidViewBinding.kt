package androidx.compose.ui.viewinterop

// Stand-in for androidx.compose.ui:ui-viewbinding, which the registry does not serve: the same
// AndroidViewBinding call, built on AndroidView. It inflates the binding once and runs update on
// it after inflation and on each recomposition.
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.viewbinding.ViewBinding

@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    update: T.() -> Unit = {},
) {
    val holder = remember { arrayOfNulls<ViewBinding>(1) }
    AndroidView(
        factory = { context ->
            val binding = factory(LayoutInflater.from(context), FrameLayout(context), false)
            holder[0] = binding
            binding.root
        },
        modifier = modifier,
        update = {
            @Suppress("UNCHECKED_CAST")
            (holder[0] as T).update()
        },
    )
}
