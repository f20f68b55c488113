/*
 * Empty class with no fields, so only its type carries meaning.
 */
package fentario.mchatcore.net.websocket.event

class ReceivedNewUserSpinPush
