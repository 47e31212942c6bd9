/*
 * Holds per-method bookkeeping built from a method descriptor. The constructor counts argument
 * slots and adds every object class named in the descriptor to the ClassFile's reference table.
 * getAttrib then consumes a LocalVariableTable attribute from the stream and marks it read.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

class LocalVariableTable
{

    ClassFile classFile;

    String descriptor;

    int slotOffset;

    int argumentSize;

    Vector byteLength;

    boolean attributesRead;

    Hashtable variables;

    LocalVariableTable(ClassFile classFile, boolean isStatic, String descriptor)
    {
        this.classFile = classFile;
        this.descriptor = descriptor;

        // Instance methods keep slot 0 for this, so their arguments start at slot 1.
        slotOffset = (isStatic ? 0 : 1);
        argumentSize = computeArgumentSize(descriptor);

        byteLength = new Vector();
        attributesRead = false;
        variables = new Hashtable();
    }

    /**
     * Counts argument words: long and double take 2, every other type takes 1, and an array of any
     * type is a single reference. "(I[JLjava/lang/String;D)V" gives I=1, [J=1, String=1, D=2, for
     * a total of 5.
     */
    private int computeArgumentSize(String descriptor)
    {
        int argumentSize = 0;
        int index = 0;

        loop : while (index < descriptor.length()) {

            switch (descriptor.charAt(index)) {

                case ')':
                    // the list is over
                    break loop;

                case '(':
                case '[':
                    // pass
                    break;

                case 'J':
                case 'D':
                    // a long or a double; an array of them is one reference
                    argumentSize += (descriptor.charAt(index - 1) == '[') ? 1 : 2;
                    break;

                case 'L':
                    // a class
                    argumentSize++;

                    int startIndex = index;
                    index++;

                    while (descriptor.charAt(index) != ';') {
                        index++;
                    }
                    classFile.putClassNameRefTable(descriptor.substring(startIndex + 1, index));

                    break;

                default:
                    // other cases
                    argumentSize++;
            }

            index++;
        }

        // get the return value's class
        String returnType = descriptor.substring(descriptor.lastIndexOf(')') + 1);
        // Only a plain object return type is recorded; the leading L and the trailing ';' are
        // stripped.
        if (returnType.startsWith("L")) {
            classFile.putClassNameRefTable(returnType.substring(1, returnType.length() - 1));
        }

        return argumentSize;
    }

    /**
     * Reads the u2 entry count, then parses that many entries; the records are not kept here, but
     * parsing them moves the stream past the attribute.
     */
    void getAttrib(UDataInputStream data) throws IOException
    {
        int localVariableTableLength = data.readUShort();
        for (int i = 0; i < localVariableTableLength; i++) {
            LocalVariable.getAttrib(classFile, data);
        }
        attributesRead = true;
    }
}
