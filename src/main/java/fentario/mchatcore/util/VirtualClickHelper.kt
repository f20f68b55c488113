/*
 * Declares an empty class with no members, constructor logic or behavior.
 */
package fentario.mchatcore.util

class VirtualClickHelper
