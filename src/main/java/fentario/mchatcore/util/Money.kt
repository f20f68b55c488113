/*
 * Each value is the key MoneyUtil reads from a region's money-text map.
 */
package fentario.mchatcore.util

enum class Money (val value: String){
    DOLLAR_100("dollar_100"),
    DOLLAR_50("dollar_50"),
    DOLLAR_20("dollar_20"),
}
