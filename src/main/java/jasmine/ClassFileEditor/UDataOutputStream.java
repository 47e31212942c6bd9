/*
 * Adds unsigned writes that shift values above the signed maximum down before writing, so 255 goes
 * out as byte -1 and 65535 as short -1, with the same bits.
 */
package jasmine.ClassFileEditor;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class UDataOutputStream extends DataOutputStream {
	public UDataOutputStream(OutputStream out) {
		super(out);
	}

	public void writeUByte(int b) throws IOException {
		super.writeByte(b>127?b-256:b);
	}

	public void writeUShort(int s) throws IOException {
		super.writeShort( s > 32767? s - 65536: s);

	}

}
