/*
 * Pairs a compiled regex with a format string; both fields are fixed when constructed.
 */
package com.raldaro.erwin.jdbc;

import java.util.regex.Pattern;

public class PatternWithFormat {
    final Pattern pattern;
    final String format;
    PatternWithFormat(Pattern pattern, String format) {
        this.pattern = pattern;
        this.format = format;
    }
}
