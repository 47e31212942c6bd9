/*
 * Packs every non-directory .class file in the working directory into the file named by args[0],
 * in the layout Install reads. It writes the name, the count, each class name without its
 * extension, then each file's length and its bytes.
 */
package jasmine.ClassFileEditor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PackUp{
  public static void main(String[] args) {
    if(args.length < 1){
      System.out.println("Usage: java jasmine.PackUp " 
			  + "<Mocha Patch data File's name>");
      System.exit(0);
    }
    try{
      File f = new File(args[0]);
      DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
      dos.writeUTF(args[0]);
      String sEntries[] = FileGlob.list("*.class");
      int nClassNum = sEntries.length;
      dos.writeInt(sEntries.length);
      for(int i = 0; i < nClassNum; i++)
	dos.writeUTF(sEntries[i].substring(0,sEntries[i].length()-6) );
      for(int i = 0; i < nClassNum; i++){
	System.out.println("Pack up class: " + sEntries[i]);
	File srcFile = new File(sEntries[i]);
	int nLength = (int)srcFile.length();
	dos.writeInt(nLength);
	DataInputStream dis = new DataInputStream(new 
		                  FileInputStream(srcFile));
	byte[] b = new byte[nLength];
	dis.readFully(b);
	dis.close();
	// The written length is the full size, but the first four bytes, the class-file magic, are
	// left out; Install writes them back.
	dos.write(b, 4, nLength - 4);
      }
      dos.close();
    }
    catch(IOException e){
      System.out.println("File I/O error");
      System.exit(0);
    }
   
  }

  PackUp() {}
} //end of class
