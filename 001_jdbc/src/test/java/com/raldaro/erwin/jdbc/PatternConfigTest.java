/*
 * Tests pattern definitions loaded from YAML, by file path and by classpath resource, and looked
 * up by name without regard to case. It also tests merging an override configuration into a base
 * one. The fixtures patterns.yaml and override.yaml in the test resources hold the expected
 * values. The merge test checks the resulting set of names and that the merged Email entry no
 * longer keeps the base entry's dataType.
 */
package com.raldaro.erwin.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class PatternConfigTest {

    /**
     * Turns a classpath resource into a file-system path, because loadFromFile takes a path string
     * rather than a resource name.
     */
    static String path(String resource) throws Exception {
        return new File(PatternConfigTest.class.getResource(resource).toURI()).getPath();
    }

    @Test
    void loadFromFileReadsEveryField() throws Exception {
        PatternConfig config = PatternConfig.loadFromFile(path("/patterns.yaml"));
        assertEquals(2, config.patterns.size());
        PatternConfig.PatternEntry ssn = config.patterns.get(0);
        assertEquals("SSN", ssn.name);
        // The doubled backslashes are Java escaping, so the entry holds the regex
        // \d{3}-\d{2}-\d{4} as one element of a list.
        assertEquals(List.of("\\d{3}-\\d{2}-\\d{4}"), ssn.regex);
        assertEquals("VARCHAR", ssn.dataType);
        assertEquals("PII", ssn.sdi);
        assertEquals("Social Security Number", ssn.logicalName);
        assertEquals("National identifier", ssn.classDescription);
        assertEquals(0.9, ssn.confidence);
        assertEquals("123-45-6789", ssn.example);
        assertTrue(ssn.enabled);
        assertEquals(List.of("identity", "us"), ssn.tags);
        // The second entry lists two regexes, which is why regex is a list even when it holds a
        // single pattern.
        assertEquals(2, config.patterns.get(1).regex.size());
    }

    @Test
    void loadFailuresNameTheSource() {
        // Both loaders must fail with a RuntimeException whose message names the missing file or
        // resource.
        RuntimeException file = assertThrows(RuntimeException.class, () -> PatternConfig.loadFromFile("no/such.yaml"));
        assertTrue(file.getMessage().contains("no/such.yaml"), file.getMessage());
        // loadFromYaml takes a resource name without a leading slash, unlike the path helper
        // above.
        RuntimeException resource = assertThrows(RuntimeException.class, () -> PatternConfig.loadFromYaml("missing.yaml"));
        assertTrue(resource.getMessage().contains("YAML resource not found: missing.yaml"), resource.getMessage());
    }

    @Test
    void loadFromYamlReadsClasspathAndFindEntryIgnoresCase() {
        PatternConfig config = PatternConfig.loadFromYaml("patterns.yaml");
        // assertSame shows that findEntry answers the stored entry itself, and that "email"
        // matches the entry named Email.
        assertSame(config.patterns.get(1), config.findEntry("email"));
        assertNull(config.findEntry("phone"));
    }

    @Test
    void mergeReplacesAddsAndDropsDisabled() throws Exception {
        PatternConfig config = PatternConfig.loadFromFile(path("/patterns.yaml"));
        config.mergeWith(PatternConfig.loadFromFile(path("/override.yaml")));
        Set<String> names = config.patterns.stream().map(e -> e.name).collect(Collectors.toSet());
        assertEquals(Set.of("Email", "Phone"), names);
        assertEquals(List.of(".+@example\\.com"), config.findEntry("Email").regex);
        // A null dataType shows the Email entry after the merge does not keep the base entry's
        // dataType.
        assertNull(config.findEntry("Email").dataType);
    }
}
