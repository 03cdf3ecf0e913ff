/*
 * Base LogicInterface implementation whose detect always returns false; other members stay
 * abstract.
 */
package com.galrivio.aspen_android.model

abstract class LogicDispatch : LogicInterface {
    override fun detect(rgb: IntArray): Boolean {
        return false
    }
}
