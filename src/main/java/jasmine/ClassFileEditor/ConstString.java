/*
 * A string literal entry that points at a text entry by index and prints it as a quoted Java
 * string literal. toString decodes the referenced text, which holds one char per byte, from UTF-8
 * back into characters before escaping them.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstString extends ConstantPool {
  ClassFile classFile;
  int stringIndex;

  ConstString(UDataInputStream s, ClassFile cf) throws IOException {
    this.classFile = cf;
    this.stringIndex = s.readUShort();
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + stringIndex(2)
    s.writeByte(8);
    s.writeUShort(stringIndex);
  }

  void setConstantSort() {
    // Marks the referenced text entry as a literal and keeps whatever index ClassFile returns.
    this.stringIndex = this.classFile.setConstantSort(stringIndex, "literal");
  }
  
  /* Accessor */
  String getSignature() {
    return "Ljava/lang/String;";
  }

  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append('"');
    
    // decoding UTF-8 sequences
    String value = this.classFile.getConstant(stringIndex).toString();
    for(int i=0; i < value.length();) {
      int c = value.charAt(i++);
      // Cast to short, chars at or above 0x8000 turn negative and skip decoding. Lead bytes below
      // 0xE0 start two-byte sequences and the rest start three-byte ones, so 0xC3 0xA9 gives 233
      // and 0xE2 0x82 0xAC gives 0x20AC. A sequence cut short throws from charAt.
      if ((short)c >= 0x80) {
        if ((short)c < 0xE0) {
          c = ((c & 0x1f) << 6) | (value.charAt(i++) & 0x3f);
        } else {
          c = ((c & 0x0f) << 6) | (value.charAt(i++) & 0x3f);
          c = (c << 6) | (value.charAt(i++) & 0x3f);
        }
      }
      
      switch (c) {
      case 0x0:  b.append("\\0");  break;
      case 0x8:  b.append("\\b");  break;
      case 0x9:  b.append("\\t");  break;
      case 0xA:  b.append("\\n");  break;
      case 0xC:  b.append("\\f");  break;
      case 0xD:  b.append("\\r");  break;
      // The double quote is escaped here, where char constants escape the single quote instead.
      case 0x22: b.append("\\\""); break;
      case 0x5C: b.append("\\\\"); break;
      default: 
	if (c < 0x20) {
	  String lower = Integer.toString(c, 8);
	  while(lower.length() < 3) {
	    lower = "0" + lower;
	  }
	  b.append("\\" + lower);
	} else if (c < 0x7f) {
	  b.append((char)c);
	} else {
	  String higher = Integer.toString(c, 16);
	  while(higher.length() < 4) {
	    higher = "0" + higher;
	  }
	  b.append("\\u" + higher);
	}
      }
    }
    b.append('"');

    return b.toString();
  }

  String toDetail(ClassFile cf) {
    return "String(" + stringIndex + ":" + cf.getConstant(stringIndex).toDetail(cf) + ")";
  }

}
