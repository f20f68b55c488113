/*
 * Declares an empty class whose instances hold no state, only their type.
 */
package fentario.mchatcore.event

class EBEmailLoginSuccess
