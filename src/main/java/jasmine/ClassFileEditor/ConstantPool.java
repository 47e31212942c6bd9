package jasmine.ClassFileEditor;

import java.io.IOException;

/**
 * An entry of a class file's constant pool. Each tag has its own subclass.
 */
abstract class ConstantPool {
  abstract void genClassFile(UDataOutputStream s) throws IOException;

  abstract String toDetail(ClassFile cf);

  /**
   * Gives the entries that this one refers to their sorts. Most entries refer to none.
   */
  void setConstantSort() {
  }

  /**
   * Renames the text of this entry as its sort says. Only ConstAsciiz holds such text.
   */
  void translate(ClassFile cf, String sort) {
  }

  /**
   * Called by the entries that hold no text of their own to rename, so it changes nothing.
   */
  void translate(String sort, String kind) {
  }

  /* Accessor */
  /**
   * The number of pool slots that the entry takes.
   */
  int byteLength() {
    return 1;
  }

  String getSignature() {
    return null;
  }

  String getName() {
    return null;
  }

  ConstantPool getTarget() {
    return null;
  }
}
