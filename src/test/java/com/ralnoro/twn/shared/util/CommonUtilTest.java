/*
 * Tests the static helpers of CommonUtil with known inputs and exact expected outputs, using a
 * small Serializable Bean. The tests cover dates, value checks, bean reading, copying and
 * reflection, and blank and null swaps. They also cover JSON and string conversions, and streams,
 * zip files and shell commands. Each group also checks the inputs that must raise
 * ApplicationRuntimeException.
 */
package com.ralnoro.twn.shared.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.twn.shared.exception.ApplicationRuntimeException;
import com.ralnoro.twn.shared.model.KeyValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class CommonUtilTest
{

  /**
   * The getters and setters let the property helpers reach name, title and count. secret and
   * whisper have no accessors and are reached only through the private-field and private-method
   * helpers.
   */
  public static class Bean implements Serializable
  {

    private static final long serialVersionUID = 1L;

    private String name;

    private String title;

    private Integer count;

    private String secret = "hidden";

    public String getName()
    {
      return name;
    }

    public void setName( String aName )
    {
      name = aName;
    }

    public String getTitle()
    {
      return title;
    }

    public void setTitle( String aTitle )
    {
      title = aTitle;
    }

    public Integer getCount()
    {
      return count;
    }

    public void setCount( Integer aCount )
    {
      count = aCount;
    }

    private String whisper( String aWord )
    {
      return secret + " " + aWord;
    }
  }

  private static Bean bean( String aName, String aTitle, Integer aCount )
  {
    Bean bean = new Bean();
    bean.setName( aName );
    bean.setTitle( aTitle );
    bean.setCount( aCount );
    return bean;
  }

  @Test
  public void handlesDates()
  {
    Date date = CommonUtil.parseDate( "20240227" );
    assertEquals( "20240227", CommonUtil.formatDate( date ) );
    // 2024 is a leap year, so three days after 27 February runs 28 and 29 February to 1 March.
    assertEquals( "2024-03-01", CommonUtil.formatDate( "yyyy-MM-dd", CommonUtil.plusDays( date, 3 ) ) );
    // daysBetween gives 3 for 27 February to 1 March 2024, the same span that plusDays added.
    assertEquals( 3, CommonUtil.daysBetween( date, CommonUtil.parseDate( "dd.MM.yyyy", "01.03.2024" ) ) );
    try
    {
      CommonUtil.parseDate( "not a date" );
      fail( "ApplicationRuntimeException expected" );
    }
    catch ( ApplicationRuntimeException expected )
    {
    }
  }

  @Test
  public void tellsWhatHasValue()
  {
    for ( Object empty : new Object[] { null, " ", new String[0], new ArrayList<Object>(), new HashMap<Object, Object>() } )
    {
      assertFalse( String.valueOf( empty ), CommonUtil.hasValue( empty ) );
    }
    // 'a ' has a non-blank character, and an array holding one empty string still has an element.
    // An empty int array counts as having a value, unlike the empty String array above.
    for ( Object full : new Object[] { "a ", new String[] { "" }, Arrays.asList( 1 ), Collections.singletonMap( 1, 1 ), new int[0] } )
    {
      assertTrue( String.valueOf( full ), CommonUtil.hasValue( full ) );
    }
  }

  @Test
  public void readsAndWritesBeans()
  {
    Bean bean = bean( "ann", null, 3 );
    // viewBean writes each property as 'name: value' on its own line and writes NULL for a null
    // value.
    assertTrue( CommonUtil.viewBean( bean ).contains( "name: ann\n" ) );
    assertTrue( CommonUtil.viewBean( bean ).contains( "title: NULL\n" ) );
    // viewCollection heads each element with its number, counting from 1.
    assertTrue( CommonUtil.viewCollection( Arrays.asList( bean ) ).startsWith( "\nElement 1\n" ) );
    // With a property list and true, the result is a header line of the names and a line of the
    // values, each separated by comma and space.
    assertEquals( "name, count\nann, 3", CommonUtil.viewBean( bean, new String[] { "name", "count" }, true ) );

    CommonUtil.setValue( "title", bean, "Dr" );
    assertEquals( "Dr", CommonUtil.getValue( "title", bean ) );
    // An unknown property reads as null, while the missing field below must throw.
    assertNull( CommonUtil.getValue( "noSuchProperty", bean ) );

    Bean copy = new Bean();
    CommonUtil.copyProperties( bean, copy );
    assertEquals( "ann", copy.getName() );
    Bean clone = (Bean) CommonUtil.deepClone( bean );
    assertNotSame( bean, clone );
    assertEquals( "Dr", clone.getTitle() );

    assertEquals( "hidden", CommonUtil.getPrivateField( bean, "secret" ) );
    // whisper joins the field secret and its argument with a space.
    assertEquals( "hidden hi", CommonUtil.invokePrivateMethod( bean, "whisper", new Object[] { "hi" } ) );
    assertEquals( "ann", CommonUtil.invokeMethod( bean, "getName", new Object[0] ) );
    try
    {
      CommonUtil.getPrivateField( bean, "missing" );
      fail( "ApplicationRuntimeException expected" );
    }
    catch ( ApplicationRuntimeException expected )
    {
    }

    // Each Object[] row fills the named properties in order, so "bob" goes to name and 7 to count.
    List beans = CommonUtil.convertObjectArrayListToBeanList( Collections.singletonList( new Object[] { "bob", 7 } ), Bean.class,
        new String[] { "name", "count" } );
    assertEquals( "bob", ( (Bean) beans.get( 0 ) ).getName() );
    assertEquals( Integer.valueOf( 7 ), ( (Bean) beans.get( 0 ) ).getCount() );
  }

  @Test
  public void swapsBlankAndNullStringFields()
  {
    Bean bean = bean( "", " ", null );
    // Only the empty string becomes null; the single space in title is kept.
    CommonUtil.nullBlankFields( bean );
    assertNull( bean.getName() );
    assertEquals( " ", bean.getTitle() );

    // Null String properties go back to "", but count, an Integer, stays null.
    CommonUtil.blankNullFields( bean );
    assertEquals( "", bean.getName() );
    assertEquals( " ", bean.getTitle() );
    assertNull( bean.getCount() );
  }

  @Test
  public void convertsValues()
  {
    Map<String, Object> map = new LinkedHashMap<String, Object>();
    map.put( "a", 1 );
    map.put( "b", "x" );
    // The LinkedHashMap keeps insertion order, so key a comes out before b.
    assertEquals( "{\"a\":1,\"b\":\"x\"}", CommonUtil.toJsonString( map ) );
    try
    {
      CommonUtil.toJsonString( "text" );
      fail( "ApplicationRuntimeException expected" );
    }
    catch ( ApplicationRuntimeException expected )
    {
    }

    // The two entries under k become one and the later value 2 wins, leaving 2 keys.
    Map converted = CommonUtil.convertKeyValueListToMap( Arrays.asList( new KeyValue( "k", 1 ), new KeyValue( "k", 2 ),
        new KeyValue( "j", 3 ) ) );
    assertEquals( 2, converted.size() );
    assertEquals( 2, converted.get( "k" ) );

    // Upper snake case becomes camel case, and the doubled and trailing underscores add no empty
    // words.
    assertEquals( "userName", CommonUtil.convertToFieldName( "USER__NAME_" ) );
    // Parts are trimmed, and the empty ones from ",," and ", ," are dropped.
    assertArrayEquals( new String[] { "1", "2", "3" }, CommonUtil.split( "1, 2 ,, ,3" ) );
    // The string is padded on the left to the width, 3 spaces plus ABC making 6. A string longer
    // than the width comes back unchanged.
    assertEquals( "   ABC", CommonUtil.spaceString( "ABC", 6 ) );
    assertEquals( "ABC", CommonUtil.spaceString( "ABC", 2 ) );
  }

  @Test( timeout = 20000 )
  public void readsStreamsAndRunsCommands() throws Exception
  {
    assertTrue( CommonUtil.getStackTraceString( new IllegalStateException( "boom" ) ).startsWith(
        "java.lang.IllegalStateException: boom" ) );
    // Each read of a SequenceInputStream returns bytes from one inner stream only, so this checks
    // that reading continues to the end.
    assertArrayEquals( new byte[] { 1, 2, 3 }, CommonUtil.inputStreamToBytes( new SequenceInputStream( new ByteArrayInputStream(
        new byte[] { 1 } ), new ByteArrayInputStream( new byte[] { 2, 3 } ) ) ) );

    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
    ZipOutputStream zip = new ZipOutputStream( zipped );
    zip.putNextEntry( new ZipEntry( "dir/a.txt" ) );
    zip.write( "hello".getBytes( "UTF-8" ) );
    zip.closeEntry();
    zip.close();
    // Each entry's bytes are keyed by its full path, folder included.
    Map<String, byte[]> files = CommonUtil.unzip( zipped.toByteArray() );
    assertEquals( "hello", new String( files.get( "dir/a.txt" ), "UTF-8" ) );

    assertTrue( CommonUtil.execCommand( "echo hello" ).contains( "\nhello\n" ) );
    File script = File.createTempFile( "noisy", ".sh" );
    script.deleteOnExit();
    // The script writes 20000 lines to standard error before printing done. The test's timeout
    // turns a hang while that output is read into a failure.
    Files.write( script.toPath(), "yes error | head -n 20000 >&2; echo done\n".getBytes( "UTF-8" ) );
    String output = CommonUtil.execCommand( "sh " + script.getPath() );
    // Standard output comes first, then a heading line and then the standard error text.
    assertTrue( output.contains( "\ndone\nHere is the standard error" ) );
    assertTrue( output.endsWith( "error\nerror\n" ) );
    // 36 characters is the hyphenated UUID form: 32 hex digits plus 4 hyphens.
    assertEquals( 36, CommonUtil.generateUuid().length() );
    assertFalse( CommonUtil.generateUuid().equals( CommonUtil.generateUuid() ) );
  }
}
