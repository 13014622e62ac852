/*
 * Collects default values from a form JSON by walking its "schema" object through four nested
 * levels. The levels are form keys holding page arrays, page objects holding section arrays,
 * section objects holding field arrays, and field objects keyed by field key. parseSchema recurses
 * with a depth constant that tells it which JSON shape to expect next. Every field with a
 * "default" entry becomes a PrefillData in prefilledFields, which parse returns. The keys list is
 * shared by all levels and kept across calls, so a key already seen is not descended into again by
 * the same instance.
 */
package com.torrivo.lavasa.ParseAndRender

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Traverses the form schema level by level (form, page, section, field) and collects the default value
 * of every field as a prefill, keyed by the field key.
 */

class RFPrefillParser {
    var prefilledFields: HashMap<String, PrefillData>
    /**
     * Gets every key visited at any depth, field keys included, so a later form, page or section
     * key with the same name as any earlier key is skipped entirely.
     */
    var keys: ArrayList<String>

    init {
        keys = ArrayList()
        prefilledFields = HashMap()
    }

    /**
     * The map is returned even when a JSONException stops parsing part way, so it may hold only
     * the fields gathered before the error.
     */
    fun parse(formJson: String): HashMap<String, PrefillData> {
        try {
            val schemaJson = JSONObject(formJson).getJSONObject("schema")
            parseSchema(schemaJson, DEPTH_FORM)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return prefilledFields
    }

    private fun parseSchema(schemaJson: Any?, depth: Int) {
        when (depth) {
            DEPTH_FORM -> {
                val formJson = schemaJson as JSONObject
                val keyIterator = formJson.keys()
                while (keyIterator.hasNext()) {
                    val key = keyIterator.next()
                    // "meta" is skipped at this level and the two below; every other key here must
                    // map to a JSONArray, or getJSONArray throws.
                    if (key != "meta" && !keys.contains(key)) {
                        keys.add(key)
                        val pagesJson = formJson.getJSONArray(key)
                        parseSchema(pagesJson, DEPTH_PAGE)
                    }
                }
            }
            DEPTH_PAGE -> {
                val pagesJSONArray = schemaJson as JSONArray
                val size = pagesJSONArray.length()
                for (i in 0 until size) {
                    val pageJson = pagesJSONArray.getJSONObject(i)
                    val keyIterator = pageJson.keys()
                    while (keyIterator.hasNext()) {
                        val key = keyIterator.next()
                        if (key != "meta" && !keys.contains(key)) {
                            keys.add(key)
                            val sectionsJson = pageJson.getJSONArray(key)
                            parseSchema(sectionsJson, DEPTH_SECTION)
                        }
                    }
                }
            }
            DEPTH_SECTION -> {
                val sectionsJSONArray = schemaJson as JSONArray
                val size = sectionsJSONArray.length()
                for (i in 0 until size) {
                    val sectionJson = sectionsJSONArray.getJSONObject(i)
                    val keyIterator = sectionJson.keys()
                    while (keyIterator.hasNext()) {
                        val key = keyIterator.next()
                        if (key != "meta" && !keys.contains(key)) {
                            keys.add(key)
                            val fieldsJson = sectionJson.getJSONArray(key)
                            parseSchema(fieldsJson, DEPTH_FIELD)
                        }
                    }
                }
            }
            DEPTH_FIELD -> {
                val fieldsJSONArray = schemaJson as JSONArray
                val size = fieldsJSONArray.length()
                for (i in 0 until size) {
                    val fieldsJson = fieldsJSONArray.getJSONObject(i)
                    val keyIterator = fieldsJson.keys()
                    while (keyIterator.hasNext()) {
                        val key = keyIterator.next()
                        // Field keys get no duplicate check, so a later field with the same key
                        // overwrites the earlier entry in prefilledFields.
                        keys.add(key)
                        val fieldJson = fieldsJson.getJSONObject(key)
                        if (fieldJson.has("default")) {
                            val defaultObj = fieldJson.getJSONObject("default")
                            var type: String? = null
                            if (defaultObj.has("type")) {
                                type = defaultObj.getString("type")
                            }
                            var value: Any? = null
                            if (defaultObj.has("value")) {
                                val obj = defaultObj.get("value")
                                // Only strings, objects and arrays are kept; a default value of 5
                                // or true leaves value null while type is still stored.
                                if (obj is String || obj is JSONObject || obj is JSONArray) {
                                    value = obj
                                }
                            }
                            // The field itself must have a "type", or getString throws and parsing
                            // stops here.
                            prefilledFields[key] = PrefillData(type, value, fieldJson.getString("type"))
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val DEPTH_FORM = 0
        const val DEPTH_PAGE = 1
        const val DEPTH_SECTION = 2
        const val DEPTH_FIELD = 3
    }
}
