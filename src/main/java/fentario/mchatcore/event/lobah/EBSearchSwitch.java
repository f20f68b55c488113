/*
 * Carries one int position chosen by the sender, set once in its constructor.
 */
package fentario.mchatcore.event.lobah;

public class EBSearchSwitch {
    public int position;
    public EBSearchSwitch(int position){
        this.position = position;
    }

}
