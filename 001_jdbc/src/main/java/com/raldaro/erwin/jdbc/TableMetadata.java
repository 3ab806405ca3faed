/*
 * Mutable public-field holder for one table or document: name, source path, columns, plus
 * descriptive, audit and sensitivity attributes.
 */
package com.raldaro.erwin.jdbc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TableMetadata {
    public String tableName;
    public String filePath;
    /**
     * Starts empty rather than null, unlike tags, so columns can be appended directly.
     */
    public List<ColumnMetadata> columns = new ArrayList<>();
    public String businessEntityType;
    public String remarks;
    public Integer rowCount;
    public Date createdDate;
    public Date modifiedDate;
    public String sourceSystem;
    public String owner;

    public String description; // longer human-readable description

    public List<String> tags;

    public String sensitivityLevel;

    // Document-specific metadata
    public String documentType;
    public String checksum;          // checksum of file content
    public String extractionStatus;
}
