import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Build step: writes the asset z-score.xls that BMIResultFragment reads (sheet 0 "About" from the
 * '#' lines of the CSV, sheet 1 "BMI-for-age" from its rows; an empty line is an empty row).
 * Usage: java -cp poi.jar ZScoreSheet.java z-score.csv z-score.xls
 */
public class ZScoreSheet {
    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8);
        HSSFWorkbook workbook = new HSSFWorkbook();
        Sheet about = workbook.createSheet("About");
        Sheet table = workbook.createSheet("BMI-for-age");
        int aboutRow = 0, tableRow = 0;
        for (String line : lines) {
            if (line.startsWith("# ")) {
                about.createRow(aboutRow++).createCell(0).setCellValue(line.substring(2));
                continue;
            }
            int r = tableRow++;
            if (line.isEmpty()) continue;
            Row row = table.createRow(r);
            String[] cells = line.split(",");
            for (int c = 0; c < cells.length; c++) {
                try {
                    row.createCell(c).setCellValue(Double.parseDouble(cells[c]));
                } catch (NumberFormatException e) {
                    row.createCell(c).setCellValue(cells[c]);
                }
            }
        }
        Files.createDirectories(Paths.get(args[1]).toAbsolutePath().getParent());
        try (OutputStream out = new FileOutputStream(args[1])) {
            workbook.write(out);
        }
    }
}
