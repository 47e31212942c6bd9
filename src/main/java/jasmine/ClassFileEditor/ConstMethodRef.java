/*
 * A method reference entry written with tag 10, built on ConstRef; it also serves as the base for
 * interface method references.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstMethodRef extends ConstRef {
  ConstMethodRef(UDataInputStream s, ClassFile cf) throws IOException {
    super(s, cf);
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + classIndex(2) + nameAndTypeIndex(2)
    s.writeByte(10);
    s.writeUShort(classIndex);
    s.writeUShort(nameAndTypeIndex);
  }
  
  /* Accessor */
  String getMethodSignature() {
    // The method's descriptor is read from the referenced name-and-type entry, so it reflects any
    // change made there.
    return this.classFile.getConstant(nameAndTypeIndex).getSignature();
  }

  String toDetail(ClassFile cf) {
    return "MethodRef(" + classIndex + ":" + cf.getConstant(classIndex).toDetail(cf) 
      + ", " 
      + nameAndTypeIndex + ":" + cf.getConstant(nameAndTypeIndex).toDetail(cf)
      + ")";
  }

}
