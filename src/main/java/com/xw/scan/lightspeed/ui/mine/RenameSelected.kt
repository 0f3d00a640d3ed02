/*
 * Wraps renaming as a no-argument function. Invoking it calls the fragment's reName for each
 * chosen item of getDatas(), always with the tag "renmae_fifle".
 */
package com.xw.scan.lightspeed.ui.mine

class RenameSelected(private val clickListener: RenameClickListener) : () -> Unit {
    override fun invoke() {
        renameSelected()
    }

    /**
     * Calls reName once for each chosen item, in index order.
     */
    private fun renameSelected() {
        // An empty list renames nothing.
        if (clickListener.fragment.getDatas().isNotEmpty()) {
            for (i in 0 until clickListener.fragment.getDatas().size) {
                if (clickListener.fragment.getDatas()[i].isChoose) {
                    // The index refers to the open level's list.
                    clickListener.fragment.reName(i, "renmae_fifle")
                }
            }
        }
    }
}
