package jasmine.ClassFileEditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A whole Java class file: read from a stream, its names sorted and translated, and written back.
 */
class ClassFile {
  String fileName;
  int minorVersion, majorVersion;

  /**
   * The constant pool. Index 0 and the slot after a Long or a Double hold null.
   */
  Vector constantPool = new Vector();

  /**
   * Pool index to its sort: "class", "internal member", "signature" or "literal".
   */
  Hashtable sorts = new Hashtable();

  /**
   * "index sort" to the index of the copy that was made of that entry for that sort.
   */
  Hashtable copies = new Hashtable();

  Vector classTypes = new Vector();
  Hashtable classNameRefTable = new Hashtable();

  int accessFlags, thisClass, superClass;
  int[] interfaces;
  Member[] fields, methods;
  Vector attributes;

  Hashtable classChanges, memberChanges, classNameTable, memberNameTable;

  /**
   * A field or a method.
   */
  static class Member {
    int accessFlags, nameIndex, descriptorIndex;
    Vector attributes;
  }

  /**
   * An attribute. Only Code is read into its parts; the others keep their bytes.
   */
  static class Attribute {
    int nameIndex;
    String name;
    byte[] bytes;            // the raw bytes, or the code of a Code attribute
    int maxStack, maxLocals;
    Vector exceptionTable;   // null but in a Code attribute
    Vector attributes;
  }

  ClassFile(UDataInputStream s, String fileName) throws IOException {
    this.fileName = fileName;
    try {
      read(s);
    } catch (EOFException e) {
      throw new JasmineIOException(fileName + " ends too early");
    }
  }

  private void read(UDataInputStream s) throws IOException {
    if (s.readInt() != 0xCAFEBABE) {
      throw new JasmineIOException(fileName + ": bad magic number");
    }
    minorVersion = s.readUShort();
    majorVersion = s.readUShort();

    int count = s.readUShort();
    constantPool.addElement(null);
    while (constantPool.size() < count) {
      ConstantPool c = readConstant(s);
      constantPool.addElement(c);
      // a Long or a Double takes two slots
      for (int i = 1; i < c.byteLength(); i++) {
	constantPool.addElement(null);
      }
    }
    // The class entries were registered while the pool was read; now their names can be had.
    for (Enumeration e = classTypes.elements(); e.hasMoreElements();) {
      putClassNameRefTable(getConstant(((Integer)e.nextElement()).intValue()).toString());
    }

    accessFlags = s.readUShort();
    thisClass = s.readUShort();
    superClass = s.readUShort();
    interfaces = new int[s.readUShort()];
    for (int i = 0; i < interfaces.length; i++) {
      interfaces[i] = s.readUShort();
    }
    fields = readMembers(s);
    methods = readMembers(s);
    attributes = readAttributes(s);
  }

  private ConstantPool readConstant(UDataInputStream s) throws IOException {
    int tag = s.readUByte();
    switch (tag) {
    case 1:  return new ConstAsciiz(s);
    case 2:  return new ConstUnicode(s);
    case 3:  return new ConstInteger(s);
    case 4:  return new ConstFloat(s);
    case 5:  return new ConstLong(s);
    case 6:  return new ConstDouble(s);
    case 7:  return new ConstClass(s, this);
    case 8:  return new ConstString(s, this);
    case 9:  return new ConstFieldRef(s, this);
    case 10: return new ConstMethodRef(s, this);
    case 11: return new ConstInterfaceMethodRef(s, this);
    case 12: return new ConstNameAndType(s, this);
    default:
      throw new JasmineIOException(fileName + ": unknown constant tag " + tag);
    }
  }

  private Member[] readMembers(UDataInputStream s) throws IOException {
    Member[] members = new Member[s.readUShort()];
    for (int i = 0; i < members.length; i++) {
      members[i] = new Member();
      members[i].accessFlags = s.readUShort();
      members[i].nameIndex = s.readUShort();
      members[i].descriptorIndex = s.readUShort();
      members[i].attributes = readAttributes(s);
    }
    return members;
  }

