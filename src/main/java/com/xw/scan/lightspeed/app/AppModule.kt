/*
 * Koin definitions: each single is built once on first request and shared, each viewModel is
 * created per owner. get() resolves constructor arguments by type, so the feedback repository gets
 * the shared data source and the feedback view model gets that repository.
 */
package com.xw.scan.lightspeed.app

import com.xw.scan.lightspeed.dao.FileDatabase
import com.xw.scan.lightspeed.repository.CameraRepositor
import com.xw.scan.lightspeed.repository.GSFeedbackRepository
import com.xw.scan.lightspeed.repository.datasource.GSRemoteDataSource
import com.xw.scan.lightspeed.vm.LightCameraViewModel
import com.xw.scan.lightspeed.vm.LightFeedbackViewModelSup
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** What Koin builds for the screens' getViewModel(). */
val appModule = module {
    single { CameraRepositor(FileDatabase(androidContext()), get()) }
    viewModel { LightCameraViewModel(get()) }
    single { GSRemoteDataSource() }
    single { GSFeedbackRepository(get()) }
    viewModel { LightFeedbackViewModelSup(get()) }
}
