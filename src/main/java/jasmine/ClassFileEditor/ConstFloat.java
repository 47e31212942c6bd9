/*
 * Holds a four-byte float constant written back with tag 4, reporting F as its signature and its
 * decimal value as text.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstFloat extends ConstantPool {
  float value;

  ConstFloat(UDataInputStream s) throws IOException {
    this.value = s.readFloat();
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + bytes(4)
    s.writeByte(4);
    s.writeFloat(value);
  }
  
  /* Accessor */
  String getSignature() {
    return "F";
  }

  
  public String toString() {
    return String.valueOf(this.value);
  }

  String toDetail(ClassFile cf) {
    return "Float " + this.value;
  }
}
