/*
 * Stand-in for the 172 numbered input classes that Install reads from mocha/ (0.class to
 * 171.class), which can't be had here. It writes class <n>, which extends java/lang/Object and
 * refers to class <n+1> through a field of that type, so their translation can be seen.
 *
 * Run as: java stubs/NumberedClasses.java <folder>
 */
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class NumberedClasses {
  public static void main(String[] args) throws IOException {
    File dir = new File(args[0]);
    dir.mkdirs();
    for (int n = 0; n <= 171; n++) {
      DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, n + ".class")));
      out.writeInt(0xCAFEBABE);
      out.writeShort(0);                  // minor version
      out.writeShort(52);                 // major version: Java 8
      out.writeShort(7);                  // constant pool count
      out.writeByte(1);                   // #1 Utf8 <n>
      out.writeUTF(String.valueOf(n));
      out.writeByte(7);                   // #2 Class #1
      out.writeShort(1);
      out.writeByte(1);                   // #3 Utf8 java/lang/Object
      out.writeUTF("java/lang/Object");
      out.writeByte(7);                   // #4 Class #3
      out.writeShort(3);
      out.writeByte(1);                   // #5 Utf8 next
      out.writeUTF("next");
      out.writeByte(1);                   // #6 Utf8 L<n+1>;
      out.writeUTF("L" + (n + 1) + ";");
      out.writeShort(0x0021);             // public super
      out.writeShort(2);                  // this class
      out.writeShort(4);                  // super class
      out.writeShort(0);                  // interfaces
      out.writeShort(1);                  // fields: next
      out.writeShort(0x0001);
      out.writeShort(5);
      out.writeShort(6);
      out.writeShort(0);
      out.writeShort(0);                  // methods
      out.writeShort(0);                  // attributes
      out.close();
    }
  }
}
