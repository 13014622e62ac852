/*
 * Pairs an optional employee definition with an integer item type, which defaults to zero.
 */
package com.torrivo.certrax.features.training.newTraining

import com.torrivo.core.models.definitions.CTEmployeeDefinition

data class ItemEmployee(
    val employee: CTEmployeeDefinition? = null,
    val itemType: Int = 0
)
