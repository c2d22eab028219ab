// Stand-in for DraggableImageViewer (com.draggable.library): the on-screen frame a viewer image opens from.
package com.draggable.library.core

import java.io.Serializable

data class DraggableParamsInfo(val left: Int = 0, val top: Int = 0, val width: Int = 0, val height: Int = 0) : Serializable
