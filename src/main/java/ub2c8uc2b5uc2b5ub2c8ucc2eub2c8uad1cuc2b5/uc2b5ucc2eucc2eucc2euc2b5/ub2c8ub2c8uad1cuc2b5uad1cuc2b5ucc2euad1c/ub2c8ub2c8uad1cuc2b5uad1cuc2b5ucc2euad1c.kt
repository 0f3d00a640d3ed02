package ub2c8uc2b5uc2b5ub2c8ucc2eub2c8uad1cuc2b5.uc2b5ucc2eucc2eucc2euc2b5.ub2c8ub2c8uad1cuc2b5uad1cuc2b5ucc2euad1c

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/** The JSON converter of the Retrofit client (Gson). */
object ub2c8ub2c8uad1cuc2b5uad1cuc2b5ucc2euad1c {
    @JvmStatic
    fun 괜니습찮니괜니(): Converter.Factory = GsonConverterFactory.create()
}
