package com.ixvoro.cash.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the server's bottom_sequence, integers separated by "," or "#" (e.g. "3,1,2").
 */
public class SequenceParser {

    /** Empty list for null or empty input; blank entries are skipped. */
    public static List<Integer> parse(String sequence) {
        List<Integer> result = new ArrayList<Integer>();
        if (sequence == null) {
            return result;
        }
        for (String part : sequence.split("[,#]")) {
            String s = part.trim();
            if (s.length() > 0) {
                result.add(Integer.parseInt(s));
            }
        }
        return result;
    }
}
