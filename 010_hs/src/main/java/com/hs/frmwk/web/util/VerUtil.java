/*
 * Compares dotted version strings of up to four numeric parts, from code or from the command line
 * with two arguments.
 */
package com.hs.frmwk.web.util;

import java.util.StringTokenizer;

public class VerUtil {
    public static void main(String[] args) {
        System.out.println(compareVersion(args[0], args[1]));
    }

    /**
     * Returns -1 when v1 is the higher version, 1 when lower and 0 when equal, comparing parts
     * numerically: 1.2.10 against 1.2.9 gives -1.
     */
    public static int compareVersion(String v1, String v2) {

        int compare = 0;
        int[] iva1 = getVersionArray(v1);
        int[] iva2 = getVersionArray(v2);

        for (int i = 0; i < iva1.length; i++) {
            if (iva1[i] > iva2[i]) {
                compare = -1;
                break;
            } else if (iva1[i] < iva2[i]) {
                compare = 1;
                break;
            }
        }

        return compare;
    }

    public static int[] getVersionArray(String s) {

        int[] varr = new int[4];
        for (int i = 0; i < 4; i++) {
            varr[i] = 0;
        }

        int i = 0;
        for (StringTokenizer st = new StringTokenizer(s, "."); st.hasMoreTokens(); ) {
            String el = st.nextToken();
            varr[i++] = Integer.parseInt(el);
            if (i == 4) break;
        }

        return varr;
    }
}
