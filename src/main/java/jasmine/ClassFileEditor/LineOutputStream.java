/*
 * Filter stream that writes the platform line separator in place of each '\n' byte;
 * FilterOutputStream's array writes pass through write(int), so they are converted too.
 */
package jasmine.ClassFileEditor;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The OutputSteream that converts 
 * linefeeds to the platform specific newline.
 */
class LineOutputStream extends FilterOutputStream {

	private byte[] lineSeparator;

	LineOutputStream(OutputStream out) {
		super(out);

		// Each separator char is cast to one byte.
		String lineSep = System.getProperty("line.separator");
		lineSeparator = new byte[lineSep.length()];
		for(int i = 0; i < lineSep.length(); i++) {
			lineSeparator[i] = (byte)lineSep.charAt(i);
		}
	}

	public void write(int b) throws IOException {
		if(b == '\n') {
			out.write(lineSeparator);
		} else {
			out.write(b);
		}
	}
}
