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

        /**
         * EN: Optional confidence score to guide detection.
         * KO: 탐지 가중치를 위한 선택적 신뢰도 점수.
         */
        public Double confidence;

        /**
         * EN: Optional example for documentation or reports.
         * KO: 문서화 또는 보고서를 위한 선택적 예시.
         */
        public String example;

        /**
         * EN: Optional flag to enable/disable this pattern.
         * KO: 이 패턴의 활성화/비활성화를 위한 선택적 플래그.
         */
        public Boolean enabled;

        /**
         * EN: Optional tags for categorization.
         * KO: 분류를 위한 선택적 태그.
         */
        public List<String> tags;
    }

    /**
     * EN: Utility method to find a pattern entry by name.
     * KO: 이름으로 패턴 항목을 찾기 위한 유틸리티 메서드.
     */
    public PatternEntry findEntry(String name) {
        if (patterns == null) return null;
        for (PatternEntry e : patterns) {
            // Matching ignores case and the first hit wins. The name must be non-null or this
            // throws NullPointerException.
            if (name.equalsIgnoreCase(e.name)) return e;
        }
        return null;
    }

    /**
     * EN: Utility method to merge another PatternConfig into this one.
     *     If names overlap, entries from the given config override existing ones.
     *     Entries explicitly disabled in the override are removed.
     * KO: 다른 PatternConfig를 현재 객체로 병합하는 유틸리티 메서드.
     *     이름이 겹칠 경우, 병합된 항목이 기존 항목을 덮어씁니다.
     */
    public void mergeWith(PatternConfig override) {
        if (override == null || override.patterns == null) return;

        // Initialize list if null
        if (this.patterns == null) {
            this.patterns = new ArrayList<>();
        }

        // Entries are keyed by name, so the rebuilt list does not keep the original order, and base
        // entries that are null or have a null name are dropped. Keys are case-sensitive here,
        // unlike findEntry, so "SSN" and "ssn" both survive.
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

    /**
     * Reads from a filesystem path, unlike loadFromYaml, which resolves against the classpath. Any
     * failure becomes a RuntimeException that names the path.
     */
    public static PatternConfig loadFromFile(String yamlPath) {
        Yaml yaml = new Yaml();
        try (InputStream in = new FileInputStream(yamlPath)) {
            return yaml.loadAs(in, PatternConfig.class);
        } catch (Exception e) {
            throw new RuntimeException("Failed to load YAML from file: " + yamlPath + ", " + e.getMessage(), e);
        }
    }

    public static PatternConfig loadFromYaml(String pathOnClasspath) {
        Yaml yaml = new Yaml();
        try (InputStream in = PatternConfig.class.getClassLoader().getResourceAsStream(pathOnClasspath)) {
            // getResourceAsStream returns null for a missing resource. The exception thrown here
            // is caught below and rewrapped with the "Failed to load YAML" prefix.
            if (in == null) {
                throw new RuntimeException("YAML resource not found: " + pathOnClasspath);
            }
            return yaml.loadAs(in, PatternConfig.class);
        } catch (Exception e) {
            throw new RuntimeException("Failed to load YAML: " + e.getMessage(), e);
        }
    }
}
