/*
 * Holds a text entry stored as a two-byte length followed by that many two-byte chars, written
 * back the same way under tag 2.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstUnicode extends ConstantPool {
  String value;

  ConstUnicode(UDataInputStream s) throws IOException {
    int length = s.readUShort();
    char[] bytes = new char[length];
    for(int i=0; i<length; i++) {
      bytes[i] = s.readChar();
    }
    this.value = new String(bytes);
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + number(2) + value(2) * n
    s.writeByte(2);
    // The count written is in chars, matching the two-byte units read by the constructor.
    s.writeUShort(this.value.length());
    s.writeChars(this.value);
  }

  void translate(ClassFile cf, String sort) {
    super.translate(sort, "literal");
    // not to consider signature of literal...
  }
  
  
  /* Accessor */
  public String toString() {
    return this.value;
  }

  String toDetail(ClassFile cf) {
    return "Unicode '" + this.value + "'";
  }
  
}
