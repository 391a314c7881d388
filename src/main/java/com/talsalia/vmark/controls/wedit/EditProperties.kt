/*
 * Declares a class that outside code cannot instantiate.
 */
package com.talsalia.vmark.controls.wedit

class EditProperties private constructor()
