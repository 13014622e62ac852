package com.torrivo.lavasa.Views.multichoice

/**
 * Holds the option list and the single selection.
 */
data class SingleSelectState(
        val items: ArrayList<KeyValuePair>,
        val selectedItem: KeyValuePair?
) : MultiChoiceState(items)
