/*
 * Sends a feedback bean to GSFeedbackRepository on the IO dispatcher and publishes the reply's
 * data in feedback, but only when the result is Success.
 */
package com.xw.scan.lightspeed.vm

import androidx.lifecycle.MutableLiveData
import com.xw.scan.lightspeed.bean.GSSupFeedbackBean
import com.xw.scan.lightspeed.bean.base.GSResultData
import com.xw.scan.lightspeed.repository.GSFeedbackRepository
import com.xw.scan.lightspeed.vm.base.LightBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LightFeedbackViewModelSup(private val feedbackRepository: GSFeedbackRepository): LightBaseViewModel() {

    val feedback = MutableLiveData<String>()

    fun getFeedback(beanSup: GSSupFeedbackBean) = launchUI {
        // withContext returns the repository result, which apply then checks; any failure leaves
        // feedback unchanged, so observers are not notified.
        withContext(Dispatchers.IO) {feedbackRepository.feedback(beanSup)}.apply {
            if(this is GSResultData.Success) {
                feedback.value = data
            }
        }
    }
}
