package vendor.adapter.base.base.base.support

/** The obfuscated name under which the translation album imports BRVAH's child-click listener. */
typealias ItemChildClickListener = com.chad.library.adapter.base.listener.OnItemChildClickListener
