/*
 * Checks how the project's exception types report nested causes. ServiceException's message names
 * each wrapped class down to the root message, and its cause trace text is appended to toString;
 * ActionException carries a forward name alongside the same cause trace.
 * ApplicationRuntimeException prints the underlying cause's trace after its own, for both stream
 * and writer output.
 */
package com.ralnoro.twn.shared.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class ExceptionsTest
{

  @Test
  public void serviceExceptionKeepsNestedCauseTraces()
  {
    ServiceException inner = new ServiceException( new IllegalStateException( "deep" ) );
    ServiceException outer = new ServiceException( inner );

    // Each wrapping level adds its class name in parentheses, so two levels over the root give two
    // prefixes before the root's message deep.
    assertEquals( "(com.ralnoro.twn.shared.exception.ServiceException) (java.lang.IllegalStateException) deep",
        outer.getMessage() );
    // The trace text starts with a newline, (Caused by) and another newline; an exception built
    // from a plain message has no cause and gives null.
    String trace = outer.getCauseStackTraceString();
    assertTrue( trace.startsWith( "\n(Caused by)\n" ) );
    assertTrue( trace.contains( "java.lang.IllegalStateException: deep" ) );
    assertTrue( outer.toString().endsWith( trace ) );
    assertNull( new ServiceException( "plain" ).getCauseStackTraceString() );
  }

  @Test
  public void actionExceptionKeepsForwardAndCauseTraces()
  {
    ActionException action = new ActionException( new ServiceException( new IllegalStateException( "deep" ) ), "error" );
    assertEquals( "error", action.getForwardName() );
    assertTrue( action.getCauseStackTraceString().contains( "java.lang.IllegalStateException: deep" ) );
    assertTrue( action.toString().contains( "(Caused by)" ) );

    // The forward name is optional, and the cause may be any throwable, not only a
    // ServiceException.
    assertTrue( new ActionException( new IllegalArgumentException( "bad" ) ).getCauseStackTraceString().contains( "bad" ) );
    assertEquals( "login", new ActionException( "denied", "login" ).getForwardName() );
  }

  @Test
  public void applicationRuntimeExceptionPrintsUnderlyingTrace()
  {
    ApplicationRuntimeException exception = new ApplicationRuntimeException( "failed", new IllegalStateException( "cause" ) );

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    exception.printStackTrace( new PrintStream( bytes ) );
    StringWriter text = new StringWriter();
    exception.printStackTrace( new PrintWriter( text ) );
    // Both printStackTrace overloads are checked, since each must add the underlying trace after
    // the exception's own first line.
    for ( String trace : new String[] { bytes.toString(), text.toString() } )
    {
      assertTrue( trace.startsWith( ApplicationRuntimeException.class.getName() + ": failed" ) );
      assertTrue( trace.contains( "Underlying Throwable stack trace follows:" ) );
      assertTrue( trace.contains( "java.lang.IllegalStateException: cause" ) );
    }
  }
}
