/*
 * Tests the text extraction of Word files. A .docx built during the test and a .doc from the test
 * resources must both give their paragraph text first and the OCR text of their picture after a
 * line break. Any other extension must be refused with an IllegalArgumentException naming the
 * file. The .docx is written with Apache POI around a PNG drawn with Java 2D, so the picture text
 * has large, high-contrast glyphs to be read.
 */
package com.raldaro.erwin.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocExtractorTest {

    /**
     * JUnit makes a fresh temporary directory for the test and removes it afterwards, so the
     * generated .docx needs no cleanup.
     */
    @TempDir
    Path dir;

    /** Writes a .docx holding one paragraph and a picture of the printed word INVOICE. */
    static void writeDocx(File file) throws Exception {
        // A white 600x160 canvas with 72-point bold black text at baseline 110 keeps the word well
        // inside the image and easy to read.
        BufferedImage image = new BufferedImage(600, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 160);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
        g.drawString("INVOICE", 40, 110);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            doc.createParagraph().createRun().setText("Quarterly body text");
            // The picture is sized in EMU as POI expects, so 300 points becomes 300 * 12700 =
            // 3,810,000 EMU wide and 80 points becomes 1,016,000 EMU high.
            doc.createParagraph().createRun().addPicture(new ByteArrayInputStream(png.toByteArray()),
                    Document.PICTURE_TYPE_PNG, "word.png", Units.toEMU(300), Units.toEMU(80));
            doc.write(out);
        }
    }

    @Test
    void docxGivesBodyTextThenPictureText() throws Exception {
        File docx = dir.resolve("sample.docx").toFile();
        writeDocx(docx);
        String text = DocExtractor.extractText(docx);
        // The second argument prints the whole extracted text when the assertion fails.
        assertTrue(text.startsWith("Quarterly body text"), text);
        // The newline before INVOICE requires the picture text to start on its own line after the
        // body text.
        assertTrue(text.contains("\nINVOICE"), text);
    }

    @Test
    void docGivesBodyTextThenPictureText() throws Exception {
        File doc = new File(getClass().getResource("/sample.doc").toURI());
        String text = DocExtractor.extractText(doc);
        assertTrue(text.startsWith("Quarterly body text"), text);
        assertTrue(text.contains("\nINVOICE"), text);
    }

    @Test
    void otherFileTypesAreRefused() {
        // No notes.txt is created, so the expected failure is the refusal by type with this exact
        // message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> DocExtractor.extractText(new File("notes.txt")));
        assertEquals("Unsupported file type: notes.txt", e.getMessage());
    }
}
