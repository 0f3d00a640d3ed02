package uc2b5uc2b5uc2b5ucc2euad1cucc2eucc2euc2b5ub2c8.ub2c8ucc2eub2c8ucc2e.ub2c8ucc2eub2c8ucc2e.ub2c8ub2c8uad1cuc2b5uad1cuc2b5ucc2euad1c.uad1cucc2euc2b5uad1cub2c8uc2b5ub2c8ub2c8uad1cuc2b5.ub2c8ub2c8uad1cuc2b5uad1cuc2b5ucc2euad1c

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** The screen's view model of class [clazz], as Koin builds it. */
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
object ub2c8ub2c8uad1cuc2b5uad1cuc2b5ucc2euad1c {
    fun <T : ViewModel> 니찮니찮(owner: ComponentActivity, clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
        resolveViewModel(clazz, owner.viewModelStore, null, owner.defaultViewModelCreationExtras, qualifier, owner.getKoinScope(), parameters)
}
