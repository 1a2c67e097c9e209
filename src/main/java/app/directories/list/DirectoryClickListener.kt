/*
 * Turns a tap on a directory row into navigation to the directory screen. The tapped DirectoryInfo
 * is put into a Bundle under the key "dir", and the Bundle is passed to the activity's navigation
 * host.
 */
package app.directories.list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.Navigation
import com.selribex.dct.R
import com.selribex.dct.directories.data.DirectoryInfo
import com.selribex.dct.directories.ui.DirectoriesListFragment
import java.io.Serializable

class DirectoryClickListener(private val fragment: DirectoriesListFragment) :
  DirectoriesAdapter.OnItemClickListener {
  override fun onItemClick(dir: DirectoryInfo) {
    val view = fragment.requireActivity()
    val navCtl = Navigation.findNavController(view, R.id.nav_host_fragment)
    val params = Bundle().also {
      // The check looks at the DirectoryInfo class, not at the instance, so every click takes the
      // same branch. When the class implements both interfaces, Parcelable is chosen.
      if (Parcelable::class.java.isAssignableFrom(DirectoryInfo::class.java)) {
        val parcelable = dir as Parcelable
        it.putParcelable("dir", parcelable)
      } else if (Serializable::class.java.isAssignableFrom(DirectoryInfo::class.java)) {
        val serializable = dir as Serializable
        it.putSerializable("dir", serializable)
      } else throw UnsupportedOperationException(
        DirectoryInfo::class.java.name + " must implement Parcelable or Serializable or must be an"
          + " Enum."
      )
    }
    navCtl.navigate(R.id.action_nav_directoriesList_to_nav_directory, params, null)
  }
}
