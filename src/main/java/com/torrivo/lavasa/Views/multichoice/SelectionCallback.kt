/*
 * Base class with empty default hooks for one picked pair or several.
 */
package com.torrivo.lavasa.Views.multichoice

abstract class SelectionCallback {

    open fun onItemSelected(selectedItem : KeyValuePair) {}

    open fun onItemsSelected(selectedItems : ArrayList<KeyValuePair>) {}

}
