package com.raldaro.erwin.jdbc;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PatternConfig {

    public List<PatternEntry> patterns;

    public static class PatternEntry {

        public String name;
        public List<String> regex;
        public String dataType;
        public String sdi;
        public String logicalName;
        public String classDescription;
        public Double confidence;
        public String example;
        public Boolean enabled;         // Used to disable patterns
        public List<String> tags;
    }

    /**
     * Merge another PatternConfig into this one.
     * Override entries with same `name`, or append if new.
     * Entries explicitly disabled in the override are removed.
     */

public void mergeWith(PatternConfig override) {
    if (override == null || override.patterns == null) return;

    if (this.patterns == null) {
        this.patterns = new ArrayList<>();
    }

    // Entries are keyed by name, so the rebuilt list does not keep the original order, and base
    // entries that are null or have a null name are dropped.
    Map<String, PatternEntry> map = new HashMap<>();

    // Load existing pattern into map
    for (PatternEntry p : this.patterns) {
        if (p != null && p.name != null) {
            map.put(p.name, p);
        }
    }

    // Apply overrides
    for (PatternEntry o : override.patterns) {
        if (o == null || o.name == null) continue;

        // A null enabled counts as enabled. Disabling a name that is absent from the base just
        // keeps it out.
        if (o.enabled != null && !o.enabled) {
            // If explicitly disabled, remove it
            map.remove(o.name);
        } else {
            // An override replaces the whole entry, not field by field, and a later entry with the
            // same name wins.
            map.put(o.name, o); // overwrite or add
        }
    }

    // Rebuild final pattern list
    this.patterns = new ArrayList<>(map.values());
}

    public static PatternConfig loadFromFile(String filePath) {
        Yaml yaml = new Yaml();
        try (InputStream in = new FileInputStream(filePath)) {
            return yaml.loadAs(in, PatternConfig.class);
        } catch (Exception e) {
            throw new RuntimeException("Failed to load YAML from file: " + filePath + ", " + e.getMessage(), e);
        }
    }

    public static PatternConfig loadFromYaml(String resourcePath) {
        Yaml yaml = new Yaml();
        try (InputStream in = PatternConfig.class.getClassLoader().getResourceAsStream(resourcePath)) {
            // The catch below rewraps this with the "Failed to load YAML" prefix.
            if (in == null) throw new RuntimeException("YAML resource not found: " + resourcePath);
            return yaml.loadAs(in, PatternConfig.class);
        } catch (Exception e) {
            throw new RuntimeException("Failed to load YAML: " + e.getMessage(), e);
        }
    }

}
