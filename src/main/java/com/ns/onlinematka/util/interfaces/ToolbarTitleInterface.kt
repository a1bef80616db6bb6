/*
 * Declares one callback that receives a new toolbar title string.
 */
package com.ns.onlinematka.util.interfaces

interface ToolbarTitleInterface {
    fun changeTitle(title : String)
}
