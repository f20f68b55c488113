/*
 * Empty holder; its private constructor stops any outside instantiation.
 */
package fentario.mchatcore.event;

public class EBMessage {

    private EBMessage() {
    }

}
