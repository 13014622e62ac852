package com.torrivo.lavasa.Views.multichoice

/**
 * Holds the option list and the single selection; the base class's second argument is always null
 * here.
 */
data class SingleSelectState(
        val items: ArrayList<KeyValuePair>,
        val selectedItem: KeyValuePair?
) : MultiChoiceState(items)
