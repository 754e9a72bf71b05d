package com.ralnoro.twn.shared.helper;

import com.ralnoro.twn.shared.exception.ApplicationRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

/**
 * <p>
 * This class is a helper class to transfer a user creation on an Excel Spread Sheet into a Java object.
 * </p>
 * <p>
 * To use this class, user must create spread sheet on an Excel program, transfer the Excel
 * data to the Java object, and then transfer the Java object back to the Excel program
 * </p>
 * 
 */
public class ExcelBridge {

    /** Internal apache logger implementation */
    private static Log log = LogFactory.getLog(ExcelBridge.class);

    /** <p>Here is where the Excel data are stored unti the data can be sent back to Excel</p> */
    protected HSSFWorkbook myWorkBook = null;

    /**
     * <p>Instantiates a new workbook model.</p>
     */
    public ExcelBridge() {
        myWorkBook = new HSSFWorkbook();
    }

    /**
     * <p>This constructor instantiates a new Java workbook from Excel workbook</p>
     *
     * @param excelFileName : the name of the Excel Workbook
     * @throws IOException : Signals that an I/O exception has occurred.
     */
    public ExcelBridge(String excelFileName) throws IOException {
        this(new File(excelFileName));
    }

    /**
     * <p>This constructor instantiates a new Java workbook from a
     * Excel workbook file.</p>
     *
     * @param excelfile an excel workbook file
     * @throws IOException : Signals that an I/O exception has occurred.
     */

    public ExcelBridge(File excelfile) throws IOException {
        FileInputStream fin = null;
        fin = new FileInputStream(excelfile);
        try {
            myWorkBook = new HSSFWorkbook(fin);
        } finally {
            // fin is always set by this point, because the FileInputStream constructor either
            // returns a stream or throws.
            if (fin != null) {
                fin.close();
            }
        }
    }

    /**
     * The caller keeps ownership of the stream, which is not closed here.
     */
    public ExcelBridge(InputStream stream) throws IOException {
        myWorkBook = new HSSFWorkbook(stream);
    }

    /**
     * Check if the cell contains a date value. Excel cells contain dates for the following
     * standard formats: 14, 15, 16, 17, 18, 19, 20, 21, 22, 45, 46, 47.
     * 
     * @param cell
     * @return True if cell has one of the built-in Excel date formats
     */
    public static boolean isCellDateFormatted(HSSFCell cell) {
        boolean isDate = false;

        // The numeric value is read before the style is checked, so this should only be called on
        // numeric cells. getValueAt calls it only after checking the cell type.
        double d = cell.getNumericCellValue();
        if (HSSFDateUtil.isValidExcelDate(d)) {
            HSSFCellStyle style = cell.getCellStyle();

            if (style == null) {
                return false;
            }
            int i = style.getDataFormat();

            // Only the built-in format indexes listed here are treated as dates. Any custom format
            // index falls to the default branch.
            switch (i) {
            // Excel built-in date/time formats
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 45:
            case 46:
            case 47:
                isDate = true;
                break;
            default:
                isDate = false;
            }
        }
        return isDate;
    }

    /**
     *
     * <p>This method sets the foreground color of a cell. The colors are special value defined by
     * Excel itself, and or defined in the userdefined color set defined in
     * org.apache.poi.hssf.usermodel.HSSFCellStyle.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param fg valid foreground color constants.
     */
    public void setCellForeground(int sheet, short x, short y, short fg) {

        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        // The style is changed but not set back on the cell here. This reaches the cell only if
        // getCellStyle returned the cell's own style.
        style.setFillForegroundColor(fg);
    }

