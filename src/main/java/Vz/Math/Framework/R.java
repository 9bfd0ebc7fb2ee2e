package Vz.Math.Framework;

/**
 * Don't modify this class directly!
 * Its contents are regenerated when the project is built.
 */
public final class R {
    public static final class drawable {
        public static final int icon=0x7f020049;
    }
    public static final class layout {
        public static final int main=0x7f030027;
    }
    public static final class raw {
        public static final int modelxnum=0x7f060000;
        public static final int modelxnumxnum=0x7f060001;
        public static final int modelxnumxnumxnumxpin=0x7f060002;
        public static final int modelxnumxnumxpin=0x7f060003;
        public static final int modelxnumxpin=0x7f060004;
        public static final int modelxpin=0x7f060005;
        public static final int modelxpinxnum=0x7f060006;
    }
    public static final class string {
        public static final int app_name=0x7f080024;
        public static final int hello=0x7f080023;
    }
}
