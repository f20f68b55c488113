/*
 * Empty class with no members; only its type tells it apart.
 */
package fentario.mchatcore.net.websocket.event

class ReceivedSpinTaskFeedPush
