/*
 * Round-trips values through the spreadsheet bridge and checks its sheet, table model, style,
 * merge and column helpers. Values written with setSheetData and setCell are read back through
 * four loading constructors, and the expected arrays show the conversions applied: numbers come
 * back as doubles, BigDecimal as its string, booleans as booleans, dates as spreadsheet serial
 * numbers and empty cells as empty strings. Cells are addressed column first, then row, both
 * counted from zero.
 */
package com.ralnoro.twn.shared.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.twn.shared.exception.ApplicationRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.Date;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;
import org.junit.Test;

public class ExcelBridgeTest
{

  @Test
  public void writesEachTypeAndReadsItBackFromFileAndStream() throws Exception
  {
    Date date = new Date();
    ExcelBridge bridge = new ExcelBridge();
    bridge.createSheet( "values" );
    bridge.setSheetData( 0, new Object[][] { { "text", 1.5d, 7 }, { true, 0.25f, new BigDecimal( "2.50" ) } } );
    // setCell with two shorts writes to the first sheet; column 2 of row 2 leaves the two cells
    // before it in that row empty.
    bridge.setCell( (short) 2, (short) 2, date );
    bridge.setCellFormula( (short) 0, (short) 3, "B1+C1" );

    File file = File.createTempFile( "bridge", ".xls" );
    file.deleteOnExit();
    bridge.writeExcelFile( file.getPath() );
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bridge.writeExcelFile( stream );

    // The int 7 and float 0.25 read back as doubles, the BigDecimal keeps its scale as the string
    // 2.50, and the gaps at the start of row 2 read as empty strings; the formula row below is not
    // part of getSheetData's result.
    Object[][] expected = { { "text", 1.5d, 7d }, { true, 0.25d, "2.50" }, { "", "", HSSFDateUtil.getExcelDate( date ) } };
    // The same file is read through a path, a File, a byte stream and a file stream; that last
    // stream is closed only after the loop has used it.
    FileInputStream in = new FileInputStream( file );
    for ( ExcelBridge read : new ExcelBridge[] { new ExcelBridge( file.getPath() ), new ExcelBridge( file ),
        new ExcelBridge( new ByteArrayInputStream( stream.toByteArray() ) ), new ExcelBridge( in ) } )
    {
      assertArrayEquals( expected, read.getSheetData( 0 ) );
      assertEquals( "B1+C1", read.getRow( 0, 3 ).getCell( 0 ).getCellFormula() );
    }
    in.close();
  }

  @Test
  public void sheetDataLeavesOutTrailingEmptyRowsAndColumns()
  {
    ExcelBridge bridge = new ExcelBridge();
    bridge.createSheet( "trim" );
    // The short array gives the column for each value: a goes to column 1 of row 0, and row 1 gets
    // only a blank and a null. getSheetData trims trailing empty rows and columns, a blank string
    // counting as empty, leaving one row whose column 0 is an empty string and column 1 is a.
    bridge.setSheetData( 0, new short[] { 1, 3 }, new Object[][] { { "a", null }, { "  ", null } } );
    bridge.setCell( (short) 0, (short) 3, null );
    assertArrayEquals( new Object[][] { { "", "a" } }, bridge.getSheetData( 0 ) );
  }

  @Test
  public void managesSheetsAndTableModels()
  {
    ExcelBridge bridge = new ExcelBridge();
    // createSheet returns the new sheet's index; removing first by name shifts the others down, so
    // index 1 is then third, and only second is left, at index 0.
    assertEquals( 0, bridge.createSheet( "first" ) );
    assertEquals( 1, bridge.createSheet( "second" ) );
    assertEquals( 2, bridge.createSheet( "third" ) );
    bridge.removeSheet( "first" );
    bridge.removeSheet( 1 );
    assertArrayEquals( new String[] { "second" }, bridge.getSheetNames() );
    assertEquals( 0, bridge.getSheetIndex( "second" ) );

    // The model's own column names n and v are not kept; the returned model names its columns by
    // letter.
    bridge.updateTableModel( 0, new DefaultTableModel( new Object[][] { { "x", 1d }, { "y", 2d } }, new Object[] { "n", "v" } ) );
    AbstractTableModel model = bridge.getTableModel( "second" );
    assertEquals( 2, model.getRowCount() );
    assertEquals( "A", model.getColumnName( 0 ) );
    assertEquals( "B", model.getColumnName( 1 ) );
    assertEquals( "y", model.getValueAt( 1, 0 ) );
    assertEquals( 2d, bridge.getDefaultTableModel( 0 ).getValueAt( 1, 1 ) );

    // After the shift, x and y, which were in rows 0 and 1, are found in rows 2 and 3.
    bridge.shiftRows( 0, 1, 2 );
    assertEquals( "x", bridge.getRow( 0, 2 ).getCell( 0 ).getStringCellValue() );
    assertEquals( "y", bridge.getRow( 0, 3 ).getCell( 0 ).getStringCellValue() );
  }

