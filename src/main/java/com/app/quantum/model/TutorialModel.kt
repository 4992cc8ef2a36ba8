/*
 * Mutable holder of a tutorial item's icon, title and description, defaulting to 0 and empty.
 */
package com.app.quantum.model

class TutorialModel {
    var icon: Int = 0
    var title: String = ""
    var description: String = ""
}
