package com.security;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads import workbooks: the header row of a sheet, or the rows of the first sheet under their
 * column titles.
 */
class ExcelSheetReader {

	private String filePath;
	private List<String> headers;

	ExcelSheetReader() {
	}

	/** A reader of the first sheet of the workbook at filePath, for the columns titled with these headers. */
	ExcelSheetReader(String filePath, List<String> headers) {
		this.filePath = filePath;
		this.headers = headers;
	}

	/**
	 * The rows under the title row of the first sheet: each a list of one-entry maps, header to cell
	 * text, for the reader's headers that title a column (titles match ignoring case), in column
	 * order. With skipBlankRows, rows without any text are left out. A sheet whose title row has
	 * none of the headers is refused.
	 */
	ArrayList<ArrayList<Map<String, String>>> readRows(boolean skipBlankRows) throws IOException, InvalidFormatException {
		try (Workbook workbook = WorkbookFactory.create(new File(filePath), null, true)) {
			Sheet sheet = workbook.getSheetAt(0);
			DataFormatter formatter = new DataFormatter();
			Row titles = sheet.getRow(sheet.getFirstRowNum());
			Map<Integer, String> columns = new TreeMap<>();
			if (titles != null) {
				for (Cell cell : titles) {
					String title = formatter.formatCellValue(cell).trim();
					headers.stream().filter(title::equalsIgnoreCase).findFirst()
							.ifPresent(header -> columns.put(cell.getColumnIndex(), header));
				}
			}
			if (columns.isEmpty()) {
				throw new InvalidFormatException("The sheet has none of the columns " + headers);
			}
			ArrayList<ArrayList<Map<String, String>>> rows = new ArrayList<>();
			for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				ArrayList<Map<String, String>> cells = new ArrayList<>();
				boolean blank = true;
				for (Map.Entry<Integer, String> column : columns.entrySet()) {
					String text = row == null ? "" : formatter.formatCellValue(row.getCell(column.getKey())).trim();
					blank &= text.isEmpty();
					cells.add(Collections.singletonMap(column.getValue(), text));
				}
				if (!(blank && skipBlankRows)) {
					rows.add(cells);
				}
			}
			return rows;
		}
	}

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
