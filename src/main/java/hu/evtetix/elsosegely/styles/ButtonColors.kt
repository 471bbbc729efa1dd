/*
 * Maps each of four button styles to a theme attribute id, not a resolved colour, so callers must
 * resolve it against a theme.
 */
package hu.evtetix.elsosegely.styles

import hu.evtetix.elsosegely.R

enum class ButtonColors : IStyles {
    PIROS {
        override fun getColor(): Int = R.attr.redBtn
    },
    ZOLD {
        override fun getColor(): Int = R.attr.greenBtn

    },
    KEK {
        override fun getColor(): Int = R.attr.blueBtn
    },
    SZURKE {
        override fun getColor(): Int = R.attr.grayBtn
    }
}
