/*
 * Holds a constant-pool text entry read as raw bytes, and renames it so that a simple name
 * starting with a digit, a control character or a character from 0x7f to 0x100 gets a prefixed
 * form. The constructor maps each input byte to one char. convertClassName, convertFieldName and
 * convertDescriptor reassign value through convertObject, convertField and convertParams. Each of
 * these ends in convert, which renames one simple name. translate instead hands the value to
 * ClassFile for renaming by sort, and genClassFile writes whatever value holds at that point with
 * tag 1.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class ConstAsciiz extends ConstantPool implements Cloneable {
  String value;

  ConstAsciiz(UDataInputStream s) throws IOException {
    int byteLength = s.readUShort();
    byte[] buffer = new byte[byteLength];
    s.readFully(buffer);
    // The hibyte constructor with 0 turns each byte into the char of the same value, from 0 to
    // 255, so no UTF-8 decoding happens here and the char count equals the byte count.
    this.value = new String(buffer, 0);
  }

  public static String convert(String sort, String value) {
    String newname = "";

    int firstChar = value.charAt(0);
    if ((firstChar >= 0x30 && firstChar <= 0x39)) {
      newname = sort + "_" + value;
    } else if ((firstChar >= 0x00 && firstChar <= 0x1f) ||
	       (firstChar >= 0x7f && firstChar <= 0x100)) {
      String newvalue = "";
      for (int i = 0; i < value.length(); i++) {
	newvalue = newvalue + "A" + Integer.toString(value.charAt(i));
      }      
      newname = sort + "_" + newvalue;
    } else {
      newname = value;
    }

    return newname;
  }

  
  String convertObject(String value) {
    String newname = value;
    String header = "";
    String suffix = "";

    // Only the part after the last slash is renamed, so "pkg/9X" becomes "pkg/Cla_9X" and the
    // package path is kept as is.
    int lastSlash = newname.lastIndexOf("/");
    if (lastSlash >= 0) {
      header = newname.substring(0, lastSlash+1);
      suffix = newname.substring(lastSlash+1, newname.length());
    } else {
      header = "";
      suffix = value;
    }
    
    newname = convert("Cla", suffix);
    newname = header + newname;

    return newname;
  }

  String convertArray(String value) {
    String newname = value;
    // Strips one leading bracket and converts the rest as a field descriptor, which comes back
    // here for each further bracket.
    String sigtype = convertField(newname.substring(1, newname.length()));
    newname = "[" + sigtype;
    return newname;
  }

    
  String convertField(String value) {
    String newname = value;
    if (newname.equals("")) return newname;

    char topchar = newname.charAt(0);
    if (topchar == 'L') {
      String sigClass = newname.substring(1, newname.length()-1);
      newname = "L" + convertObject(sigClass) + ";";
    } else if (topchar == '[') {
      newname = convertArray(newname);
    } else {
      newname = convert("var", newname);
    }

    return newname;
  }

  String convertParams(String value) {
    String newname = value;
    StringBuffer newparams = new StringBuffer();

    // Walks the parameter list one descriptor at a time, moving i past each array run and past the
    // semicolon of each class name; characters outside the handled cases are dropped from the
    // output.
    for (int i = 0; i < newname.length(); i++) {
      char c = newname.charAt(i);
      switch (c) {
      case 'Z':
      case 'B':
      case 'S':
      case 'I':
      case 'J':
      case 'F':
      case 'D':
      case 'C':
        newparams.append(c);
        break;
      case '[':
	// configuring arrays
	while (true) {
	  newparams.append("[");
	  i++;
	  if (newname.charAt(i) != '[') {
	    break;
	  }
	}
	if (newname.charAt(i) == 'L') {
	  String held   = newname.substring(i+1, newname.indexOf(";", i));
	  newparams.append("L" + convertObject(held) + ";");
	  i = newname.indexOf(";", i);
	} else {
	  newparams.append(newname.charAt(i));
	}
	break;
      case 'L':
        String sig = newname.substring(i+1, newname.indexOf(";", i));
        newparams.append("L" + convertObject(sig) + ";");
        i = newname.indexOf(";", i);
        break;
      default:
	
        break;
      }
    }

    return new String(newparams);
  }

  void convertClassName() {
    this.value = convertObject(this.value);
  }

  void convertFieldName() {
    this.value = convertField(this.value);
  }

  void convertDescriptor() {
    String newname = this.value;
    if (newname.equals("")) return;
    
    if (newname.charAt(0) == '(') {
      // Without a closing parenthesis the value is printed in quotes and left unchanged.
      int rparen = newname.indexOf(")");
      if (rparen < 0) { System.out.println("\"" + newname + "\""); return; } 
      
      String param = newname.substring(1, rparen);
      String ret   = newname.substring(rparen+1, newname.length());
      param = convertParams(param);
      ret = convertField(ret);
      newname = "(" + param + ")" + ret;
    } else {
      newname = convertField(newname);
    }
    
    this.value = newname;
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    // tag(1) + number(2) + value(1) * n
    s.writeByte(1);
    // The length is the char count, which matches the byte count for a value built one char per
    // byte by the constructor.
    s.writeUShort(this.value.length());
    s.writeBytes(this.value);
  }
  
  void translate(ClassFile cf, String sort) {
    // A null sort, or any sort other than the three handled, leaves value unchanged.
    if (sort == null) {
      return;
    } else if (sort.equals("class")) {
      value = cf.translateClassName(value);
    } else if (sort.equals("internal member")) {
      value = cf.translateMemberName(value);
    } else if (sort.equals("signature")) {
      value = cf.translateSignatureName(value);
    }
    return;
  }

  /* For Editing */
  ConstAsciiz copy() {
    try {
      // for const_pool
      return (ConstAsciiz)this.clone();
    } catch (java.lang.CloneNotSupportedException e) {
      return null;
    }
  }
  
  /* Accessor */
  public String toString() {
    return this.value;
  }

  String toDetail(ClassFile cf) {
    return "AsciiZ '" + this.value + "'";
  }
  
}
