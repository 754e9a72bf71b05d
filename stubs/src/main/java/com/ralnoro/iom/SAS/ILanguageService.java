/*
 * Stand-in for the workspace server's language service. It runs no code: Submit keeps the
 * submitted lines. The log gets each line numbered, as a log echoes its source, and the text of
 * each %put statement as a line of its own; the listing gets the submitted lines. A flush hands
 * over at most the count asked for, and what it hands over is gone from the service.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ILanguageService {

    private static final Pattern PUT = Pattern.compile("%put\\s+([^;]*);", Pattern.CASE_INSENSITIVE);

    private final List<String> logLines = new ArrayList<String>();
    private final List<String> listLines = new ArrayList<String>();
    private int lineNumber;
    private boolean closed;

    public synchronized void Submit(String code) throws GenericError {
        checkOpen();
        for (String line : code.split("\r?\n")) {
            logLines.add(String.format("%-5d%s", ++lineNumber, line));
            Matcher put = PUT.matcher(line);
            while (put.find()) {
                logLines.add(put.group(1).trim());
            }
            listLines.add(line);
        }
    }

    /**
     * The real language service also fills the carriage-control and line-type holders; this stub
     * sets only the lines.
     */
    public synchronized void FlushLogLines(int count, CarriageControlSeqHolder carriageControls, LineTypeSeqHolder lineTypes,
            StringSeqHolder lines) throws GenericError {
        checkOpen();
        lines.value = flush(logLines, count);
    }

    public synchronized void FlushListLines(int count, CarriageControlSeqHolder carriageControls, LineTypeSeqHolder lineTypes,
            StringSeqHolder lines) throws GenericError {
        checkOpen();
        lines.value = flush(listLines, count);
    }

    synchronized void close() throws GenericError {
        checkOpen();
        closed = true;
    }

    private void checkOpen() throws GenericError {
        if (closed) {
            throw new GenericError("The workspace is closed");
        }
    }

    private static String[] flush(List<String> lines, int count) {
        List<String> handed = lines.subList(0, Math.min(count, lines.size()));
        String[] result = handed.toArray(new String[handed.size()]);
        handed.clear();
        return result;
    }
}
