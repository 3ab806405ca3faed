/*
 * Pulls plain text out of Word files, picking the format by file extension, and appends text
 * recognised by OCR in each embedded image. The .docx branch uses POI's XML-based model and the
 * .doc branch its older binary model. Each branch appends the body text first, then decodes every
 * picture with ImageIO and runs Tesseract on those that decode. One Tesseract instance serves all
 * images in a call.
 */
package com.raldaro.erwin.jdbc;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFPictureData;

public class DocExtractor {
    public static String extractText(File file) throws Exception {
        // Lowercasing lets names such as "REPORT.DOCX" match the extension checks.
        String name = file.getName().toLowerCase();
        StringBuilder combinedText = new StringBuilder();

        Tesseract tesseract = new Tesseract();

        // Handle DOCX
        if (name.endsWith(".docx")) {
            // The stream, document and extractor are all closed, in reverse order, even if the OCR
            // loop throws.
            try (FileInputStream fis = new FileInputStream(file);
                 XWPFDocument docx = new XWPFDocument(fis);
                 XWPFWordExtractor extractor = new XWPFWordExtractor(docx)) {

                // Extract text
                combinedText.append(extractor.getText());

                // Extract images & perform OCR
                List<XWPFPictureData> pictures = docx.getAllPictures();
                for (XWPFPictureData pic : pictures) {
                    try (InputStream picStream = new ByteArrayInputStream(pic.getData())) {
                        // ImageIO.read returns null when no installed reader handles the image
                        // format, so such pictures add no text.
                        BufferedImage image = ImageIO.read(picStream);
                        if (image != null) {
                            // Only TesseractException is caught per image; an IOException from
                            // decoding escapes and aborts the whole extraction.
                            try {
                                String ocrText = tesseract.doOCR(image);
                                if (ocrText != null && !ocrText.isEmpty()) {
                                    // Each OCR block goes on a new line after the body text,
                                    // following the order of the document's picture list.
                                    combinedText.append("\n").append(ocrText);
                                }
                            } catch (TesseractException e) {
                                // Skip images that fail OCR
                            }
                        }
                    }
                }
            }
            return combinedText.toString();
        }

        // Handle DOC
        else if (name.endsWith(".doc")) {
            try (FileInputStream fis = new FileInputStream(file);
                 HWPFDocument doc = new HWPFDocument(fis);
                 WordExtractor extractor = new WordExtractor(doc)) {

                // Extract text
                combinedText.append(extractor.getText());

                // Extract images & perform OCR
                List<Picture> pictures = doc.getPicturesTable().getAllPictures();
                // The same per-picture handling as the .docx branch, using raw picture bytes from
                // the binary picture table.
                for (Picture pic : pictures) {
                    try (InputStream picStream = new ByteArrayInputStream(pic.getContent())) {
                        BufferedImage image = ImageIO.read(picStream);
                        if (image != null) {
                            try {
                                String ocrText = tesseract.doOCR(image);
                                if (ocrText != null && !ocrText.isEmpty()) {
                                    combinedText.append("\n").append(ocrText);
                                }
                            } catch (TesseractException e) {
                                // Skip images that fail OCR
                            }
                        }
                    }
                }
            }
            return combinedText.toString();
        } else {
            // Any other extension, such as .pdf or .txt, is rejected before the file is opened.
            throw new IllegalArgumentException("Unsupported file type: " + file.getName());
        }
    }
}
