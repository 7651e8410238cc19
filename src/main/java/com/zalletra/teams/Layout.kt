/*
 * Offers a choice of two layouts, List or Sections.
 */
package com.zalletra.teams

/**
 * Gson uses the bare constant names.
 */
enum class Layout {
    List,
    Sections
}
