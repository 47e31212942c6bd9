/*
 * Tests the editor end to end: sources A and B are compiled for Java 8 into a temporary folder,
 * and each main class runs there in its own JVM on this test's class path. The tests cover
 * renaming through the two .ini tables with the output still running, a raw pass that must write
 * identical bytes and report bad input, the copy made when a pool entry gets a second sort,
 * FileGlob matching and expansion, and the conversion of numeric class names and descriptors.
 */
package jasmine.ClassFileEditor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransferTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /* Runs a main class of this project, or a java command, in dir and answers what it printed. */
  static String run(File dir, String... args) throws Exception {
    // Three slots for the java binary, -cp and the class path come before the caller's arguments,
    // which may start with a main class or a .java source path.
    String[] command = new String[args.length + 3];
    command[0] = System.getProperty("java.home") + "/bin/java";
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    System.arraycopy(args, 0, command, 3, args.length);
    // Merging stderr into stdout lets tests match error messages, and reading all output before
    // waitFor keeps the child from blocking on a full pipe.
    Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    p.waitFor();
    return out;
  }

  /* Writes the sources into dir and compiles them for Java 8. */
  static void compile(File dir, String... sources) throws IOException {
    // sources holds name and text pairs, so four options plus one file per pair; SOURCES, of
    // length 4, gives 6 arguments.
    String[] args = new String[sources.length / 2 + 4];
    args[0] = "--release"; args[1] = "8"; args[2] = "-d"; args[3] = dir.getPath();
    for (int i = 0; i < sources.length; i += 2) {
      File f = new File(dir, sources[i] + ".java");
      Files.writeString(f.toPath(), sources[i + 1]);
      args[4 + i / 2] = f.getPath();
    }
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
  }

  /**
   * A has a field, the literal "A", a method returning A and an exception handler; B makes an
   * A[][] so the descriptor [[LA; must be renamed. B prints 2/(2-1)+3 = 5, then -1 as b(1) divides
   * by zero, then A, 2 and a.
   */
  static final String[] SOURCES = {
    "A", "public class A { int a = 3; String tag = \"A\"; A self() { return this; }"
      + " int b(int x) { try { return x / (x - 1) + a; } catch (ArithmeticException e) { return -1; } } }",
    "B", "public class B { public static void main(String[] s) { A x = new A().self(); A[][] all = new A[1][2];"
      + " System.out.println(x.b(2) + \" \" + x.b(1) + \" \" + x.tag + \" \" + all[0].length + \" a\"); } }"
  };

  @Test
  public void transferRenamesClassAndMembersAndOutputRuns() throws Exception {
    File dir = tmp.getRoot();
    compile(dir, SOURCES);
    // Class A becomes Decoder; members named a and b become readHeader and run.
    Files.writeString(new File(dir, "classNameTable.ini").toPath(), "A=Decoder\n");
    Files.writeString(new File(dir, "memberNameTable.ini").toPath(), "a=readHeader\nb=run\n");
    String out = run(dir, "jasmine.ClassFileEditor.Transfer", "-s", "-v", "A.class", "B.class");
    assertTrue(out, out.contains("Transfer A.class") && out.contains("Transfer B.class"));

    File classes = tmp.newFolder("out");
    // The renamed class is copied to Decoder.class so the JVM finds it under its new name.
    Files.copy(new File(dir, "A.cla").toPath(), new File(classes, "Decoder.class").toPath());
    Files.copy(new File(dir, "B.cla").toPath(), new File(classes, "B.class").toPath());
    // The literals "A" and "a" equal the renamed names and stay as they are.
    assertEquals("5 -1 A 2 a\n", run(classes, "-cp", ".", "B").replace("\r", ""));
    String bytes = new String(Files.readAllBytes(new File(classes, "B.class").toPath()), "ISO-8859-1");
    // B's method and array descriptors must now name Decoder, with no LA; left.
    assertTrue(bytes.contains("()LDecoder;") && bytes.contains("[[LDecoder;") && !bytes.contains("LA;"));
  }

  @Test
  public void rawWritesTheSameBytesAndBadFilesAreReported() throws Exception {
    File dir = tmp.getRoot();
    compile(dir, SOURCES);
    // C.class holds text, so its first four bytes fail the magic number check; D.class does not
    // exist.
    Files.writeString(new File(dir, "C.class").toPath(), "not a class");
    String out = run(dir, "jasmine.ClassFileEditor.Transfer", "-raw", "-s", "-e", "x",
		     "A.class", "C.class", "D.class");
    // With -raw and -e x, A.x must equal A.class byte for byte.
    assertArrayEquals(Files.readAllBytes(new File(dir, "A.class").toPath()),
		      Files.readAllBytes(new File(dir, "A.x").toPath()));
    assertTrue(out, out.contains("C.class is not a valid Java .class file"));
    assertTrue(out, out.contains("D.class cannot be read"));
    // A second run finds A.x already written and refuses it.
    out = run(dir, "jasmine.ClassFileEditor.Transfer", "-raw", "-s", "-e", "x", "A.class");
    assertTrue(out, out.contains("already exists; use -o option"));
  }

  @Test
  public void anEntryOfTwoSortsIsCopiedOnce() throws Exception {
    File dir = tmp.getRoot();
    compile(dir, SOURCES);
    ClassFile cf = new ClassFile(new UDataInputStream(new FileInputStream(new File(dir, "A.class"))), "A.class");
    int index = 1;
    while (!(cf.getConstant(index) instanceof ConstAsciiz && "A".equals(cf.getConstant(index).toString()))) index++;
    assertEquals(index, cf.setConstantSort(index, "class"));
    // A different sort makes a copy appended to the pool with the same text.
    int copy = cf.setConstantSort(index, "literal");
    assertNotEquals(index, copy);
    assertEquals("A", cf.getConstant(copy).toString());
    // The same sort again answers the same copy, found under the key index, space and sort.
    assertEquals(copy, cf.setConstantSort(index, "literal"));
  }

  @Test
  public void fileGlobMatchesAndExpands() throws Exception {
    assertTrue(FileGlob.matches("A.class", "*.class"));
    assertTrue(FileGlob.matches("A1.class", "A?.cla*"));
    // Neither * nor ? matches a dot, and the whole name must match, so a.b.class, A.classx and
    // A?class fail.
    assertFalse(FileGlob.matches("a.b.class", "*.class"));
    assertFalse(FileGlob.matches("A.classx", "*.class"));
    assertFalse(FileGlob.matches("A.class", "A?class"));

    tmp.newFile("A.class");
    tmp.newFile("B.class");
    String dir = tmp.getRoot().getPath() + File.separator;
    // Patterns that match nothing, *.txt and a missing folder, drop out, the matches take the
    // place of *.class, and options pass through in order.
    String[] argv = FileGlob.expand(new String[] { "-s", dir + "*.txt", dir + "no/*.class", dir + "*.class", "-v" });
    // Sorting the two expanded names keeps the comparison from depending on their order.
    java.util.Arrays.sort(argv, 1, 3);
    assertArrayEquals(new String[] { "-s", dir + "A.class", dir + "B.class", "-v" }, argv);
  }

  static ConstAsciiz asciiz(String value) throws IOException {
    // Builds a Utf8 body without its tag: a two-byte length, held in the low byte, so values must
    // be under 256 bytes, then the text.
    byte[] b = new byte[value.length() + 2];
    b[1] = (byte)value.length();
    System.arraycopy(value.getBytes("ISO-8859-1"), 0, b, 2, value.length());
    return new ConstAsciiz(new UDataInputStream(new ByteArrayInputStream(b)));
  }

  @Test
  public void namesAndDescriptorsAreMadeLegal() throws Exception {
    assertEquals("Cla_12.cla", ConstAsciiz.convert("Cla", "12.cla"));
    assertEquals("Cla_A1A2", ConstAsciiz.convert("Cla", "\1\2"));
    // Only the last path segment is converted: p/9A keeps p/ and becomes p/Cla_9A.
    ConstAsciiz c = asciiz("p/9A");
    c.convertClassName();
    assertEquals("p/Cla_9A", c.toString());
    c = asciiz("(L12;[[Lq/13;IJ)[L14;");
    c.convertDescriptor();
    assertEquals("(LCla_12;[[Lq/Cla_13;IJ)[LCla_14;", c.toString());
    c = asciiz("[[L12;");
    c.convertDescriptor();
    assertEquals("[[LCla_12;", c.toString());
    // A long or double array is one reference slot: [J, J, [D.
    assertEquals(4, new LocalVariableTable(null, true, "([JJ[D)V").argumentSize);
  }
}
