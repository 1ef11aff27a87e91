/*
 * Pairs an integer type code with a Class. The name-based constructor loads the class by
 * reflection; if loading fails, it prints the name and leaves ref null.
 */
package jp.lanlanex.binary;

class ClassEntry {
    int type ;
    Class ref;

    public ClassEntry(int type) {
        this.type = type;
    }

    public ClassEntry(int type, Class ref) {
        this.type = type;

        this.ref = ref;
    }

    public ClassEntry(int type, String classPath) {
        try {
            this.type = type;
            ref = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            java.lang.System.out.println("FileFormatV2#ClassMaker :: class not found : "+classPath);
        }
    }
}
