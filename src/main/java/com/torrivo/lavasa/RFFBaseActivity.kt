/*
 * Empty open AppCompatActivity subclass that other activities can extend for shared behaviour.
 */
package com.torrivo.lavasa

import androidx.appcompat.app.AppCompatActivity

open class RFFBaseActivity: AppCompatActivity() {

}
