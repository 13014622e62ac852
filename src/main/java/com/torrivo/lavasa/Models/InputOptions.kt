package com.torrivo.lavasa.Models

import org.json.JSONObject

/**
 * The input config model, holding the input json and the custom list options.
 */
class InputOptions {
    var inputJson: JSONObject
    var customListOptions: JSONObject

    /**
     * Both objects start empty and never null, so callers can read or add keys at once.
     */
    init {
        inputJson = JSONObject()
        customListOptions = JSONObject()
    }
}
