/*
 * IOException subtype that Transfer catches on its own to report an invalid class file.
 */
package jasmine.ClassFileEditor;

import java.io.IOException;

class JasmineIOException extends IOException {
    JasmineIOException() {}
    JasmineIOException(String s) { super(s); }
}
