package com.torrivo.lavasa.Views

import com.torrivo.lavasa.ParseAndRender.dynamicSections.RFSubSection

/**
 * A static section is built like an entry of a dynamic section: its fields, made by type, in one
 * card.
 */
typealias RFSection = RFSubSection
