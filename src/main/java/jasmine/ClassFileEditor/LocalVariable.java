package jasmine.ClassFileEditor;

import java.io.IOException;

class LocalVariable
{

    /**
     * The local variable slot index.
     */
    int slot;

    /**
     * The name of the variable.
     */
    Object name;

    /**
     * The signature of the variable.
     */
    String signature;

    /**
     * The first instruction at which the
     * slot represented by this record is holding a legal value.
     */
    int startPc;

    /**
     * The last instruction at which the
     * slot represented by this record is holding a legal value.
     */
    int endPc;

    ClassFile classFile;

    /**
     * startPc and endPc bound the instructions where the slot holds a legal value.
     */
    LocalVariable(int slot, Object name, String signature, int startPc, int endPc, ClassFile classFile)
    {
        this.slot = slot;
        this.name = name;
        this.signature = signature;
        this.startPc = startPc;
        this.endPc = endPc;
        this.classFile = classFile;
    }

    /**
     * With no range given, the variable covers the whole method: 0 to Integer.MAX_VALUE.
     */
    LocalVariable(int slot, Object name, String signature, ClassFile classFile)
    {
        this(slot, name, signature, 0, Integer.MAX_VALUE, classFile);
    }

    /**
     * Reads one table entry in file order: start, length, name, signature, slot.
     */
    static LocalVariable getAttrib(ClassFile classFile, UDataInputStream data) throws IOException
    {
        int startPc = data.readUShort();
        // The file stores a length, so start 4 with length 10 gives endPc 14.
        int endPc = startPc + data.readUShort();

        ConstantPool c = classFile.getConstant(data);
        // An unresolved constant leaves the name or signature empty rather than null.
        String name = "";
        if (c != null) {
            name = c.toString();
        }

        c = classFile.getConstant(data);
        String signature = "";
        if (c != null) {
            signature = c.toString();
        }

        int slot = data.readUShort();

        return new LocalVariable(slot, name, signature, startPc, endPc, classFile);
    }
}
