package com.raldaro.erwin.jdbc;

import java.util.List;

/**
 * Plain mutable holder for one column. Boxed Integer and Double fields can stay null when unset;
 * the boolean flags default to false instead.
 */
public class ColumnMetadata {
    public String name;
    public String dataType;
    public String format;
    public Integer length;
    public Integer precision;
    public Integer scale;

    public String semanticType;

    // SDI-based sensitivity detection fields
    public boolean isSensitive;
    public String sensitivityType;
    public String sdiPattern;  // Which SDI pattern matched

    // Fields from YAML pattern entries
    public String sensitiveType;       // Sensitive type mapped from YAML
    public String classDescription;    // Description from YAML
    public String logicalName;         // Logical name from YAML if defined
    public Double confidence;          // Confidence score from YAML
    public String example;             // Example value from YAML

    public boolean nullable;
    public boolean unique;

    public boolean pii;

    // Optional tags for documentation or filtering
    public List<String> tags;
}
