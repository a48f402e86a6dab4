/*
 * Feeds a ViewPager2 from a list of AppFeature. setModules swaps the list, and each position
 * becomes a new InteractiveContentPageFragment built from that feature's URL.
 */
package com.renbera.modules.interactivevideo.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.modules.interactivevideo.fragment.InteractiveContentPageFragment

/** The content pager's pages: one per child feature, in order. */
class InteractiveContentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private var modules: List<AppFeature> = emptyList()

    fun setModules(modules: List<AppFeature>) {
        this.modules = modules
        // The whole list is replaced, so every page is rebound rather than only the changed ones.
        notifyDataSetChanged()
    }

    override fun getItemCount() = modules.size

    override fun createFragment(position: Int): Fragment =
        InteractiveContentPageFragment.newInstance(modules[position].url)
}
