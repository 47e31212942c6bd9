/*
 * Adds unsigned reads that lift negative signed values: byte -1 becomes 255 and short -2 becomes
 * 65534.
 */
package jasmine.ClassFileEditor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class UDataInputStream extends DataInputStream {
	public UDataInputStream(InputStream in) {
		super(in);
	}

	public int readUByte() throws IOException {
		int b=super.readByte();
		return b<0?b+256:b;
	}

	public int readUShort() throws IOException {
		int s=super.readShort();
		return s<0?s+65536:s;
	}

}