  private Vector readAttributes(UDataInputStream s) throws IOException {
    Vector v = new Vector();
    for (int n = s.readUShort(); n > 0; n--) {
      Attribute a = new Attribute();
      a.nameIndex = s.readUShort();
      a.name = getConstant(a.nameIndex).toString();
      int length = s.readInt();
      if (a.name.equals("Code")) {
	a.maxStack = s.readUShort();
	a.maxLocals = s.readUShort();
	a.bytes = new byte[s.readInt()];
	s.readFully(a.bytes);
	a.exceptionTable = new Vector();
	for (int i = s.readUShort(); i > 0; i--) {
	  a.exceptionTable.addElement(new ExceptionTable(s, this));
	}
	a.attributes = readAttributes(s);
      } else {
	a.bytes = new byte[length];
	s.readFully(a.bytes);
      }
      v.addElement(a);
    }
    return v;
  }

  void genClassFile(UDataOutputStream s) throws IOException {
    s.writeInt(0xCAFEBABE);
    s.writeUShort(minorVersion);
    s.writeUShort(majorVersion);
    s.writeUShort(constantPool.size());
    for (int i = 1; i < constantPool.size(); i++) {
      if (getConstant(i) != null) {
	getConstant(i).genClassFile(s);
      }
    }
    s.writeUShort(accessFlags);
    s.writeUShort(thisClass);
    s.writeUShort(superClass);
    s.writeUShort(interfaces.length);
    for (int i = 0; i < interfaces.length; i++) {
      s.writeUShort(interfaces[i]);
    }
    writeMembers(s, fields);
    writeMembers(s, methods);
    writeAttributes(s, attributes);
  }

  private void writeMembers(UDataOutputStream s, Member[] members) throws IOException {
    s.writeUShort(members.length);
    for (int i = 0; i < members.length; i++) {
      s.writeUShort(members[i].accessFlags);
      s.writeUShort(members[i].nameIndex);
      s.writeUShort(members[i].descriptorIndex);
      writeAttributes(s, members[i].attributes);
    }
  }

  private void writeAttributes(UDataOutputStream s, Vector v) throws IOException {
    s.writeUShort(v.size());
    for (Enumeration e = v.elements(); e.hasMoreElements();) {
      Attribute a = (Attribute)e.nextElement();
      s.writeUShort(a.nameIndex);
      if (a.exceptionTable == null) {
	s.writeInt(a.bytes.length);
	s.write(a.bytes);
      } else {
	// The length comes first, so the Code attribute is put together in a buffer.
	ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	UDataOutputStream code = new UDataOutputStream(buffer);
	code.writeUShort(a.maxStack);
	code.writeUShort(a.maxLocals);
	code.writeInt(a.bytes.length);
	code.write(a.bytes);
	code.writeUShort(a.exceptionTable.size());
	for (Enumeration t = a.exceptionTable.elements(); t.hasMoreElements();) {
	  ((ExceptionTable)t.nextElement()).genClassFile(code, this);
	}
	writeAttributes(code, a.attributes);
	s.writeInt(buffer.size());
	buffer.writeTo(s);
      }
    }
  }

  void writeIndexConstPool(UDataOutputStream s, ConstantPool c) throws IOException {
    s.writeUShort(constantPool.indexOf(c));
  }

  /**
   * Reads the local variables of each method; with -debug prints the constant pool and the
   * classes that this class refers to.
   */
  void decompile() throws IOException {
    for (int i = 0; i < methods.length; i++) {
      LocalVariableTable table = new LocalVariableTable(this,
	(methods[i].accessFlags & 0x0008) != 0,       // ACC_STATIC
	getConstant(methods[i].descriptorIndex).toString());
      for (Enumeration e = methods[i].attributes.elements(); e.hasMoreElements();) {
	Attribute code = (Attribute)e.nextElement();
	if (code.exceptionTable == null) {
	  continue;
	}
	for (Enumeration f = code.attributes.elements(); f.hasMoreElements();) {
	  Attribute a = (Attribute)f.nextElement();
	  if (a.name.equals("LocalVariableTable")) {
	    table.getAttrib(new UDataInputStream(new ByteArrayInputStream(a.bytes)));
	  }
	}
      }
    }

    if (Transfer.debug) {
      sortConstants();
      for (int i = 1; i < constantPool.size(); i++) {
	if (getConstant(i) != null) {
	  System.out.println(i + " " + sorts.get(Integer.valueOf(i)) + " " + getConstant(i).toDetail(this));
	}
      }
      for (Enumeration e = classNameRefTable.keys(); e.hasMoreElements();) {
	System.out.println("refers to class " + getPureClassName((String)e.nextElement()));
      }
    }
  }

