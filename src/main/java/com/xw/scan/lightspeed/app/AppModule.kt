package com.xw.scan.lightspeed.app

import org.koin.dsl.module

/** What Koin builds for the screens' getViewModel(). */
val appModule = module {
}
