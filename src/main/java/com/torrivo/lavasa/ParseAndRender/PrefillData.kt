package com.torrivo.lavasa.ParseAndRender

/**
 * Prefill model to store the default value of a field.
 * type        | Type given in the field's default
 * value       | Prefill value
 * fieldType   | Type of the field itself
 */
data class PrefillData(val type: String?, val value: Any?, val fieldType: String? = null)
