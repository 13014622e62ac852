/*
 * Abstract fragment base that makes every subclass implement the Boolean shouldBackPress check.
 */
package com.torrivo.lavasa.Views.multichoice

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    abstract fun shouldBackPress(): Boolean
}
