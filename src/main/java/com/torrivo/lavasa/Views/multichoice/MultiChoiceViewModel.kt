package com.torrivo.lavasa.Views.multichoice

import androidx.lifecycle.ViewModel

/**
 * The choice screen's state (options and selection), shared by RFMultiChoiceActivity and its list
 * fragment and kept across a rotation.
 */
class MultiChoiceViewModel : ViewModel() {
    var currentState: MultiChoiceState? = null
}
