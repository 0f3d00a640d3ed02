package com.xw.scan.lightspeed.ui.mine

import com.xw.scan.lightspeed.dao.FileDaoBean

class RenameLambda(private val clickListener: RenameClickListener) : () -> Unit {
    override fun invoke() {
        renameSelected()
    }

    /**
     * Calls reName once for each chosen item, in index order.
     */
    private fun renameSelected() {
        if (clickListener.fragment.datas != null && clickListener.fragment.datas.isNotEmpty()) {
            for (i in 0 until clickListener.fragment.datas.size) {
                if ((clickListener.fragment.datas[i] as FileDaoBean).isChoose) {
                    // The index refers to datas.
                    clickListener.fragment.reName(i, "renmae_fifle")
                }
            }
        }
    }
}
