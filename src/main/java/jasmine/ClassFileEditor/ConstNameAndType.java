/*
 * Keeps a NameAndType pool entry as two pool indices, a member name and its descriptor, read from
 * the stream and written back after tag 12. Sorting hands both indices to the owning ClassFile,
 * which marks them "internal member" and "signature" and may answer the index of a copy, so the
 * entry then points at that copy; the accessors resolve the indices through the same ClassFile.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstNameAndType extends ConstantPool {
  ClassFile classFile;
  int nameIndex;
  int descriptorIndex;

  /**
   * Reads the name index before the descriptor index, the order genClassFile writes them back in.
   */
  ConstNameAndType(UDataInputStream s, ClassFile cf) throws IOException {
    this.classFile = cf;
    this.nameIndex = s.readUShort();
    this.descriptorIndex = s.readUShort();
  }

  /**
   * CONSTANT_NameAndType tag is 12.
   */
  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + nameIndex(2) + descriptorIndex(2)
    s.writeByte(12);
    s.writeUShort(nameIndex);
    s.writeUShort(descriptorIndex);
  }

  void setConstantSort(int classIndex) {
    // The class file may hand back other indices, which replace the stored ones.
    this.nameIndex = this.classFile.setConstantSort(nameIndex, "internal member");
    this.descriptorIndex = this.classFile.setConstantSort(descriptorIndex, "signature");
  }

  /* Accessor */
  String getName() {
    return this.classFile.getConstant(nameIndex).toString();
  }

  String getSignature() {
    return this.classFile.getConstant(descriptorIndex).toString();
  }

  String toDetail(ClassFile cf) {
    return "NameAndType(" + nameIndex + ":" + cf.getConstant(nameIndex).toDetail(cf) 
      + ", " 
      + descriptorIndex + ":" + cf.getConstant(descriptorIndex).toDetail(cf)
      + ")";
  }

}
