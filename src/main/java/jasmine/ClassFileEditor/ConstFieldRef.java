/*
 * A field reference entry that reuses ConstRef's reading and index handling, and adds tag 9 output
 * and a type signature.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstFieldRef extends ConstRef {
  ConstFieldRef(UDataInputStream s, ClassFile cf) throws IOException {
    super(s, cf);
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + classIndex(2) + nameAndTypeIndex(2)
    s.writeByte(9);
    s.writeUShort(classIndex);
    s.writeUShort(nameAndTypeIndex);
  }
  
  /* Accessor */
  String getSignature() {
    // The type comes from the name-and-type entry at nameAndTypeIndex, not from this entry itself.
    return this.classFile.getConstant(nameAndTypeIndex).getSignature();
  }

  String toDetail(ClassFile cf) {
    return "FieldRef(" + classIndex + ":" + cf.getConstant(classIndex).toDetail(cf) 
      + ", " 
      + nameAndTypeIndex + ":" + cf.getConstant(nameAndTypeIndex).toDetail(cf) 
      + ")";
  }

}
