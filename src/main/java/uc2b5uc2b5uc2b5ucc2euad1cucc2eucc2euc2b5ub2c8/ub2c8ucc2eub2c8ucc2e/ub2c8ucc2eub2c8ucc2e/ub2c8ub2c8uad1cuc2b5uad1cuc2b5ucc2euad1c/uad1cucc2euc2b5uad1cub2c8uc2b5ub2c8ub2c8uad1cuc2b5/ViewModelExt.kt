package uc2b5uc2b5uc2b5ucc2euad1cucc2eucc2euc2b5ub2c8.ub2c8ucc2eub2c8ucc2e.ub2c8ucc2eub2c8ucc2e.ub2c8ub2c8uad1cuc2b5uad1cuc2b5ucc2euad1c.uad1cucc2euc2b5uad1cub2c8uc2b5ub2c8ub2c8uad1cuc2b5

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** The obfuscated name of Koin's getViewModel(clazz, qualifier, parameters), as the format screen calls it. */
fun <T : ViewModel> ComponentActivity.니찮니찮(clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
    viewModelForClass(clazz, qualifier, parameters = parameters).value
