/*
 * An interface method reference that inherits everything from ConstMethodRef and changes only the
 * tag it writes, 11 instead of 10, and the label used in toDetail.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstInterfaceMethodRef extends ConstMethodRef {
  ConstInterfaceMethodRef(UDataInputStream s, ClassFile cf) throws IOException {
    super(s, cf);
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + classIndex(2) + nameAndTypeIndex(2)
    s.writeByte(11);
    s.writeUShort(classIndex);
    s.writeUShort(nameAndTypeIndex);
  }
  
  /* Accessor */
  String toDetail(ClassFile cf) {
    return "InterfaceMethodRef(" + classIndex + ":" + cf.getConstant(classIndex).toDetail(cf) 
      + ", " 
      + nameAndTypeIndex + ":" + cf.getConstant(nameAndTypeIndex).toDetail(cf) 
      + ")";
  }

}
