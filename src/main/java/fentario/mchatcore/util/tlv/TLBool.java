/*
 * Pairs a one-byte tag with a boolean, both held in final fields.
 */
package fentario.mchatcore.util.tlv;

public class TLBool implements ITLVEntry {

  private final byte fTag;
  private final boolean fValue;
  public TLBool(byte tag, boolean value) {
    fTag = tag;
    fValue = value;
  }

  public byte getTag() {
    return fTag;
  }

  public byte[] getValue() {
    // True encodes as {1} and false as {0}, with a new array on each call.
    if(true == fValue)
    {
        byte[] return_data_array = {1};
        return return_data_array;
    }
    else
    {
        byte[] return_data_array = {0};
        return return_data_array;
    }
  }

}
