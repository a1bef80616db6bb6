/*
 * Declares one callback that receives a changed user name string.
 */
package com.ns.onlinematka.util.interfaces

interface UserNameChangeInterface {
    fun changeUserName(name : String)
}
