/*
 * States the reception flag can take; ReceptionHelper sets On or Empty.
 */
package com.zalletra

enum class ReceptionState {
    On, Other, Empty
}
