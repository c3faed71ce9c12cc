/*
 * Converts between a String and its Base64 text using the standard alphabet with '+', '/' and '='
 * padding. Each direction builds its own 256-entry lookup table on every call, then walks the
 * input in groups. Encoding turns three bytes into four characters; decoding turns four characters
 * into up to three bytes. Output grows by string concatenation, one group at a time.
 */
package com.calmebex.se.util;

public class Base64 {

    public static String encode(String str ) {

    	int iidx;
    	int str_len;

        str_len = str.length();

        byte[] inbuf;
        // Maps a 6-bit value 0..63 to its alphabet character; only the first 64 entries are
        // filled.
        byte[] dtable = new byte[256];
        String ret_str = "";

        boolean hiteof = false;

        for (int i = 0; i < 26; i++) {
            dtable[i] = (byte)('A' + i);
            dtable[i + 26] = (byte)('a' + i);
        }

        for (int i = 0; i < 10; i++) {
            dtable[i + 52] = (byte)('0' + i);
        }

        dtable[62] = '+';
        dtable[63] = '/';

        iidx = 0;

        inbuf = new byte[str.length()];
        inbuf = str.getBytes();

        // Each round takes up to three bytes, and n counts how many were actually read before the
        // input ran out.
        while (!hiteof) {

            byte[] igroup = new byte[3];

            igroup[2] = 0;
            igroup[1] = 0;
            igroup[0] = 0;
            byte[] ogroup = new byte[4];

            int n = 0;
            for (int j = 0; j < 3; j++) {
                if (iidx >= str_len) {
                    hiteof = true;
                    break;
                }
                int c;
                c = inbuf[iidx++];

                igroup[j] = (byte)(c & 0xFF);
                n++;
            }

            // n is 0 only on the final round after an input whose length is a multiple of three,
            // and that round emits nothing. Example: "Man" is bytes 77, 97, 110 and yields TWFu. A
            // lone "M" gives indexes 19 and 16, so TQ, followed by two '=' characters (61) because
            // n is 1.
            if (n > 0) {
            	ogroup[0] = dtable[(igroup[0] & 0xFF) >> 2 & 0x3F];
                ogroup[1] = dtable[((igroup[0] & 3) << 4 & 0x3F | (igroup[1] & 0xFF) >> 4 & 0x3F) & 0x3F];
                ogroup[2] = dtable[((igroup[1] & 15) << 2 & 0x3F | (igroup[2] & 0xFF) >> 6 & 0x3F) & 0x3F];
                ogroup[3] = dtable[igroup[2] & 63];

                if (n < 3) {
                    ogroup[3] = 61;

                    if (n < 2) {
                        ogroup[2] = 61;
                    }

                }

                ret_str = ret_str + new String(ogroup);
            }

        }

        return ret_str;
    }

    /**
     * Characters outside the alphabet are skipped. Each group of four characters yields three
     * bytes, one or two in a padded last group, which become a String in the default charset.
     */
    public static String decode(String str ) {
    

        int i;
        int iidx;
        int str_len;

        str_len = str.length();

        byte[] inbuf;
        // Maps each alphabet character back to 0..63. Entries with the high bit 0x80 mark
        // characters to skip, and '=' maps to 0 so padding adds no bits.
        byte[] dtable = new byte[256];


        String ret_str = "";


        for (i = 0; i < 255; i++) {
            dtable[i] = (byte) 0x80;
        }

        for (i = 'A'; i <= 'Z'; i++) {
            dtable[i] = (byte)(0 + (i - 'A'));
        }

        for (i = 'a'; i <= 'z'; i++) {
            dtable[i] = (byte)(26 + (i - 'a'));
        }

        for (i = '0'; i <= '9'; i++) {
            dtable[i] = (byte)(52 + (i - '0'));
        }

        dtable['+'] = 62;
        dtable['/'] = 63;

        dtable['='] = 0;

        iidx = 0;

        inbuf = new byte[str.length()];
        inbuf = str.getBytes();

        while (true) {

            byte[] a = new byte[4];
            byte[] b = new byte[4];
            byte[] o1 = new byte[3];

            for (i = 0; i < 4; i++) {

                int c;

                c = inbuf[iidx++];

                // skip characters outside the Base64 alphabet
                if ((dtable[c] & 0x80) != 0) {
                    i--;
                    continue;

                }
                a[i] = (byte) c;
                b[i] = dtable[c];
                // When the input ends in the middle of a group, the group is cut short and the
                // unread positions in b stay 0.
                if (iidx >= str_len) {
                    i++;
                    break;
                }
            }

            // Reassembles 24 bits from four 6-bit values. For TWFu, the values 19, 22, 5 and 46
            // give bytes 77, 97 and 110.
            o1[0] = (byte)(b[0] << 2);
            o1[0] |= (byte)(b[1] >> 4);
            o1[1] = (byte)(b[1] << 4);
            o1[1] |= (byte)(b[2] >> 2);
            o1[2] = (byte)(b[2] << 6);
            o1[2] |= b[3];

            // Padding in the third position means one real byte, and padding in the fourth means
            // two. A padded group also ends decoding.
            if (a[2] == '=') {
                i = 1;
            }else if (a[3] == '=') {
                i = 2;
            }else{
                i = 3;
            }

            ret_str = ret_str + new String(o1, 0, i);

            if (i < 3) {
                break;
            }
            if (iidx >= str_len) {
                break;
            }
        }

        return ret_str;
    }

    /**
     * Prints the encoding of a short sample string to standard output.
     */
    public static void main(String[] args) {
        System.out.println(encode("  "));
    }
}
