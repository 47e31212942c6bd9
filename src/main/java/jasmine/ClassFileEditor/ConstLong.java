/*
 * Holds an eight-byte long constant written with tag 5, reporting J as its signature.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstLong extends ConstantPool {
  long value;

  ConstLong(UDataInputStream s) throws IOException {
    this.value = s.readLong();
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + highbytes(4) + lowbytes(4)
    s.writeByte(5);
    s.writeLong(value);
  }
  
  /* Accessor */
  int byteLength() {
    // Two slots, since long and double constants take two constant-pool entries in the class-file
    // format.
    return 2;
  }

  String getSignature() {
    return "J";
  }

  
  public String toString() {
    return String.valueOf(this.value);
  }

  String toDetail(ClassFile cf) {
    return "Long " + this.value;
  }
}
