/*
 * Stand-in for the app's backend (its PDF export): writes a plain text PDF in the standard Helvetica
 * font. Characters outside ASCII are written as their \\uXXXX escapes, as Helvetica has no CJK glyphs.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class Pdf {
    private static final int WIDTH = 90, LINES_PER_PAGE = 54;

    static byte[] write(List<String> text) {
        List<String> lines = new ArrayList<>();
        for (String t : text) {
            StringBuilder line = new StringBuilder();
            for (char ch : t.toCharArray()) {
                String glyph = ch >= 32 && ch < 127 ? String.valueOf(ch) : ch == '\n' || ch == '\r' ? "" : String.format("\\u%04x", (int) ch);
                if (line.length() + glyph.length() > WIDTH) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(glyph);
            }
            lines.add(line.toString());
        }
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(null); // page tree, once the pages are known
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder kids = new StringBuilder();
        for (int from = 0; from < lines.size(); from += LINES_PER_PAGE) {
            StringBuilder c = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
            for (String l : lines.subList(from, Math.min(lines.size(), from + LINES_PER_PAGE))) {
                c.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            }
            c.append("ET");
            kids.append(objects.size() + 1).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (objects.size() + 2) + " 0 R >>");
            objects.add("<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + (objects.size() - 3) / 2 + " >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
