package jasmine.ClassFileEditor;

import java.io.File;

/**
 * class FileGlob
 * <P>
 * Expands DOS style wildcards in file names.
 */
class FileGlob {
    /* matches a string to a DOS wildcard; '*' and '?' do not match a '.'
       destTest is the test string;
       ptr1 is the pointer in destTest;
       wildString is the wildcard string;
       ptr2 is the pointer in wildString*/
    private static boolean matches(String destTest, int ptr1, String wildString, int ptr2) {
        // Each pass takes one character of destTest. ptr2 moves only past non-'*' pattern
        // characters.
        for(;ptr1 < destTest.length() && ptr2 < wildString.length(); ptr1++) {
            switch(wildString.charAt(ptr2)) {
                default:    //ordinary character
                    if(destTest.charAt(ptr1) != wildString.charAt(ptr2))
                        return false;
                    ptr2++;
                    break;
                // '?' matches exactly one character, but never a '.'.
                case '?':
                    if(destTest.charAt(ptr1) == '.')
                        return false;
                    ptr2++;
                    break;
                // At a '.', the '*' must end here. So "*.class" matches "A.class" but not
                // "a.b.class".
                case '*':   //stays on the '*' so it can match more characters
                    if(destTest.charAt(ptr1) == '.')
                        return matches(destTest, ptr1, wildString, ptr2+1);
                    else if(matches(destTest, ptr1, wildString, ptr2+1))
                        return true;
                    break;
            }
        }

        // A pattern may end in stars that matched nothing.
        while(ptr2 < wildString.length() && wildString.charAt(ptr2) == '*')
            ptr2++;

        // A match needs both strings used up, so "Foo.classx" fails against "*.class".
        if(ptr1 == destTest.length() && ptr2 == wildString.length())
            return true;
        else
            return false;
    }

    /* matches the whole string against the wildcard */
    public static boolean matches(String destTest, String wildString) {
        return(matches(destTest, 0, wildString, 0));
    }

    /**
     * Returns matching plain files. A directory in the glob is prefixed to each path. Without one,
     * paths stay relative to user.dir.
     */
    public static String[] list(String glob) throws SecurityException{
        File g = new File(glob);
        String fileName = g.getName();
        String dir = g.getParent();
        File curDir;
        if(dir != null) //with dir
            curDir = new File(dir);
        else //without dir
            curDir = new File(System.getProperty("user.dir") );

        String[] entries = curDir.list(); //get all files and dirs
        if(entries == null) //no such dir, or not readable
            return new String[0];
        int count = 0;
        for(int i = 0; i < entries.length; i++) { //keep the non-dirs
            File file;
            if(dir != null)
                file = new File(dir, entries[i]);
            else
                file = new File(entries[i]);

            // Matches go to the front of entries. The write index never passes the read index.
            if(!file.isDirectory() //not a dir
                    && matches(entries[i], 0, fileName, 0) ) //satisfies the wildcard
                entries[count++] = file.getPath(); //put the files name together
        }

        String[] returnEntries = new String[count];
        for(int i = 0; i < count; i++)
            returnEntries[i] = entries[i];

        return returnEntries;
    }

    /**
     * Replaces each argument that has '*' or '?' with its matches, in place. Example: "-s" plus
     * "*.class" with two matches gives three arguments.
     */
    public static String[] expand(String[] argv) {
        for(int i = 0; i < argv.length; i++) { //find the wildcard
            if( argv[i].indexOf('*') >= 0 || argv[i].indexOf('?') >= 0 ) {
                String[] wildEntries = list(argv[i]);
                String[] newArgv = new String[argv.length - 1 + wildEntries.length];
                for(int j = 0; j < i; j++) //argv[] and newArgv[] before the wildcard
                    newArgv[j] = argv[j];
                for(int j = 0; j < wildEntries.length; j++) //the wildcard
                    newArgv[j + i] = wildEntries[j];
                for(int j = i+1; j < argv.length; j++) //argv[] and newArgv[] after the wildcard
                    newArgv[j- 1 + wildEntries.length] = argv[j];
                argv = newArgv; //put them together
                i += wildEntries.length - 1; //go on after the matches
            }
        }
        return argv;
    }
}
