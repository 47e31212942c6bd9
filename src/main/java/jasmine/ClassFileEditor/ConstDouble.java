/*
 * Stores a double constant, read and written as eight bytes under tag 6, with D as its signature.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstDouble extends ConstantPool {
  double value;

  ConstDouble(UDataInputStream s) throws IOException {
    this.value = s.readDouble();
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + highbytes(4) + lowbytes(4)
    s.writeByte(6);
    s.writeDouble(value);
  }
  
  /* Accessor */
  int byteLength() {
    // Returns 2 because long and double constants take two constant-pool slots in the class-file
    // format.
    return 2;
  }
  
  String getSignature() {
    return "D";
  }

  
  public String toString() {
    return String.valueOf(this.value);
  }

  String toDetail(ClassFile cf) {
    return "Double " + this.value;
  }
}
