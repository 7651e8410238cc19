/*
 * Returns T's full generic Type, such as List<String>, through an anonymous Gson TypeToken
 * subclass.
 */
package com.renleren.extensions

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

inline fun <reified T> typeToken(): Type = object : TypeToken<T>() {}.type