    /**
     *
     * <p>This method sets the background color of a cell. The colors are special value defined by
     * Excel itself, and or defined in the userdefined color set defined in
     * org.apache.poi.hssf.usermodel.HSSFCellStyle.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param bg valid background color index.
     */
    public void setCellBackground(int sheet, short x, short y, short bg) {

        HSSFCellStyle style = getCellStyle(sheet, x, y);
        HSSFCell cell = null;

        if (style == null) {
            return;
        }

        style.setFillBackgroundColor(bg);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /**
     *
     * <p>This method sets the color of a cell. The colors are special value defined by Excel
     * itself, and or defined in the userdefined color set defined in
     * org.apache.poi.hssf.usermodel.HSSFCellStyle.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param color valid background color index.
     */
    public void setCellColor(int sheet, short x, short y, short color) {

        HSSFCellStyle style = getCellStyle(sheet, x, y);
        HSSFCell cell = null;

        if (style == null) {
            return;
        }

        // The solid fill pattern is set so that the fill colors are drawn. Without a fill pattern,
        // the colors set below do not show.
        style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        style.setFillBackgroundColor(color);
        style.setFillForegroundColor(color);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /**
     * <p>Set the fill pattern for the cell (aka, how the colors are applied).</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param pattern valid Foreground color constants.
     */
    public void setCellFillPattern(int sheet, short x, short y, short pattern) {

        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        // The style is not set back on the cell here, as in setCellForeground.
        style.setFillPattern(pattern);
    }

    /**
     * <p>Set what kind of line that'll appear on the left side of
     * the cell.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param border valid border style index.
     */

    public void setCellBorderLeft(int sheet, short x, short y, short border) {
        HSSFCell cell = null;
        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        style.setBorderLeft(border);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /**
     * <p>Sets what kind of line that'll appear on the top side of the cell.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param border valid border style index.
     */
    public void setCellBorderTop(int sheet, short x, short y, short border) {
        HSSFCell cell = null;
        HSSFCellStyle style = getCellStyle(sheet, x, y);
        if (style == null) {
            return;
        }

        style.setBorderTop(border);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /**
     * <p>Sets what kind of line that'll appear on the right side of the cell.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param border valid border style index.
     */
    public void setCellBorderRight(int sheet, short x, short y, short border) {
        HSSFCell cell = null;
        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        style.setBorderRight(border);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /**
     * <p>Sets what kind of line that'll appear on the bottom side of the cell.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param border valid border style index.
     */
    public void setCellBorderBottom(int sheet, short x, short y, short border) {
        HSSFCell cell = null;
        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        style.setBorderBottom(border);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /**
     * <p>sets if the cell is locked when the sheet is protected.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param locked locked status.
     */
    public void setCellLocked(int sheet, short x, short y, boolean locked) {
        HSSFCell cell = null;
        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        style.setLocked(locked);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /**
     * <p>Sets to left or right justfy of text in a cell.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param align valid cell alignment constants.
     */
    public void setCellAlignment(int sheet, short x, short y, short align) {
        HSSFCell cell = null;
        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        style.setAlignment(align);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /** <p>Sets the left border color.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param color valid border color index.
     */
    public void setCellBorderLeftColor(int sheet, short x, short y, short color) {
        HSSFCell cell = null;
        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        style.setLeftBorderColor(color);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /**
     * <p>Sets the top borfer color.</p>
     *
     * @param sheet valid worksheet index.
     * @param x cell column index.
     * @param y cell row index.
     * @param color valid border color index.
     */
    public void setCellBorderTopColor(int sheet, short x, short y, short color) {
        HSSFCell cell = null;
        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        style.setTopBorderColor(color);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /**
     *
     * <p>Sets the right border color.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     * @param color valid border color index.
     */
    public void setCellBorderRightColor(int sheet, short x, short y, short color) {
        HSSFCell cell = null;
        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        style.setRightBorderColor(color);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /** <p>Sets the border color for the bottom of the cell.</p>
     *
     * @param sheet the index sheet
     * @param x the col index
     * @param y the row index
     * @param color valid border color index.
     */

    public void setCellBorderBottomColor(int sheet, short x, short y, short color) {
        HSSFCell cell = null;
        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        style.setBottomBorderColor(color);

        cell = getHSSFCell(sheet, x, y);
        cell.setCellStyle(style);
    }

    /** <p>Sets the font formatting for the cell.</p>
     *
     * @param sheet the index sheet
     * @param x the col index cell column index.
     * @param y the row index cell row index.
     * @param fontName the font name
     * @param size the font size
     * @param italic becomes italic font style
     * @param strikeout becomes strikeout  font style
     * @param bold become bold font style
     */
    public void setCellFont(int sheet, short x, short y, String fontName, short size,
            boolean italic, boolean strikeout, boolean bold) {
        // A new font is added to the workbook on every call, even when the method returns early
        // because the cell is missing.
        HSSFFont font = myWorkBook.createFont();
        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            return;
        }

        if (fontName != null) {
            font.setFontName(fontName);
        }

        // The size is in points, and the font is applied through the cell's existing style.
        font.setFontHeightInPoints(size);
        font.setItalic(italic);
        font.setStrikeout(strikeout);

        // Bold is only ever turned on here. Passing false leaves the new font's default weight.
        if (bold) {
            font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        }

        style.setFont(font);
    }

    /**
     * <p>This method allows the programmer to set a lot of style related attributes to one or
     * multiple cells within the same sheet.</p>
     *
     * @param aSheetIndex : the index sheet
     * @param aCols : an array of column indexes for the cells affected by the changes.
     * @param aRows : an array of corresponding row indexes for the cells affected by the changes.
     * @param aTypes : an arry of supported style related rypes.
     * @param aValues : an array of corresponding values to the style type.
     * @param aCreate : creates a new style entry for each cell before applying the changes.
     * @see #addCellStyle(int, short, short, short, short)
     */
    public void setCellStyle(int aSheetIndex, short[] aCols, short[] aRows, short[] aTypes,
            short[] aValues, boolean aCreate) {
        HSSFCellStyle style;
        HSSFCell cell;

        // The arrays are parallel, and the length of aCols sets how many entries are read. The
        // other arrays must be at least as long.
        for (int i = 0; i < aCols.length; i++) {
            if (aCreate) {
                style = myWorkBook.createCellStyle();
                // With aCreate the cell must already exist, because getHSSFCell is called without
                // creating it.
                cell = getHSSFCell(aSheetIndex, aCols[i], aRows[i]);
                cell.setCellStyle(style);
            }

            addCellStyle(aSheetIndex, aCols[i], aRows[i], aTypes[i], aValues[i]);
        }
    }

    /**
     *
     * <p>Fill a sheet with values from given 2-dimensional data. the 2D data must be in [row][column] form.</p>
     *
     * @param sheet the sheet index
     * @param data the 2D data
     */
    public void setSheetData(int sheet, Object[][] data) {
        // The width of row 0 sets the column count for every row. An empty data array fails here.
        short maxCol = (short) data[0].length;
        short maxRow = (short) data.length;

        for (short row = 0; row < maxRow; row++) {
            for (short col = 0; col < maxCol; col++) {
                setCell(sheet, col, row, data[row][col]);
            }
        }
    }

    /**
     * <p>Fills the given columns of a sheet with values from given 2-dimensional data. If no
     * column indexes are given, the data is written starting at the first column.</p>
     *
     * @param sheet the sheet index
     * @param columnIndex : the column indexes that need to be filled
     * @param data the 2D data
     */
    public void setSheetData(int sheet, short[] columnIndex, Object[][] data) {
        short col, maxCol, row, maxRow;

        if (columnIndex == null) {
            setSheetData(sheet, data);
        } else {
            // Each data column col is written to sheet column columnIndex[col], so columnIndex
            // must be at least as long as the first data row.
            maxRow = (short) data.length;
            maxCol = (short) data[0].length;

            for (row = 0; row < maxRow; row++) {
                for (col = 0; col < maxCol; col++) {
                    setCell(sheet, columnIndex[col], row, data[row][col]);
                }
            }
        }
    }

    /** <p>Returns all sheet names.</p>
     *
     * @return String[]
     */
    public String[] getSheetNames() {
        String[] result = new String[myWorkBook.getNumberOfSheets()];

        for (int i = 0; i < result.length; i++) {
            // Names are returned in sheet index order.
            result[i] = myWorkBook.getSheetName(i);
        }

        return result;
    }

    /** <p>Returns sheet's index of the given name.</p>
     *
     * @param sheetName : the sheet name
     * @return int - sheet index
     */
    public int getSheetIndex(String sheetName) {
        return myWorkBook.getSheetIndex(sheetName);
    }

    /**
     * <p>Converts a sheet at an index into a DefaultTableModel with corresponding
     * sheet column headers.</p>
     *
     * @param sheet The sheet to use
     *
     * @return the table model
     */
    public AbstractTableModel getTableModel(int sheet) {
        return getDefaultTableModel(sheet);
    }

    /**
     * <p>This method is an overloaded method that returns a table model for a
     * specific worksheet name.</p>
     *
     * @param  sheetName The name of the desired worksheet.
     *
     * @return a corresponding table model.
     *
     * @see #getTableModel(int);
     */
    public AbstractTableModel getTableModel(String sheetName) {
        return getTableModel(getSheetIndex(sheetName));
    }

    /**
     * <p>Converts a sheet with the given name into a DefaultTableModel with corresponding
     * sheet column headers.</p>
     *
     * @param sheetName The name of the sheet to use
     *
     * @return the default table model
     */
    public DefaultTableModel getDefaultTableModel(String sheetName) {
        return getDefaultTableModel(getSheetIndex(sheetName));
    }

    /**
     * <p>Converts a sheet at an index into a DefaultTableModel with corresponding
     * sheet column headers.</p>
     *
     * @param sheet The sheet to use
     *
     * @return the default table model
     */
    public DefaultTableModel getDefaultTableModel(int sheet) {
        HSSFSheet mysheet = myWorkBook.getSheetAt(sheet);

        if (mysheet == null) {
            throw new RuntimeException("Retrieving a non-existant worksheet. Check the sheet index.");
        }

        //additions for getting the data into a tableModel
        int maxCol = getMaxColCount(mysheet);
        // The table model uses the trimmed size from getSheetData. The header count comes from the
        // untrimmed column count.
        Object[][] data = getSheetData(sheet); // pass-in the sheet index to access the right sheet
        Object[] colNames = generateColumnHeaders(maxCol);

        // Create a table model for the entire sheet and display it
        DefaultTableModel result = new DefaultTableModel(data, colNames);

        return result;
    }

    /** <p>Returns sheet data as 2-dimensional data.</p> 
     * - dimension is in [row][column] form. 
     * <li> Trailing empty columns are removed
     * <li> Trailing empty rows are removed
     * @param sheet the sheet index
     * @return Object[][]
     */
    public Object[][] getSheetData(int sheet) {
        // Find the right sheet
        HSSFSheet mysheet = myWorkBook.getSheetAt(sheet);
        Object[][] data = null;

        if (mysheet == null) {
            throw new RuntimeException("Retrieving a non-existant worksheet. Check the sheet index.");
        }

        int j;
        int i;
        int maxRow = getMaxRowCount(mysheet);
        int maxCol = getMaxColCount(mysheet);
        boolean cellIsEmpty = true;

        // Shrink the column count while the last column is empty
        for (j = maxCol; j >= 0; j--) {
            for (i = 0; i < maxRow; i++) {
                // A missing cell reads as an empty string and other cell types read as null, so
                // both count as empty here. Only text made entirely of blanks also counts as
                // empty.
                cellIsEmpty = (getValueAt(sheet, (short) j, (short) i) == null || getValueAt(sheet, (short) j, (short) i)
                        .toString().trim().equals(""));
                if (!cellIsEmpty) {
                    // Setting j to -1 ends the outer loop once the decrement below has run. The
                    // "+= 2" after the loop depends on that one extra decrement.
                    j = -1;

                    break; // break i
                }
            }

            maxCol--;
        }

        // The loop above decrements once more for the first non-empty column
        maxCol += 2;

        // Shrink the row count while the last row is empty
        for (i = maxRow; i >= 0; i--) {
            for (j = 0; j < maxCol; j++) {
                cellIsEmpty = (getValueAt(sheet, (short) j, (short) i) == null || getValueAt(sheet, (short) j, (short) i)
                        .toString().trim().equals(""));
                if (!cellIsEmpty) {
                    i = -1;

                    break; // break j
                }
            }

            maxRow--;
        }

        // The loop above decrements once more for the first non-empty row
        maxRow += 2;
        data = new Object[maxRow][maxCol];

        for (i = 0; i < maxRow; i++) {
            for (j = 0; j < maxCol; j++) {
                // getValueAt goes through getHSSFCell, so reading also creates any missing rows on
                // this sheet.
                data[i][j] = getValueAt(sheet, (short) j, (short) i);
            }
        }

        return data;
    }

    /**
    *
    * <p>Returns if the cell's locked property.</p>
    *
    * @param sheet valid worksheet index.
    * @param x valid cell column index.
    * @param y valid cell row index.
    *
    * @return boolean lockedproperty of the specified cell.
    */
    public boolean getCellLocked(int sheet, short x, short y) {
        HSSFCellStyle style = getCellStyle(sheet, x, y);

        if (style == null) {
            // A missing cell reads as unlocked.
            return false;
        }

        return style.getLocked();
    }

    /**
    * This method copies the style of one cell to another.
    * @param fromSheet : the original sheet's index
    * @param fromX : the original column's index
    * @param fromY : the original row's index
    * @param toSheet : the new sheet's index
    * @param toX : the new column's index
    * @param toY : the new row's index
    */
    public void cloneCellStyle(int fromSheet, short fromX, short fromY, int toSheet, short toX,
            short toY) {
        HSSFCellStyle style = getCellStyle(fromSheet, fromX, fromY);

        if (style == null) {
            return;
        }

        // The target cell is created if it is missing. The source cell must already exist, or
        // nothing is done.
        HSSFCell cell = getHSSFCell(toSheet, toX, toY, true);
        cell.setCellStyle(style);
    }

    /**
    * Assigns the HSSFCellStyle of the source cell to the destination cell. If the source cell
    * has no style, a new one is created and attached to the source cell first. The destination
    * cell is created if needed.
    *
    * @param fromSheet : the source sheet number
    * @param fromX : the source cell column index
    * @param fromY : the source cell row index
    * @param toSheet : the destination sheet number
    * @param toX : the destination cell column index
    * @param toY : the destination cell row index
    * @see #cloneCellStyle(int, short, short, int, short, short)
    */
    public void applyCellStyle(int fromSheet, short fromX, short fromY, int toSheet, short toX,
            short toY) {
        HSSFCell cell = getHSSFCell(fromSheet, fromX, fromY);

        // getHSSFCell without creating returns null only when the source cell is missing, since
        // its row is created if needed.
        if (cell == null) {
            log.warn("The source cell is null so you can not applied its style to the target one. Create the sorce cell first.");
        } else {
            // The destination receives the same style object, not a copy.
            HSSFCellStyle style = cell.getCellStyle();

            if (style == null) {
                // A source cell without a style gets a new one first, so both cells end up sharing
                // it.
                style = myWorkBook.createCellStyle();
                cell.setCellStyle(style);
            }

            cell = getHSSFCell(toSheet, toX, toY, true);
            cell.setCellStyle(style);
        }
    }

    /**
     * <p>This method add a type of style for one cell at the specified sheet's
     * index, column's index, row's index, type of style and value. It follows
     * the same principe as the setCellStyle().</p>
     *
     * @param sheet : the sheet's index
     * @param col : the column's index
     * @param row : the row's index
     * @param type : the following styles :
     * 0 : Background color (c=0),1 : Foreground color (c=0), 2 : Border left color (c = 1), 3 :
     * border top color (c = 1), 4 : border right color (c = 1), 5 : Border bottom color (c = 1),
     * 6 : Border left (c = 1), 7 : Border top (c = 1), 8 : Border rigjht (c = 1), 9 : Border
     * bottom (c = 1)
     * @param value : the corresponding value :
     * <li>
     * Colors : HSSFColor.***.index or org.apache.poi.util.HSSFColor --> getIndex
     * <li>
     * Borders :
     * <ul>
     * <li>HSSFCellStyle.BORDER_NONE, HSSFCellStyle.BORDER_THIN, HSSFCellStyle.BORDER_MEDIUM,
     * HSSFCellStyle.BORDER_DASHED, HSSFCellStyle.BORDER_HAIR, HSSFCellStyle.BORDER_THICK,
     * HSSFCellStyle.BORDER_DOUBLE, HSSFCellStyle.BORDER_DOTTED, HSSFCellStyle.BORDER_MEDIUM_DASHED,
     * HSSFCellStyle.BORDER_DASH_DOT, HSSFCellStyle.BORDER_MEDIUM_DASH_DOT,
     * HSSFCellStyle.BORDER_DASH_DOT_DOT, HSSFCellStyle.BORDER_MEDIUM_DASH_DOT_DOT,
     * HSSFCellStyle.BORDER_SLANTED_DASH_DOT
     * </ul>
     */
    public void addCellStyle(int sheet, short col, short row, short type, short value) {
        HSSFCellStyle style = getCellStyle(sheet, col, row);

        if (style == null) {
            return;
        }

        switch (type) {
        // The type codes 0 to 9 match the list in the Javadoc. Any other code does nothing.
        case (0):
            style.setFillBackgroundColor(value);

            break;

        case (1):
            style.setFillForegroundColor(value);

            break;

        case (2):
            style.setLeftBorderColor(value);

            break;

        case (3):
            style.setTopBorderColor(value);

            break;

        case (4):
            style.setRightBorderColor(value);

            break;

        case (5):
            style.setBottomBorderColor(value);

            break;

        case (6):
            style.setBorderLeft(value);

            break;

        case (7):
            style.setBorderTop(value);

            break;

        case (8):
            style.setBorderRight(value);

            break;

        case (9):
            style.setBorderBottom(value);

            break;

        default:

            break;
        }
    }

    /**
     * <p>Stores the Excel workbook to a file.</p>
     *
     * @param outfile The output path of the Excel workbook.
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void writeExcelFile(String outfile) throws IOException {
        checkForNullFontName();

        if (myWorkBook != null) {
            // The file stream is closed in finally even if the write fails.
            FileOutputStream out = new FileOutputStream(outfile);
            try {
                myWorkBook.write(out);
            } finally {
                out.close();
            }
        }
    }

    /**
     * <p>Stores the Excel workbook to a file.</p>
     *
     * @param file The file of the Excel workbook.
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void writeExcelFile(File file) throws IOException {
        checkForNullFontName();

        if (myWorkBook != null) {
            FileOutputStream out = new FileOutputStream(file);
            try {
                myWorkBook.write(out);
            } finally {
                out.close();
            }
        }
    }

    /**
     * <p>Stores the Excel workbook to a stream.</p>
     *
     * @param outputstream the stream where the Excel workbook is stored
     * @throws IOException
     */
    public void writeExcelFile(OutputStream outputstream) throws IOException {
        checkForNullFontName();

        if (myWorkBook != null) {
            // The caller keeps ownership of the stream, which is not closed here.
            myWorkBook.write(outputstream);
        }
    }

    /**
     * <p>Updates the current workbook model with the table model changes.</p>
     *
     * @param sheet The sheet to update.
     * @param model The model that was changed.
     */
    public void updateTableModel(int sheet, AbstractTableModel model) {
        // Find the right sheet

        HSSFSheet mysheet = myWorkBook.getSheetAt(sheet);

        if (mysheet == null) {
            throw new RuntimeException("Retrieving a non-existant worksheet. Check the sheet index.");
        }

        int y = model.getRowCount();
        int x = model.getColumnCount();

        // Every cell in the model is written, including nulls, which clear the matching sheet
        // cells. The loop counters are shorts, so they wrap after 32767.
        for (short row = 0; row < y; row++) {
            for (short col = 0; col < x; col++) {
                Object obj = model.getValueAt(row, col);
                setCell(sheet, col, row, obj);
            }
        }

    }

    /**
     * <p>This method creates a new sheet and returns the sheets index.</p>
     *
     * @param sheetName Name of the sheet to create.
     *
     * @return The new sheet's index.
     */
    public int createSheet(String sheetName) {
        myWorkBook.createSheet(sheetName);

        // The index is looked up by name after the sheet is created.
        return getSheetIndex(sheetName);
    }

    /**
     * <p>This method removes a sheet from the workbook at the given index. The sheets
     * after the removed sheet slide down to fill in the new gap created.</p>
     *
     * @param sheet Sheet index to remove.
     */
    public void removeSheet(int sheet) {
        myWorkBook.removeSheetAt(sheet);
    }

    /**
     * <p>This method removes a sheet from the workbook with the given name.</p>
     *
     * @param sheetName Name of the sheet to remove.
     */
    public void removeSheet(String sheetName) {
        // The name is resolved to an index first, and removal then goes by that index.
        int sheet = getSheetIndex(sheetName);
        removeSheet(sheet);
    }

    /**
     *
     * <p>This method sets the width for a column in a sheet. The sheets
     * are zero based integers.</p>
     *
     * @param sheet valid worksheet index.
     * @param col valid column index.
     * @param width valid width of column.
     */
    public void setColumnWidth(int sheet, short col, short width) {
        HSSFSheet mysheet = myWorkBook.getSheetAt(sheet);

        mysheet.setColumnWidth(col, width);
    }

    /**
     * <p>This method takes the currently selected cell, and sets it's contents to
     * the input value (based upon what type of object the format options is value).</p>
     *
     * @param col cell column index selected.
     * @param row cell column index selected.
     * @param val valud object being set to the cell.
     */
    public void setCell(short col, short row, Object val) {
        // This overload always writes to sheet 0.
        setCell(0, col, row, val);
    }

    /**
     * <p>This method takes the currently selected cell, and sets it's contents to
     * the input value (based upon what type of object the format options is value).</p>
     *
     * @param sheet valid worksheet index.
     * @param col cell column index selected.
     * @param row cell column index selected.
     * @param val valud object being set to the cell.
     */
    @SuppressWarnings("deprecation")
    public void setCell(int sheet, short col, short row, Object val) {
        try {
            HSSFCell cell = getHSSFCell(sheet, col, row, true);
            String nullStr = null;

            if (val == null) {
                // A typed null is used to pick the String overload of setCellValue.
                cell.setCellValue(nullStr);
            } else if (val instanceof Double) {
                cell.setCellValue(((Double) val).doubleValue());
            } else if (val instanceof Integer) {
                // Integer and Float go through their string form into a double. For example, Float
                // 0.1f is stored as 0.1, not as the binary value of the float.
                cell.setCellValue(Double.parseDouble(val.toString()));
            } else if (val instanceof Float) {
                cell.setCellValue(Double.parseDouble(val.toString()));
            } else if (val instanceof String) {
                if (val != null) {
                    cell.setCellValue(val.toString());
                } else {
                    log.debug("ExcelBridge.setCell >> the input string is NULL. Reset the Change type : 3");
                    cell.setCellValue(nullStr);
                }
            } else if (val instanceof Boolean) {
                cell.setCellValue(((Boolean) val).booleanValue());

            } else if (val instanceof Date) {
                cell.setCellValue((Date) val);

            } else {
                // Any other type is stored as text from toString.
                cell.setCellValue(val.toString());
            }
        } catch (RuntimeException e) {
            // A failure is reported with the spreadsheet address. For example, col 0 and row 4
            // become "A5". Any RuntimeException from the cell, including from getHSSFCell, is
            // wrapped in ApplicationRuntimeException.
            String msg = "Set " + (val == null ? "null" : val.getClass().getName()) + " " + val + " to "
                       + columnIndexToName(col) + (row + 1) + " failed.";
            throw new ApplicationRuntimeException(msg, e);
        }
    }

    /**
     * <p>This method opens an Excel workbook if all the parameters are valid.</p>
     *
     * @param infile path to the excel spread sheet you wish to open.
     *
     * @return An Excel workbook.
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    protected HSSFWorkbook getWorkbook(String infile) throws IOException {
        HSSFWorkbook result = null;
        FileInputStream fin = null;

        fin = new FileInputStream(infile);
        // The stream is closed whether or not the workbook parses.
        try {
            result = new HSSFWorkbook(fin);
        } finally {
            fin.close();
        }

        return result;
    }

    /**
     * <p>Retrieves the HSSFCell associated with the worksheet index, and the
     * row and column index on the worksheet.</p>
     *
     * @param sheet Index of the worksheet on the workbook.
     * @param col Column index on the worksheet.
     * @param row Row index on the worksheet.
     *
     * @return HSSFCell associated with the given indexes.
     */
    protected HSSFCell getHSSFCell(int sheet, short col, short row) {
        // This lookup never creates the cell, but it still creates a missing sheet or row.
        return getHSSFCell(sheet, col, row, false);
    }

    /**
     * <p>Retrieves the HSSFCell associated with the worksheet index, and the
     * row and column index on the worksheet. Optionally you can create the
     * cell.</p>
     *
     * <p>Missing sheets and rows are always created.</p>
     *
     * @param sheet Index of the worksheet on the workbook.
     * @param col Column index on the worksheet.
     * @param row Row index on the worksheet.
     * @param create Flag if the cell is to be created or not.
     *
     * @return HSSFCell associated with the given indexes.
     */
    protected HSSFCell getHSSFCell(int sheet, short col, short row, boolean create) {
        HSSFSheet mysheet = myWorkBook.getSheetAt(sheet);

        if (mysheet == null) {

            // We need to create a new sheet, because it doesn't exist here

            mysheet = myWorkBook.createSheet("Sheet" + sheet);
        }

        HSSFRow myrow = mysheet.getRow(row);

        if (myrow == null) {

            // Oh no! There is no such row, so we need to create one!

            mysheet.createRow(row);
            myrow = mysheet.getRow(row);
        }

        HSSFCell cell = myrow.getCell(col);

        // Rows and a missing sheet are created even when create is false. Only the cell itself
        // depends on the flag, so a lookup with create false can still return null.
        if ((cell == null) && create) {
            myrow.createCell(col);
            cell = myrow.getCell(col);
        }

        return cell;
    }

    /**
     *
     * <p>Returns the HSSFCellStyle from an HSSFCell.</p>
     *
     * @param sheet valid worksheet index.
     * @param x valid cell column index.
     * @param y valid cell row index.
     *
     * @return HSSFCellStyle, or null if the cell does not exist
     */
    protected HSSFCellStyle getCellStyle(int sheet, short x, short y) {
        HSSFCell cell = getHSSFCell(sheet, x, y);

        if (cell == null) {
            return null;
        }

        // A style created here for a cell without one is not attached to the cell. Callers that
        // want the change to reach the cell must call setCellStyle themselves, as most setters do.
        HSSFCellStyle style = cell.getCellStyle();

        if (style == null) {
            // The workbook keeps every style created here, even one that is never attached.
            return myWorkBook.createCellStyle();
        }

        // A cell on the workbook's default style (index 15) shares it with every cell that has no
        // style of its own, so the cell gets a copy of its own to change.
        if (style.getIndex() == 15) {
            HSSFCellStyle own = createCellStyle(sheet, x, y);
            own.cloneStyleFrom(style);
            return own;
        }

        return style;
    }

    /**
     * <p>This method creates a new HSSFCellStyle, attachs it to the specified
     * cell, and then returns the style to the calling code.</p>
     *
     * @param sheet Index of the worksheet on the workbook.
     * @param col Column index on the worksheet.
     * @param row Row index on the worksheet.
     *
     * @return HSSFCellStyle
     */
    protected HSSFCellStyle createCellStyle(int sheet, short col, short row) {
        HSSFCellStyle style = myWorkBook.createCellStyle();
        // The cell must already exist, because getHSSFCell is called without creating it.
        HSSFCell cell = getHSSFCell(sheet, col, row);

        cell.setCellStyle(style);

        return style;
    }

    /**
    * This method get value from a Cell at a specified location in the sheet's data
    *
    * @param sheet the sheet's index
    * @param col the sheet's column index
    * @param row the sheet's row index
    * @return an Object of corresponding cell value :
    * <li> <b>String</b> : for string cells, or an empty string if the cell does not exist
    * <li> <b>Date</b> : for numeric cells with a built-in date format
    * <li> <b>Double</b> : for other numeric cells
    * <li> <b>Boolean</b> : for boolean cells
    * <li> <b>null</b> : for any other cell type
    */
    Object getValueAt(int sheet, short col, short row) {
        HSSFCell cell = getHSSFCell(sheet, col, row);

        if (cell == null) {
            // A cell that does not exist reads as an empty string, not null. getSheetData relies
            // on both counting as empty.
            return new String();
        }

        // String
        if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
            return cell.getStringCellValue();
        } else
            // Numeric
            if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                double num = cell.getNumericCellValue();
                // Only the built-in date formats checked by isCellDateFormatted turn a number into
                // a Date. A custom date format still comes back as a Double.
                if (isCellDateFormatted(cell)) {
                    log.debug("Found Excel built-in Date/Time formt at position row/col = " + row
                            + "/" + col);
                    return HSSFDateUtil.getJavaDate(num);
                } else {
                    return new Double(num);
                }
            } else
                // Boolean
                if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
                    return new Boolean(cell.getBooleanCellValue());
                } else {
                    return null;
                }
    }

    /**
    * This method generates an array of column headers, the column goes from A to Z
    * with each column of the next letter of the alphabet; every further block of 26
    * columns gets one more leading 'A'.
    *
    * @param numCols The number of columns that are needed
    *
    * @return The string array
    */
    @SuppressWarnings("deprecation")
    private String[] generateColumnHeaders(int numCols) {
        String[] result = new String[numCols];
        char startChar = 'A';

        char nextChar = startChar;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < numCols; i++) {

            // This will keep track of how many posistions in the col header
            if ((i % 26) == 0 && i != 0) {
                nextChar = startChar;

                // once 'Z' is reached, the prefix grows by 1 letter
                sb.append(nextChar);
            }

            if (i != 0) {
                result[i] = sb.toString() + nextChar;
            } else {
                // Column 0 is handled separately because the prefix is still empty and the letter
                // has not yet been advanced.
                result[i] = new Character(nextChar).toString();
            }

            nextChar++;
        }

        return result;
    }

    /**
     * <p>Returns the number of rows in the sheet, based on the last row number.</p>
     *
     * @param theSheet The sheet you are running this method against.
     *
     * @return The number of rows on the sheet.
     */
    private int getMaxRowCount(HSSFSheet theSheet) {
        // getLastRowNum is zero-based, so one is added to make it a count. A sheet with a single
        // row at index 0 gives 1.
        return theSheet.getLastRowNum() + 1;
    }

    /**
     * <p>Checks for the highest number of columns on any given row on the sheet.
     * We return the column count result.</p>
     *
     * @param theSheet The sheet you are running this method against.
     *
     * @return The number of columns on the sheet.
     */
    private int getMaxColCount(HSSFSheet theSheet) {
        int maxrow = getMaxRowCount(theSheet);
        int maxcol = 0;
        int cellnum = 0;
        HSSFRow currow = null;

        for (int i = 0; i < maxrow; i++) {
            currow = theSheet.getRow(i);

            if (currow == null) {

                // This row was blank, so we have to make it a real row

                currow = theSheet.createRow(i);
            }

            // getLastCellNum is used plus one, so this count can be one more than the number of
            // columns actually used. getSheetData trims the extra empty column.
            cellnum = currow.getLastCellNum() + 1;

            if (maxcol < cellnum) {
                maxcol = cellnum;
            }
        }

        return maxcol;
    }

    /**
     * <p>Replaces null font names with an empty name before the workbook is
     * written.</p>
     */
    private void checkForNullFontName() {
        short noFonts = myWorkBook.getNumberOfFonts();

        // Check one extra font when there are more than four fonts
        if (noFonts > 4) {
            noFonts++;
        }

        // getFontAt may throw ArrayIndexOutOfBoundsException, which ends the loop.
        for (short i = 0; i < noFonts; i++) {
            try {
                HSSFFont font = myWorkBook.getFontAt(i);

                if (font.getFontName() == null) {
                    // Null font names are replaced with an empty name before every write. All
                    // three writeExcelFile overloads call this first.
                    font.setFontName("");
                }
            } catch (ArrayIndexOutOfBoundsException aioobe) {

                // The font index is out of range, we are done with the loop.

                log.warn("Font index out of range");

                // Returning here skips any remaining indexes. The warning is logged every time the
                // bound goes past the last font.
                return;
            }
        }
    }

    /**
     * <p>Shifts rows upto or downto n</p>
     *
     * @param startRow : the starting row
     * @param endRow : the ending row
     * @param n : positive to shift rows down, negative to shift rows up.
     */
    public void shiftRows(int startRow, int endRow, int n) {
        shiftRows(0, startRow, endRow, n);
    }

    /**
    * Shifts rows on a sheet upto or downto n
    * @param sheet : sheet index
    * @param startRow : the starting row
    * @param endRow : the ending row
    * @param n : positive to shift rows down, negative to shift rows up.
    */
    public void shiftRows(int sheet, int startRow, int endRow, int n) {
        HSSFSheet mysheet = myWorkBook.getSheetAt(sheet);
        mysheet.shiftRows(startRow, endRow, n);
    }

    /**
     * <p>Adds a cell formula to an Excel file</p>
     *
     * @param sheet : the sheet index
     * @param col : the column index
     * @param row : the row's index
     * @param formula : the cell formula
     */
    public void setCellFormula(int sheet, short col, short row, String formula) {
        // The cell is created if needed, and the formula text is passed to POI unchanged.
        HSSFCell cell = getHSSFCell(sheet, col, row, true);
        cell.setCellFormula(formula);
    }

    /**
    * <p>Adds a cell formula to the first sheet of an Excel file. For other sheets,
    * use the above <a>setCellFormula(int, short, short, String)<a>
    * method instead.</p>
    * @param col : the column index
    * @param row : the row's index
    * @param formula : the cell formula
    */
    public void setCellFormula(short col, short row, String formula) {
        setCellFormula(0, col, row, formula);
    }

    /**
     * <p>Retrieves an HSSFRow contained in a sheet</p>
     *
     * @param sheet : the sheet index
     * @param rownum : the row index
     * @return an HSSFRow within a sheet
     */
    public HSSFRow getRow(int sheet, int rownum) {
        HSSFSheet mysheet = myWorkBook.getSheetAt(sheet);
        // This returns null for a row that has not been created.
        return mysheet.getRow(rownum);
    }

    /**
     * <p> This method copies style properties from a source rectangle to a target rectangle.
     * Conntrarily to the AWT rectangle class, these rectangle are not defined by a pair of coordinates, but by :
     *
     * <li> <b>sLeft</b> : source left column
     * <li> <b>sTop</b> : source top row
     * <li> <b>sWidth</b> : number of columns
     * <li> <b>sHeight</b> : number of rows
     *
     * @param sLeft start column
     * @param sTop start row
     * @param sWidth nb columns
     * @param sHeight nb rows
     * @param tLeft target top left column
     * @param tTop target top left row
     */
    public void applyRegionStyle(short sLeft, int sTop, short sWidth, int sHeight, short tLeft,
            int tTop) {
        applyRegionStyle(0, sLeft, sTop, sWidth, sHeight, tLeft, tTop);
    }

    /**
     * <p>This method retrieves the merged region containing the cell at the given sheet index,
     * column and row index.</p>
     *
     * @param aSheet : sheet index
     * @param aCol  : column index
     * @param aRow : row index
     * @return a correspondting region; return null is nothing has been found.
     */
    public Region getRegion(int aSheet, short aCol, short aRow) {
        HSSFSheet mysheet = myWorkBook.getSheetAt(aSheet);

        int numMergedRegions = mysheet.getNumMergedRegions();

        for (int i = 0; i < numMergedRegions; i++) {
            Region region = mysheet.getMergedRegionAt(i);

            int rowFrom = region.getRowFrom();
            int rowTo = region.getRowTo();
            short columnFrom = region.getColumnFrom();
            short columnTo = region.getColumnTo();

            // The row and column bounds are both inclusive. The first merged region that matches
            // is returned.
            if ((rowFrom <= aRow) && (rowTo >= aRow) && (columnFrom <= aCol) && (columnTo >= aCol)) {

                return region;
            }
        }

        return null;
    }

    /**
    * <p> This method copies style properties from a source rectangle to a target rectangle.
    * Conntrarily to the AWT rectangle class, these rectangle are not defined by a pair of coordinates, but by :
    *
    * <li> <b>sheet</b> : sheet index
    * <li> <b>sLeft</b> : source left column
    * <li> <b>sTop</b> : source top row
    * <li> <b>sWidth</b> : number of columns
    * <li> <b>sHeight</b> : number of rows
    *
    * @param sheet the sheet index
    * @param sLeft start column
    * @param sTop start row
    * @param sWidth nb columns
    * @param sHeight nb rows
    * @param tLeft target top left column
    * @param tTop target top left row
    */
    public void applyRegionStyle(int sheet, short sLeft, int sTop, short sWidth, int sHeight,
            short tLeft, int tTop) {
        HSSFSheet mysheet = myWorkBook.getSheetAt(sheet);

        // The offsets are target minus source and are applied to merged regions and cells alike.
        // For example, moving from column 2 to column 5 gives an x offset of 3.
        short _xOffset = (short) (tLeft - sLeft);
        int _yOffset = tTop - sTop;

        // The count is taken before new regions are added, so regions added in this loop are not
        // visited again.
        int _numMergedRegions = mysheet.getNumMergedRegions();

        // Copy every merged region lying inside the source rectangle to the target position
        for (int i = 0; i < _numMergedRegions; i++) {
            Region _region = mysheet.getMergedRegionAt(i);

            int _rowFrom = _region.getRowFrom();
            int _rowTo = _region.getRowTo();
            short _columnFrom = _region.getColumnFrom();
            short _columnTo = _region.getColumnTo();

            // The source columns are sLeft to sLeft + sWidth - 1 and its rows sTop to
            // sTop + sHeight - 1, as in the style loop below.
            if (((_columnFrom >= sLeft) && (_columnTo < (sLeft + sWidth)))
                    && ((_rowFrom >= sTop) && (_rowTo < (sTop + sHeight)))) {

                // The region is shifted in place and then added as a merged region at the target
                // position.
                _region.setRowFrom(_rowFrom + _yOffset);
                _region.setRowTo(_rowTo + _yOffset);

                _region.setColumnFrom((short) (_columnFrom + _xOffset));
                _region.setColumnTo((short) (_columnTo + _xOffset));

                mysheet.addMergedRegion(_region);
            }
        }

        // Apply the style of each source cell to the matching target cell
        for (short i = 0; i < sWidth; i++) {

            for (int j = 0; j < sHeight; j++) {
                // applyCellStyle passes the same style object to the target, so later changes to
                // it show on both the source and target cells.
                applyCellStyle(sheet, (short) (sLeft + i),
                        (short) (sTop + j), sheet,
                        (short) ((sLeft + i) + _xOffset),
                        (short) ((sTop + j) + _yOffset));
            }
        }
    }

    /**
    * Adds a merged region corresponding to two range.<br>
    * Specific sheet will be used for the merged region.
    * @param sheet : sheet index
    * @param rowFrom : starting row
    * @param colFrom : starting column
    * @param rowTo : ending row
    * @param colTo : ending column
    */
    public void addMergedRegion(int sheet, int rowFrom, short colFrom, int rowTo, short colTo) {
        HSSFSheet mysheet = myWorkBook.getSheetAt(sheet);

        // The Region constructor takes its arguments in row, column, row, column order.
        Region region = new Region(rowFrom, colFrom, rowTo, colTo);
        mysheet.addMergedRegion(region);
    }

    /**
     * Adds a merged region corresponding to two range.<br>
     * Sheet index is assumed to be zero (Default sheet).
     * @param rowFrom : starting row
     * @param colFrom : starting column
     * @param rowTo : ending row
     * @param colTo : ending column
     */
    public void addMergedRegion(int rowFrom, short colFrom, int rowTo, short colTo) {
        addMergedRegion(0, rowFrom, colFrom, rowTo, colTo);
    }

    /**
     * <p>This method merges a cell, and a certain number of cells is the specified direction.
     * Beware of the merging limits.</p>
     *
     * <p> If the aDirection is :
     * <li><b>0</b>, the aCount merged cells will be taken upwards,
     * <li><b>1</b>, the aCount merged cells will be taken downwards,
     * <li><b>2</b>, the aCount merged cells will be taken leftwards,
     * <li><b>3</b>, the aCount merged cells will be taken rightwards
     *
     * @param aCol : column index
     * @param aRow : row index
     * @param aDirection Direction, : up, down, left, right.
     * @param aCount : number of cells
     */
    public void mergeCell(short aCol, short aRow, int aDirection, int aCount) {
        mergeCell(0, aCol, aRow, aDirection, aCount);
    }

    /**
    * <p>This method merges a cell, and a certain number of cells is the specified direction.
    * Beware of the merging limits.</p>
    *
    * <p> If the aDirection is :
    * <li><b>0</b>, the aCount merged cells will be taken upwards,
    * <li><b>1</b>, the aCount merged cells will be taken downwards,
    * <li><b>2</b>, the aCount merged cells will be taken leftwards,
    * <li><b>3</b>, the aCount merged cells will be taken rightwards
    * @param sheet : the sheet index
    * @param aCol : column index
    * @param aRow : row index
    * @param aDirection Direction, : up, down, left, right.
    * @param aCount : number of cells
    */
    public void mergeCell(int sheet, short aCol, short aRow, int aDirection, int aCount) {
        // Top left cell
        int rowFrom = aRow;
        short colFrom = aCol;

        // Bottom right cell
        int rowTo = aRow;
        short colTo = aCol;

        switch (aDirection) {
        case 0:
            // Directions 0 and 2 move the start instead. For example, aRow 5 with aCount 3 gives
            // rowFrom 3, covering rows 3 to 5.
            rowFrom = (aRow - aCount) + 1;
            break;

        case 1:
            // For example, aRow 5 with aCount 3 gives rowTo 7, covering rows 5 to 7. An unknown
            // direction leaves a one-cell region.
            rowTo = (aRow + aCount) - 1;
            break;

        case 2:
            colFrom = (short) (aCol - aCount + 1);
            break;

        case 3:
            colTo = (short) (aCol + aCount - 1);
            break;

        default:
            break;
        }

        // The region is added even when aCount is 1 or the direction is unknown.
        addMergedRegion(sheet, rowFrom, colFrom, rowTo, colTo);
    }

    /**
     * Helper method which converts external Excel column representation to internal
     */
    public static short columnNameToPosition(String aColumnName) {
        String posStr = aColumnName.trim().toUpperCase();

        int posvalue = 0;

        for (int i = 0; i < posStr.length(); i++) {
            char c = posStr.charAt(i);

            // Character.getNumericValue gives 10 for 'A' and 35 for 'Z', so each letter maps to 1
            // to 26. The result is one-based: "A" gives 1 and "AB" gives 1*26 + 2 = 28. Characters
            // other than letters and digits make getNumericValue return -1, which gives a negative
            // digit.
            int digit = Character.getNumericValue(c) - 9;
            posvalue = (posvalue * 26) + digit;
        }

        // Values above Short.MAX_VALUE wrap on this cast.
        return (short) posvalue;
    }

    /**
     * Method which converts a column index (number) into its corresponding alphabetic repres.
     *
     * @param aColumnIndex : column index
     * @return alphabetic representation of an index
     */
    public static String columnIndexToName(short aColumnIndex) {
        // Indexes above 255 return null. Negative indexes are not checked.
        if (aColumnIndex > 255) {
            return null;
        }

        int quotient = aColumnIndex / 26;
        int remainder = aColumnIndex % 26;

        if (quotient > 0) {
            // The first letter is the quotient of the index divided by 26. For example, index 27
            // gives quotient 1 and remainder 1, so the name is "AB". Index 255 gives quotient 9
            // and remainder 21, so the name is "IV". Index 25 has quotient 0 and takes the
            // single-letter branch, giving "Z".
            char c1 = (char) (64 + quotient);
            char c2 = (char) (65 + remainder);

            return Character.toString(c1) + Character.toString(c2);
        } else {
            char c = (char) (65 + aColumnIndex);

            return Character.toString(c);
        }
    }
}
