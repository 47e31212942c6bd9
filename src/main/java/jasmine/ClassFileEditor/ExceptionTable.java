/*
 * Models one handler entry: the start and end offsets of the covered code, the handler offset, and
 * a catch type constant that is null for a handler catching anything. Entries are read from a
 * stream or built from offsets. They are then written back through ClassFile, so the catch type is
 * stored as its current pool index.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

/**
  Entry of the exception table of a Code attribute
*/
class ExceptionTable {
  int startPc, endPc, handlerPc;
  ConstantPool catchType;

  /**
   * Takes the handler offset first, before start and end, unlike the stream order; catchType stays
   * null here.
   */
  ExceptionTable(int handlerPc, int startPc, int endPc) {
    this.startPc = startPc;    
    this.endPc = endPc;
    this.handlerPc = handlerPc;
  }

  ExceptionTable(UDataInputStream s, ClassFile cf) throws IOException  {
    this.startPc  = s.readUShort();
    this.endPc    = s.readUShort();
    this.handlerPc = s.readUShort();

    this.catchType = cf.getConstant(s);
  }

  void genClassFile(UDataOutputStream s, ClassFile cf) throws IOException {
    // u2 * 3 + (u2 null || c2) 
    s.writeUShort(startPc);
    s.writeUShort(endPc);
    s.writeUShort(handlerPc);
    if (this.catchType == null) {
      // Index 0 marks a handler that catches every exception.
      s.writeUShort(0);
    } else {
      cf.writeIndexConstPool(s, this.catchType);
    }
  }
  

  void setConstantSort(ClassFile cf) {
    if (catchType != null) {
      cf.setConstantSort(catchType, "class");
    }
  }
  
  /* Accessor */
  int getHandlerPc() {
    return handlerPc;
  }
  
  int getStartPc() {
    return startPc;
  }
  
  int getEndPc() {
    return endPc;
  }

  String getCatchSignature() {
    if (catchType == null) {
      return "<anyException>";
    } else {
      // Wraps the resolved target's text as a class descriptor, so java/lang/Exception becomes
      // Ljava/lang/Exception;.
      return "L" + catchType.getTarget().toString() + ";";
    }
  }

  String getCatchName() {
    if (catchType == null) {
      return "<anyException>";
    } else {
      return catchType.toString();
    }
  }
}
