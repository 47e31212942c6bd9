/*
 * Shared base for field, method and interface method references. It reads the class index and then
 * the name-and-type index, in that order, and resolves both through ClassFile.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

abstract class ConstRef extends ConstantPool {
  ClassFile classFile;
  int classIndex;
  int nameAndTypeIndex;

  ConstRef(UDataInputStream s, ClassFile cf) throws IOException {
    this.classFile = cf;
    this.classIndex = s.readUShort();
    this.nameAndTypeIndex = s.readUShort();
  }

  void setConstantSort() {
    // classIndex
    this.classFile.setConstantSort(classIndex, "class");
    // nameAndTypeIndex
    ((ConstNameAndType)this.classFile.getConstant(nameAndTypeIndex)).setConstantSort(this.classIndex);
  }
  
  void translate(ClassFile cf, String sort) {
    super.translate(sort, "member");
  }
  
  /* Accessor */
  ConstantPool getTarget() {
    return this.classFile.getConstant(classIndex);
  }
  
  String getName() {
    return this.classFile.getConstant(nameAndTypeIndex).getName();
  }

  public String toString() {
    return getName();
  }

}
