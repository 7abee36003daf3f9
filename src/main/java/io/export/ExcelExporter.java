/*
 * Writes sleep or temperature records to an .xls workbook on external storage. Each export splits
 * its list into sheets of at most 1500 data rows. Every sheet gets a header at row 0 from
 * createSleepSheet or createT1Sheet and is named after the time of its first record. saveWorkbook
 * then writes the finished workbook into the azs folder, replacing any file with the same name.
 */
package io.export;

import android.os.Environment;

import com.wellarix.ble.BleBigDataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelExporter {



    public static void exportSleepData(List<BleBigDataUtil.SleepRecord> mSleepList, String fName) {

        HSSFWorkbook wb = new HSSFWorkbook();
        // Full 1500-row chunks come first, then one sheet for the rest. For example, 3200 records
        // give sheetCount 2 and remainCount 200, so the sheets start at indexes 0, 1500 and 3000.
        // An empty list creates no sheet.
        int sheetCount = mSleepList.size() / 1500;
        int remainCount = mSleepList.size() % 1500;

        if (sheetCount > 0) {
            for (int j = 0; j < sheetCount; j++) {
                // POI's createSheet throws when a name repeats an earlier sheet's, so the first
                // record of each chunk needs a distinct time.
                HSSFSheet mSheet = createSleepSheet(wb, mSleepList.get(j * 1500).time);
                for (int i = 0; i < 1500; i++) {
                    // Data rows start at 1 because row 0 holds the header.
                    HSSFRow mRow = mSheet.createRow(i + 1);
                    mRow.createCell(0).setCellValue(mSleepList.get(i + j * 1500).time);
                    // sleepType fills the SleepState column and value fills MoveTimes, matching
                    // the header order.
                    mRow.createCell(1).setCellValue(mSleepList.get(i + j * 1500).sleepType);
                    mRow.createCell(2).setCellValue(mSleepList.get(i + j * 1500).value);
                }
            }

        }

        if (remainCount > 0) {
            HSSFSheet mSheet = createSleepSheet(wb, mSleepList.get(sheetCount * 1500).time);
            for (int i = 0; i < remainCount; i++) {
                HSSFRow mRow = mSheet.createRow(i + 1);
                mRow.createCell(0).setCellValue(mSleepList.get(i + sheetCount * 1500).time);
                mRow.createCell(1).setCellValue(mSleepList.get(i + sheetCount * 1500).sleepType);
                mRow.createCell(2).setCellValue(mSleepList.get(i + sheetCount * 1500).value);
            }
        }

        saveWorkbook(wb, fName);
    }


    public static void exportT1Data(List<BleBigDataUtil.TemperatureRecord> mT1List, String fName) {
        HSSFWorkbook wb = new HSSFWorkbook();
        // Uses the same chunking as exportSleepData, with two columns per row.
        int sheetCount = mT1List.size() / 1500;
        int remainCoount = mT1List.size() % 1500;

        if (sheetCount > 0) {
            for (int j = 0; j < sheetCount; j++) {
                HSSFSheet mSheet = createT1Sheet(wb, mT1List.get(j * 1500).time);
                for (int i = 0; i < 1500; i++) {
                    HSSFRow mRow = mSheet.createRow(i + 1);
                    mRow.createCell(0).setCellValue(mT1List.get(i + j * 1500).time);
                    mRow.createCell(1).setCellValue(mT1List.get(i + j * 1500).temperature);
                }
            }
        }

        if (remainCoount > 0) {
            HSSFSheet mSheet = createT1Sheet(wb, mT1List.get(sheetCount * 1500).time);
            for (int i = 0; i < remainCoount; i++) {
                HSSFRow mRow = mSheet.createRow(i + 1);
                mRow.createCell(0).setCellValue(mT1List.get(i + sheetCount * 1500).time);
                mRow.createCell(1).setCellValue(mT1List.get(i + sheetCount * 1500).temperature);
            }
        }

        saveWorkbook(wb, fName);

    }

    private static HSSFSheet createSleepSheet(HSSFWorkbook wb, String sheetName) {
        HSSFSheet mSheet = wb.createSheet(sheetName);
        HSSFRow mRow = mSheet.createRow(0);
        mRow.createCell(0).setCellValue("Time");
        mRow.createCell(1).setCellValue("SleepState");
        mRow.createCell(2).setCellValue("MoveTimes");
        return mSheet;
    }

    private static HSSFSheet createT1Sheet(HSSFWorkbook wb, String sheetName) {
        HSSFSheet mSheet = wb.createSheet(sheetName);
        HSSFRow mRow = mSheet.createRow(0);
        mRow.createCell(0).setCellValue("Time");
        mRow.createCell(1).setCellValue("T1");
        return mSheet;
    }

    private static void saveWorkbook(HSSFWorkbook wb, String fileName) {
        FileOutputStream fileOut = null;
        File dir, file;
        try {
            File rootFile = Environment.getExternalStorageDirectory();
            // rootFile is joined through its path string, giving the azs folder under external
            // storage.
            dir = new File(rootFile + "/azs/");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            file = new File(dir, fileName + ".xls");
            // An existing file of the same name is deleted and recreated before the workbook is
            // written.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }

            fileOut = new FileOutputStream(file);
            wb.write(fileOut);
        } catch (IOException ex) {
            // IOExceptions are printed and swallowed, so callers get no sign that the save failed.
            System.out.println(ex.toString());
        } finally {
            try {
                // fileOut is still null if the failure came before the stream was opened.
                if (fileOut != null)
                    fileOut.close();
            } catch (IOException ex) {
                System.out.println(ex.toString());
            }
        }
    }


}
