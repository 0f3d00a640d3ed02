package uc2b5uc2b5uc2b5ucc2euad1cucc2eucc2euc2b5ub2c8.ub2c8ub2c8uad1cuc2b5uad1cuc2b5ucc2euad1c.ub2c8ub2c8uad1cuc2b5uad1cuc2b5ucc2euad1c

import android.widget.TextView

/** Text colour of a choice button (the feedback type buttons). */
object uad1cucc2euc2b5uad1cub2c8uc2b5ub2c8ub2c8uad1cuc2b5 {
    fun 니찮니찮(view: TextView, color: Int) = view.setTextColor(color)
}
