package com.raldaro.erwin.jdbc;

import java.io.File;

/**
 * Example use of the library. Given a .docx or .doc file it prints the text with the OCR text of its
 * pictures; given a patterns YAML file and an optional override YAML file it prints the merged patterns.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: Example <file.docx|file.doc> | <patterns.yaml> [override.yaml]");
            return;
        }
        String name = args[0].toLowerCase();
        if (!name.endsWith(".yaml") && !name.endsWith(".yml")) {
            System.out.println(DocExtractor.extractText(new File(args[0])));
            return;
        }
        PatternConfig config = PatternConfig.loadFromFile(args[0]);
        if (args.length > 1) {
            config.mergeWith(PatternConfig.loadFromFile(args[1]));
        }
        for (PatternConfig.PatternEntry e : config.patterns) {
            System.out.println(e.name + " regex=" + e.regex + " dataType=" + e.dataType + " sdi=" + e.sdi
                    + " logicalName=" + e.logicalName + " confidence=" + e.confidence + " enabled=" + e.enabled
                    + " tags=" + e.tags);
        }
    }
}