  /**
   * Sorts the constant pool, then renames each entry by its sort and makes the class names and
   * signatures legal. The first two tables receive the class and member names that changed.
   */
  void translate(Hashtable classChanges, Hashtable memberChanges,
		 Hashtable classNameTable, Hashtable memberNameTable) {
    this.classChanges = classChanges;
    this.memberChanges = memberChanges;
    this.classNameTable = classNameTable;
    this.memberNameTable = memberNameTable;

    sortConstants();

    for (int i = 1; i < constantPool.size(); i++) {
      ConstantPool c = getConstant(i);
      if (c == null) {
	continue;
      }
      String sort = (String)sorts.get(Integer.valueOf(i));
      c.translate(this, sort);
      if (c instanceof ConstAsciiz && "class".equals(sort)) {
	((ConstAsciiz)c).convertClassName();
      } else if (c instanceof ConstAsciiz && "signature".equals(sort)) {
	((ConstAsciiz)c).convertDescriptor();
      }
    }
  }

  /**
   * Gives the entries their sorts. A second call changes nothing.
   */
  private void sortConstants() {
    // Copies that sorting appends at the end refer to nothing, so the loop may stop short of them.
    int count = constantPool.size();
    for (int i = 1; i < count; i++) {
      if (getConstant(i) != null) {
	getConstant(i).setConstantSort();
      }
    }
    sortMembers(fields);
    sortMembers(methods);
  }

  private void sortMembers(Member[] members) {
    for (int i = 0; i < members.length; i++) {
      members[i].nameIndex = setConstantSort(members[i].nameIndex, "internal member");
      members[i].descriptorIndex = setConstantSort(members[i].descriptorIndex, "signature");
      for (Enumeration e = members[i].attributes.elements(); e.hasMoreElements();) {
	Vector exceptionTable = ((Attribute)e.nextElement()).exceptionTable;
	for (int j = 0; exceptionTable != null && j < exceptionTable.size(); j++) {
	  ((ExceptionTable)exceptionTable.elementAt(j)).setConstantSort(this);
	}
      }
    }
  }

  /**
   * Gives the entry at index its sort and answers the index to use for it. An entry that already
   * has another sort is copied to the end of the pool, so renaming one use leaves the other.
   */
  int setConstantSort(int index, String sort) {
    // An array class is named by its descriptor, e.g. [L12;
    if (sort.equals("class") && getConstant(index).toString().startsWith("[")) {
      sort = "signature";
    }
    String old = (String)sorts.get(Integer.valueOf(index));
    if (old == null || old.equals(sort)) {
      sorts.put(Integer.valueOf(index), sort);
      return index;
    }
    Integer copy = (Integer)copies.get(index + " " + sort);
    if (copy == null) {
      constantPool.addElement(((ConstAsciiz)getConstant(index)).copy());
      copy = Integer.valueOf(constantPool.size() - 1);
      copies.put(index + " " + sort, copy);
      sorts.put(copy, sort);
    }
    return copy.intValue();
  }

  void setConstantSort(ConstantPool c, String sort) {
    setConstantSort(constantPool.indexOf(c), sort);
  }

  String translateClassName(String name) {
    return translateName(name, classNameTable, classChanges);
  }

  String translateMemberName(String name) {
    return translateName(name, memberNameTable, memberChanges);
  }

  /**
   * Looks up each class name in a descriptor, e.g. (L12;I)[L13;
   */
  String translateSignatureName(String signature) {
    StringBuffer b = new StringBuffer();
    int i = 0;
    for (int start; (start = signature.indexOf('L', i)) >= 0;) {
      b.append(signature.substring(i, start + 1));
      i = signature.indexOf(';', start);
      b.append(translateClassName(signature.substring(start + 1, i)));
    }
    b.append(signature.substring(i));
    return b.toString();
  }

  /**
   * A name missing from the table stays as it is.
   */
  private String translateName(String name, Hashtable table, Hashtable changes) {
    String newName = (String)table.get(name);
    if (newName == null || newName.equals(name)) {
      return name;
    }
    changes.put(name, newName);
    return newName;
  }

  void putClassType(int nameIndex) {
    classTypes.addElement(Integer.valueOf(nameIndex));
  }

  void putClassNameRefTable(String name) {
    classNameRefTable.put(name, name);
  }

  /* Accessor */
  ConstantPool getConstant(int index) {
    return (ConstantPool)constantPool.elementAt(index);
  }

  ConstantPool getConstant(UDataInputStream s) throws IOException {
    return getConstant(s.readUShort());
  }

  String getPureClassName(String name) {
    return name.replace('/', '.');
  }
} // end of class ClassFile
