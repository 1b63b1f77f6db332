/*
 * Supplies a fixed list of tutorial fragments to a view pager, exposing at most MAX_ITEMS pages.
 */
package com.zenvevia.amp.lib.tutorial

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

class TutorialPagerAdapter(fragmentManager: FragmentManager, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fragmentManager) {

    companion object {
        private val MAX_ITEMS = 10
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Fragment =
            super.instantiateItem(container, position) as Fragment

    /**
     * With 12 fragments only the first 10 are reachable; with 3, all 3 are shown.
     */
    override fun getCount(): Int =
            if (fragments.size < MAX_ITEMS) fragments.size else MAX_ITEMS

}
