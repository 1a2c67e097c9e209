/*
 * Handles a template selection by opening the documents list through the navigation controller of
 * the activity's nav host, with the template in the arguments under "template".
 */
package app.documents.tasks

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.selribex.dct.documents.data.Template
import java.io.Serializable

class TemplatesNavigator(
    private val owner: Fragment,
) : TemplatesAdapter.TemplateSelectionListener {
    override fun onTemplateSelected(template: Template) {
        val navController = Navigation.findNavController(owner.requireActivity(), com.selribex.dct.R.id.nav_host_fragment)
        val bundle =
            Bundle().apply {
                // This is decided from the Template class, not the instance, so every call takes
                // the same branch: Parcelable first, then Serializable, and otherwise it throws.
                if (Parcelable::class.java.isAssignableFrom(Template::class.java)) {
                    putParcelable("template", template as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Template::class.java)) {
                    putSerializable("template", template as Serializable)
                } else {
                    throw UnsupportedOperationException("${Template::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
            }
        navController.navigate(
            com.selribex.dct.R.id.action_nav_templates_to_documentsListFragment,
            bundle,
            null,
        )
    }
}
