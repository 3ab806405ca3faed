package com.security;

import java.util.LinkedList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;

/**
 * Reads the header row of an import workbook.
 */
class ExcelSheetReader {

	/** The texts of the row's cells, trimmed, up to the last filled one. */
	LinkedList<String> getHeaderNames(Row row) {
		LinkedList<String> names = new LinkedList<>();
		DataFormatter formatter = new DataFormatter();
		for (Cell cell : row) {
			String name = formatter.formatCellValue(cell).trim();
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		return names;
	}
}
