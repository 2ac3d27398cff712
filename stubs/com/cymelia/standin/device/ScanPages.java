/*
 * Part of the device stand-in (see DeviceServer): makes the "scanned" pages, a plain generated
 * letter-size page as JPEG, or a PDF of all the job's pages written by hand.
 */
package com.cymelia.standin.device;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class ScanPages {

    private ScanPages() {
    }

    /** Page number n (from 1): a frame, a header bar and n marks; a blue block when in colour. */
    static byte[] jpeg(int n, boolean gray, int resolution) throws IOException {
        int dpi = Math.max(50, Math.min(resolution, 100));
        BufferedImage image = new BufferedImage(dpi * 17 / 2, dpi * 11, gray ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.drawRect(dpi / 2, dpi / 2, image.getWidth() - dpi, image.getHeight() - dpi);
        g.fillRect(dpi, dpi, image.getWidth() - 2 * dpi, dpi / 2);
        for (int i = 0; i < n; i++) {
            g.fillRect(dpi + i * dpi / 2, 2 * dpi, dpi / 4, dpi / 4);
        }
        g.setColor(Color.BLUE);
        g.fillRect(dpi, 3 * dpi, 2 * dpi, 2 * dpi);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A PDF of the given number of letter-size pages, each saying its number. */
    static byte[] pdf(int pages, boolean gray) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            String content = "0 g 36 36 540 720 re S 72 684 468 36 re f "
                    + (gray ? "0.5 g" : "0 0 1 rg") + " 72 500 144 144 re f "
                    + "0 g BT /F1 24 Tf 72 650 Td (Stand-in scan page " + (i + 1) + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
