/*
 * Runs PackUp on the two compiled test classes, then Install in a folder that holds 172 generated
 * numbered classes under mocha/, each in its own JVM through TransferTest.run, and checks what
 * lands in jasmine/. A second install, from a handmade data file whose class name climbs out of
 * jasmine/, must stop with an I/O error and write nothing.
 */
package jasmine.ClassFileEditor;

import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static byte[] read(File dir, String name) throws Exception {
    return Files.readAllBytes(new File(dir, name).toPath());
  }

  @Test
  public void packUpThenInstallOnTheStandInClasses() throws Exception {
    File dir = tmp.getRoot();
    File patch = tmp.newFolder("patch");
    TransferTest.compile(patch, TransferTest.SOURCES);
    String out = TransferTest.run(patch, "jasmine.ClassFileEditor.PackUp", "patch.dat");
    assertTrue(out, out.contains("Pack up class: A.class") && out.contains("Pack up class: B.class"));

    TransferTest.run(dir, new File("stubs/NumberedClasses.java").getAbsolutePath(), "mocha");
    File jasmine = tmp.newFolder("jasmine");
    out = TransferTest.run(dir, "jasmine.ClassFileEditor.Install", "patch/patch.dat");
    assertTrue(out, out.contains("Transfer mocha class: 171.class"));
    // 174 files: the 172 numbered classes, 0 to 171, plus A.class and B.class from the patch.
    assertEquals(174, jasmine.list().length);
    String bytes = new String(read(jasmine, "Cla_0.class"), "ISO-8859-1");
    // Class 0 becomes Cla_0, and its field type L1; becomes LCla_1;, so the reference to the next
    // class was translated too.
    assertTrue(bytes.contains("Cla_0") && bytes.contains("LCla_1;") && !bytes.contains("L1;"));
    assertArrayEquals(read(patch, "A.class"), read(jasmine, "A.class"));
    assertArrayEquals(read(patch, "B.class"), read(jasmine, "B.class"));

    // A class name that leads out of jasmine/ stops the install.
    DataOutputStream bad = new DataOutputStream(new FileOutputStream(new File(dir, "bad.dat")));
    bad.writeUTF("bad.dat");
    bad.writeInt(1);
    bad.writeUTF("../x");
    bad.writeInt(8);
    bad.writeInt(0);
    bad.close();
    out = TransferTest.run(dir, "jasmine.ClassFileEditor.Install", "bad.dat");
    assertTrue(out, out.endsWith("File I/O error\n"));
    // The name ../x would land as x.class in dir, one level above jasmine/.
    assertFalse(new File(dir, "x.class").exists());
  }
}
