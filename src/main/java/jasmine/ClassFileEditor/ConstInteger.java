package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstInteger extends ConstantPool {
  int value;
  String signature = null;

  ConstInteger(UDataInputStream s) throws IOException {
    this.value = s.readInt();
    this.signature = "I";
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + bytes(4)
    s.writeByte(3);
    s.writeInt(value);
  }
  
  /* Accessor */
  String getSignature() {
    return this.signature;
  }

  void setSignature(String sig) {
    this.signature = sig;
  }

  public String toString() {
    // Any nonzero value prints as true.
    if (this.signature.equals("Z")) {
      if (value != 0) {
	return "true";
      } else {
	return "false";
      }
    } else if (this.signature.equals("C")) {
      StringBuffer b = new StringBuffer();
      b.append('\'');
      switch (value) {
      case 0x0:  b.append("\\0");  break;
      case 0x8:  b.append("\\b");  break;
      case 0x9:  b.append("\\t");  break;
      case 0xA:  b.append("\\n");  break;
      case 0xC:  b.append("\\f");  break;
      case 0xD:  b.append("\\r");  break;
      case 0x27: b.append("\\'");  break;
      case 0x5C: b.append("\\\\"); break;
      default: 
	if (value < 32) {
	  String lower = Integer.toString(value, 8);
	  while(lower.length() < 3) {
	    lower = "0" + lower;
	  }
	  b.append("\\" + lower);
	} else if (value < 127) {
	  b.append((char)value);
	} else {
	  String higher = Integer.toString(value, 16);
	  while(higher.length() < 4) {
	    higher = "0" + higher;
	  }
	  b.append("\\u" + higher);
	}
	break;
      }
      b.append('\'');
      return b.toString();
    }

    return String.valueOf(this.value);
  }
  
  String toDetail(ClassFile cf) {
    return "Integer " + this.value;
  }
}
