/*
 * Rebuilds class files in the jasmine directory in two passes. First it reads 0.class through
 * 171.class, translates each with empty name tables and writes it back as Cla_<n>.class. Then it
 * unpacks the file named by args[0], which PackUp writes, into one class file per stored name.
 */
package jasmine.ClassFileEditor;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class Install{

  public static void main(String[] args) {
    System.out.println("\nJasmine Install Version 1.1");
    System.out.println("Copyright (C) 1998 Sample Vendor Inc.\n");
    if(args.length < 1){
      System.out.println("Usage: java jasmine.Install " 
			 + "<Mocha Patch File's name>");
      System.exit(0);
    } // end of if (args.length < 1)
    try{
      // Covers 172 files; a single missing or unreadable file raises an IOException, and the catch
      // below ends the whole run.
      for(int i = 0; i <= 171; i++){ //translate the mocha classes into the jasmine directory
	System.out.println("Transfer mocha class: " + String.valueOf(i) + 
			   ".class");
	String fileIn = String.valueOf(i) + ".class";
	File f = new File("mocha", fileIn);
	UDataInputStream ds = new UDataInputStream(
			      new BufferedInputStream(new FileInputStream(f)));
	ClassFile cf = new ClassFile(ds, f.getName());
	ds.close();
	cf.translate(new Hashtable(), new Hashtable(), 
	   new Hashtable(), new Hashtable());
	String fileOut = "Cla_" + fileIn;
	f = new File("jasmine", fileOut);
	UDataOutputStream dos = new UDataOutputStream(
			         new DataOutputStream(new FileOutputStream(f)));
	cf.genClassFile(dos);
	dos.close();
	} //end of for
      // The layout matches PackUp: a UTF path, an int count, that many UTF names, then for each
      // class an int length followed by its bytes minus the first four.
      File f = new File(args[0]);
      DataInputStream dis = new DataInputStream(new FileInputStream(f));
      dis.readUTF(); //drop the path of the packFile
      int numOfClasses = dis.readInt();
      String names[] = new String[numOfClasses];
      for(int i = 0; i < numOfClasses; i++){ //read the names of classes
	names[i] = dis.readUTF();
      }//end of for (i)
      for(int i = 0; i < numOfClasses; i++){ //write the classes
	int bytesOfClass = dis.readInt();
	f = fileInside(new File("jasmine"), names[i]+".class");
	DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
	// The stored length still counts the four magic bytes PackUp dropped, so only length-4 bytes
	// are read and 0xcafebabe is written back first; a 1000-byte class reads 996 bytes.
	byte [] b = new byte[bytesOfClass - 4];
	dis.readFully(b);
	dos.writeInt(0xcafebabe);
	dos.write(b, 0, bytesOfClass - 4);
	dos.close();
      }//end of for(i)
      dis.close();
    }
    catch(IOException e){
      System.out.println("File I/O error");
      System.exit(0);
    } // end of try/catch
  } //end of main

  /**
   * Throws unless the canonical target path starts with the canonical base path plus a separator,
   * so a stored name such as "../x" cannot place a file outside base.
   */
  private static File fileInside(File base, String name) throws IOException {
    File target = new File(base, name);
    String basePath = base.getCanonicalPath();
    if(!target.getCanonicalPath().startsWith(basePath + File.separator)){
      throw new IOException("Class name outside of " + base + ": " + name);
    }
    return target;
  }

  Install() {}
} //end of class Install
