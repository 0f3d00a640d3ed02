package uc2b5uc2b5uc2b5ucc2euad1cucc2eucc2euc2b5ub2c8.ub2c8ub2c8uad1cuc2b5uad1cuc2b5ucc2euad1c.ub2c8ub2c8uad1cuc2b5uad1cuc2b5ucc2euad1c.uc2b5ub2c8ucc2euad1cuc2b5ucc2euad1cucc2e.ub2c8ub2c8uad1cuc2b5uad1cuc2b5ucc2euad1c

import android.widget.RadioGroup

/** RadioGroup's check listener, under the name the mortgage screen imports. */
fun RadioGroup.니찮니찮(listener: (RadioGroup, Int) -> Unit) = setOnCheckedChangeListener(listener)
