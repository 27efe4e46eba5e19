/*
 * Hosts ClientListAdapter in a list with 16dp gaps, a 64dp spacer above the first row and a 16dp
 * spacer below the last. It detaches the adapter's database listener when the view is destroyed.
 */
package app.family.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.ListFragment
import drawables.ListDividerConfig
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip

class ClientListFragment() : ListFragment() {
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val listView = this.listView!!
    // Clearing the divider drawable leaves dividerHeight as blank space between cards, with
    // ListDividerConfig drawn behind it.
    listView.divider = null
    listView.dividerHeight = listView.dip(16)
    listView.backgroundDrawable = ListDividerConfig()
    listView.setHeaderDividersEnabled(true)
    listView.setFooterDividersEnabled(true)
    val header = View(requireContext())
    header.minimumHeight = header.dip(64)
    listView.addHeaderView(header)
    val footer = View(requireContext())
    footer.minimumHeight = footer.dip(16)
    listView.addFooterView(footer)
    // A new adapter, and so a new database listener, is made every time the view is created.
    listAdapter = ClientListAdapter(requireContext())
  }

  override fun onDestroyView() {
    (listAdapter as? ClientListAdapter)?.close()
    super.onDestroyView()
  }
}
