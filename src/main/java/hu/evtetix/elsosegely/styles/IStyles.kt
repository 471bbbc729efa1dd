/*
 * Style contract whose getColor, in ButtonColors, yields a theme attribute id.
 */
package hu.evtetix.elsosegely.styles

interface IStyles {
    fun getColor(): Int
}
