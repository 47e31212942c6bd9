package jasmine.ClassFileEditor;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The Class file transfer agent
 * <P>
 * The usage is:
 * <BLOCKQUOTE><PRE>
 * java jasmine.Transfer [-s] [-e extension] [-v] [-o] [-raw] [-debug]
 *                <I>Class1.class</I>
 *                <I>Class2.class</I> ...
 * </PRE></BLOCKQUOTE>
 * Reads each named class file. Unless <CODE>-raw</CODE> is specified,
 * the class is decompiled and translated using the name tables in
 * <CODE>classNameTable.ini</CODE> and <CODE>memberNameTable.ini</CODE>.
 * If the <CODE>-s</CODE> option is specified, then the class is written
 * back; <I>Class.class</I> will be saved as <I>Class.cla</I>.
 * The extension can be changed
 * by specifying <CODE>-e</CODE> option before the class names.
 * If <CODE>-v</CODE> is specified before the class name,
 * then display the name of each class being transferred.
 * If <CODE>-o</CODE> is specified, then overwrite any files that
 * are going to be written by the transfer process.
 * <CODE>-debug</CODE> turns on the debug flag.
 * <P>
 * If multiple classes are specified, then each specified class is
 * processed in succession.
 */
public 
class Transfer {
    public static boolean debug   = false;
    public static boolean verbose = false;    // print each class being transferred
    public static boolean saved   = false;		// write transferred files
	public static String  extName = "cla";	// extension for saved class file
	
	private static void showErrorMsg(PrintStream out) {
        out.println("Usage: java jasmine.Decompiler [-s] [-e extension] [-v] [-o]" +
                    " <Class1.class> <Class2.class>...");
        System.exit(0);
    }

	/**
	 * Arguments are handled in order. A flag only affects class files named after it.
	 */
	public static void main(String[] argv) {
        // Wildcards are expanded first. A pattern matching nothing drops out of the list.
        argv = FileGlob.expand(argv);

		int numClasses = 0;
        boolean overwrite = false;
        boolean raw = false;
		for(int i = 0; i < argv.length; i++) {
			if(!argv[i].startsWith("-")) {
				if(!argv[i].endsWith(".class")) {
					System.err.println("Usage: java jasmine.Decompiler [-s] [-e extension] [-v] [-o]" +
                    " <Class1.class> <Class2.class>...");
                    System.exit( 0 );
				}
				numClasses++;
				File   src = new File(argv[i]);
				String name = src.getName();
				// The output name uses the extension current at this argument, e.g. Foo.class with
				// -e x gives Foo.x.
				String clazz = name.substring(0,name.lastIndexOf(".class")) + "." + extName;
                char firstChar = clazz.charAt(0);
                if (firstChar >= '0' && firstChar <= '9') {
                    clazz = ConstAsciiz.convert("Cla", clazz);  // class name must start with a letter, so prefix "Cla"
                }
				try {
					UDataInputStream dis = new UDataInputStream(
											new BufferedInputStream(
											new FileInputStream(src)));
					ClassFile cf;
					try {
						cf = new ClassFile(dis, src.getName());
					} finally {
						dis.close();
					}
					
					if(verbose) {
						System.out.println("Transfer "+src.getPath());
                    }
                    // With -raw the class is written back unchanged.
                    if(!raw) {
                        cf.decompile();
    					Properties clsTable = new Properties();
    					Properties memTable = new Properties();
    					
    					// A missing name table prints a note. Translation goes on with empty
    					// tables.
    					try {
    						FileInputStream clsTabIS = new FileInputStream("classNameTable.ini");
    						FileInputStream memTabIS = new FileInputStream("memberNameTable.ini");
    						
    						// If the first table loads and the second fails, only the second stays
    						// empty.
    						try {
    						    clsTable.load(clsTabIS);
    							memTable.load(memTabIS);
    							clsTabIS.close();
    							memTabIS.close();
    						} catch(IOException ie) {
    							// ignore unreadable profiles
    						}
    					} catch(FileNotFoundException fe) {
    							System.out.println("profile not found.");
    					}
    					
                        System.out.println();
                        cf.translate(new Hashtable(), new Hashtable(), clsTable, memTable);
                    }	
					if(saved) {	
						File   dst = new File(src.getParent(), clazz);
						// An existing output is skipped unless -o came earlier. The remaining
						// arguments are still processed.
						if(dst.exists() && !overwrite) {
							System.err.println(dst+" already exists; use -o option to force overwrite");
							continue;
						}
						try {
							UDataOutputStream dos = new UDataOutputStream(
													new DataOutputStream(
													new FileOutputStream(dst)));
							try {
								cf.genClassFile(dos);
							} finally {
								dos.close();
							}
						}
						catch(IOException ie) {
							System.err.println(dst+" cannot be written");
						}
					}
				}
				catch(JasmineIOException ie) {
					System.err.println(src+" is not a valid Java .class file");
				}
				catch(IOException e) {
					System.err.println(src+" cannot be read");
				}
				catch (Exception e) {
					System.err.println("an exception occurred: " + e.getMessage());
					e.printStackTrace();
				}
			}
			else if (argv[i].equals("-s")) {
				saved = true;
			} 			
			else if (argv[i].equals("-e")) {
				// Takes the next argument as the extension. With none there, the array index
				// throws.
				extName = argv[++i];
			}
			else if (argv[i].equals("-v")) {
				verbose = true;
			}
			else if (argv[i].equals("-debug")) {
				debug = true;
			}
			else if (argv[i].equals("-o")) {
				overwrite = true;
			}
            else if (argv[i].equals("-raw")) {
				raw = true;
			}
			else {
				System.err.println("Usage: java jasmine.Decompiler [-s] [-e extension] [-v] [-o]" +
                    " <Class1.class> <Class2.class>...");
                System.exit(0);
			}
		}
		
		// Options with no class file show usage.
		if(numClasses == 0) {
			System.err.println("Usage: java jasmine.Decompiler [-s] [-e extension] [-v] [-o]" +
                    " <Class1.class> <Class2.class>...");
			System.exit(0);
			return;
		}
	}

	Transfer() {}
}