  @Test
  public void stylesCellsAndRegions()
  {
    ExcelBridge bridge = new ExcelBridge();
    bridge.createSheet( "styles" );
    bridge.setSheetData( 0, new Object[][] { { "a", "b", "c" }, { "d", "e", "f" } } );
    // Styles column 0 and column 1 of row 0; the last array pairs a border style with a border
    // colour, seen below as a thin left border and a red left border colour.
    bridge.setCellStyle( 0, new short[] { 0, 1 }, new short[] { 0, 0 }, new short[] { 6, 2 },
        new short[] { HSSFCellStyle.BORDER_THIN, HSSFColor.RED.index }, true );
    bridge.setCellColor( 0, (short) 0, (short) 0, HSSFColor.YELLOW.index );
    // Colouring one cell must not change a style shared with other cells, so the cell beside it
    // keeps a different fill.
    bridge.setCellColor( 0, (short) 2, (short) 1, HSSFColor.BLUE.index );
    assertEquals( HSSFColor.BLUE.index, bridge.getRow( 0, 1 ).getCell( 2 ).getCellStyle().getFillForegroundColor() );
    assertFalse( HSSFColor.BLUE.index == bridge.getRow( 0, 1 ).getCell( 1 ).getCellStyle().getFillForegroundColor() );
    bridge.setCellAlignment( 0, (short) 0, (short) 0, HSSFCellStyle.ALIGN_CENTER );
    bridge.setCellFont( 0, (short) 0, (short) 0, "Arial", (short) 12, true, false, true );
    bridge.setCellLocked( 0, (short) 0, (short) 0, false );
    // Copies the first cell's style, with its yellow fill, centred alignment, thin border and
    // unlocked flag, to column 5 of row 5, creating that cell.
    bridge.cloneCellStyle( 0, (short) 0, (short) 0, 0, (short) 5, (short) 5 );

    HSSFCellStyle style = bridge.getRow( 0, 5 ).getCell( 5 ).getCellStyle();
    assertEquals( HSSFCellStyle.BORDER_THIN, style.getBorderLeft() );
    assertEquals( HSSFColor.YELLOW.index, style.getFillForegroundColor() );
    assertEquals( HSSFCellStyle.ALIGN_CENTER, style.getAlignment() );
    assertEquals( HSSFColor.RED.index, bridge.getRow( 0, 0 ).getCell( 1 ).getCellStyle().getLeftBorderColor() );
    // A cell keeps the default locked flag unless set otherwise, while a cell that does not exist
    // reports unlocked.
    assertFalse( bridge.getCellLocked( 0, (short) 5, (short) 5 ) );
    assertTrue( bridge.getCellLocked( 0, (short) 1, (short) 1 ) );
    assertFalse( bridge.getCellLocked( 0, (short) 9, (short) 9 ) );

    bridge.mergeCell( (short) 0, (short) 0, 3, 2 );
    // getRegion finds a merged region from a cell inside it; this one ends at column 1, so column
    // 2 of the same row lies outside.
    Region merged = bridge.getRegion( 0, (short) 1, (short) 0 );
    assertEquals( 1, merged.getColumnTo() );
    assertNull( bridge.getRegion( 0, (short) 2, (short) 0 ) );
    bridge.mergeCell( 0, (short) 4, (short) 6, 0, 3 );
    // Found from row 5, the region reports row 4 as its first row, so a lookup need not start from
    // the top-left cell.
    assertEquals( 4, bridge.getRegion( 0, (short) 4, (short) 5 ).getRowFrom() );
    bridge.mergeCell( 0, (short) 8, (short) 6, 2, 3 );
    assertEquals( 6, bridge.getRegion( 0, (short) 7, (short) 6 ).getColumnFrom() );
    // applyRegionStyle both merges a region and styles its cells: column 0 of row 3 takes the
    // yellow fill set earlier on the first cell.
    bridge.applyRegionStyle( (short) 0, 0, (short) 2, 1, (short) 0, 3 );
    assertEquals( 1, bridge.getRegion( 0, (short) 1, (short) 3 ).getColumnTo() );
    assertEquals( HSSFColor.YELLOW.index, bridge.getRow( 0, 3 ).getCell( 0 ).getCellStyle().getFillForegroundColor() );

    bridge.setColumnWidth( 0, (short) 1, (short) 5000 );
    // myWorkBook is read directly, which works because the test is in the same package as the
    // bridge.
    assertEquals( 5000, bridge.myWorkBook.getSheetAt( 0 ).getColumnWidth( (short) 1 ) );
  }

  @Test
  public void convertsColumnIndexesAndNames()
  {
    // Columns are named by letters from A at 0: 27 is 26 plus 1, one full run then B, giving AB;
    // 255 is IV, the last one named, and 256 gives null.
    assertEquals( "A", ExcelBridge.columnIndexToName( (short) 0 ) );
    assertEquals( "AB", ExcelBridge.columnIndexToName( (short) 27 ) );
    assertEquals( "IV", ExcelBridge.columnIndexToName( (short) 255 ) );
    assertNull( ExcelBridge.columnIndexToName( (short) 256 ) );
    // columnNameToPosition counts from 1 and ignores case and leading spaces: A is 1, so ab is 1
    // times 26 plus 2, giving 28.
    assertEquals( 28, ExcelBridge.columnNameToPosition( " ab" ) );
  }

  @Test
  public void reportsTheCellAddressOfAFailedWrite()
  {
    try
    {
      new ExcelBridge().setCell( 0, (short) 1, (short) 4, "x" );
      fail( "ApplicationRuntimeException expected" );
    }
    catch ( ApplicationRuntimeException expected )
    {
      // Writing to sheet 0 of a bridge with no sheets fails; the message names the value's class,
      // the value and the cell address, column 1 and row 4 becoming B5 since rows count from 1 in
      // addresses.
      assertEquals( "Set java.lang.String x to B5 failed.", expected.getMessage() );
    }
  }
}
