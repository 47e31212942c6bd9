/*
 * Models a class reference entry that points by index at its name entry. The constructor registers
 * that index with ClassFile as a class type, and the name is resolved through ClassFile on each
 * call.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstClass extends ConstantPool {
  ClassFile classFile;
  int nameIndex;

  ConstClass(UDataInputStream s, ClassFile cf) throws IOException {
    this.classFile = cf;
    this.nameIndex = s.readUShort();

    cf.putClassType(nameIndex);
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + nameIndex(2)
    s.writeByte(7);
    s.writeUShort(nameIndex);
  }

  void setConstantSort() {
    // ClassFile.setConstantSort may return a different index, so nameIndex is replaced with the
    // result rather than kept.
    this.nameIndex = this.classFile.setConstantSort(nameIndex, "class");
  }

  void translate(ClassFile cf, String sort) {
    super.translate(sort, "class");
  }
  
  /* Accessor */
  ConstantPool getTarget() {
    return this.classFile.getConstant(nameIndex);
  }
  
  String getName() {
    return this.classFile.getPureClassName(getTarget().toString());
  }

  public String toString() {
    return getName();
  }

  String toDetail(ClassFile cf) {
    return "Class(" + nameIndex + ":" + cf.getConstant(nameIndex).toDetail(cf) + ")";
  }

}
