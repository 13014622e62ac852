package com.torrivo.lavasa.Controller

import android.content.Context

/**
 * Supplies a new RFController for the given context.
 */
object Injector {
    /**
     * Each call builds a separate RFController for the context given; nothing is cached or shared
     * between calls.
     */
    fun getController(context: Context): RFController {
        return RFController(context)
    }
}
