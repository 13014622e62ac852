/*
 * Sealed base for multi-choice states, exposing their key-value item list as data.
 */
package com.torrivo.lavasa.Views.multichoice

sealed class MultiChoiceState(val data: ArrayList<KeyValuePair>)
