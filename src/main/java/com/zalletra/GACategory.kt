/*
 * Fixed set of category values: home, phone, settings and other.
 */
package com.zalletra

enum class GACategory { HOME, PHONE, SETTINGS, OTHER }
