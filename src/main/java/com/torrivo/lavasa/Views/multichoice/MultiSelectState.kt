/*
 * Multi-select state holding the item list, passed up as base data, plus optional preselected
 * items.
 */
package com.torrivo.lavasa.Views.multichoice

data class MultiSelectState(
    val items: ArrayList<KeyValuePair>,
    val selectedItems: Set<KeyValuePair>?
) : MultiChoiceState(items)
