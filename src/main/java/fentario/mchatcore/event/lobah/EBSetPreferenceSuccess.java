/*
 * Has no fields; creating an instance is the whole message.
 */
package fentario.mchatcore.event.lobah;

public class EBSetPreferenceSuccess {
    public EBSetPreferenceSuccess(){

    }

}
