/*
 * Fills a text input layout's dropdown with server names, shows the first name, and passes the
 * tapped server to the callback.
 */
package com.lantedex.android

import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout

object LoginActivityHelper {
    fun setupMaterialAutoCompleteData(servers: ArrayList<Server>, textInputLayout: TextInputLayout, onServerSelected: (Server) -> Unit) {
        // Any other edit text type gives null, so nothing is set up.
        val autoCompleteTextView = textInputLayout.editText as? MaterialAutoCompleteTextView
        val serverNames = servers.map { it.name }
        autoCompleteTextView?.run {
            // Show the first server by default
            setText(servers.getOrNull(0)?.name)
            setSimpleItems(serverNames.toTypedArray())
            // The position indexes servers directly, since the item list kept their order.
            setOnItemClickListener { parent, view, position, id ->
                onServerSelected(servers[position])
            }
        }
    }
}
