package com.ralnoro.twn.shared.util;

import com.ralnoro.twn.shared.exception.ApplicationRuntimeException;
import com.ralnoro.twn.shared.model.KeyValue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import ognl.Ognl;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.util.Assert;

public class CommonUtil {
    private static final Log log = LogFactory.getLog(CommonUtil.class);

    private CommonUtil() {}

    /**
     * Format a date object.
     * <p>
     * This method is short-cut for
     * 
     * <pre>
     * formatDate("yyyyMMdd", aDate);
     * </pre>
     * 
     * @param aDate
     *            The date to format.
     * @return The date string in format yyyyMMdd.
     */
    public static String formatDate(Date aDate) {
        return formatDate("yyyyMMdd", aDate);
    }

    /**
     * Format a date object.
     * <p>
     * reference <b>java.text.SimpleDateFormat</b>
     * 
     * @param aPattern
     *            The pattern that defines how to format the date.
     * @param aDate
     *            The date to format.
     * @return The date string formatted with aPattern.
     */
    public static String formatDate(String aPattern, Date aDate) {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe and
        // must not be shared as a static.
        return new SimpleDateFormat(aPattern).format(aDate);
    }

    /**
     * Parse a ISO-format date.
     * <p>
     * This is short-cut for
     * 
     * <pre>
     * parseDate(&quot;yyyyMMdd&quot;, aDateString)
     * </pre>
     * 
     * @param aDateString
     *            The ISO-format date string.
     * @return The Date object parsed from aDateString.
     */
    public static Date parseDate(String aDateString) {
        return parseDate("yyyyMMdd", aDateString);
    }

    /**
     * Parse a date string.
     * <p>
     * reference <b>java.text.SimpleDateFormat</b>
     * 
     * @param aPattern
     *            The pattern that tells how to parse the date.
     * @param aDateString
     *            The date string to parse.
     * @return The Date object parsed from aDateString.
     */
    public static Date parseDate(String aPattern, String aDateString) {
        try {
            return new SimpleDateFormat(aPattern).parse(aDateString);
        } catch (ParseException e) {
            // A string that does not match the pattern surfaces as ApplicationRuntimeException.
            // Parsing is lenient by default, so "20231345" rolls over into a later valid date
            // instead of failing.
            throw new ApplicationRuntimeException(e);
        }
    }

    /**
     * A string will be treat as no value when any of it's characters will not
     * be trimmed.
     * <ul>
     * <li>{@code hasValue("")}: <b>false</b></li>
     * <li>{@code hasValue("a")}: <b>true</b></li>
     * <li>{@code hasValue(" ")}: <b>false</b></li>
     * <li>{@code hasValue("a ")}: <b>true</b></li>
     * <li>{@code hasValue(null)}: <b>false</b></li>
     * <li>{@code hasValue(new String[0])}: <b>false</b></li>
     * <li>{@code hasValue(new ArrayList())}: <b>false</b></li>
     * <li>{@code hasValue(new HashMap())}: <b>false</b></li>
     * <li>{@code hasValue(new Object())}: <b>true</b></li>
     * </ul>
     * 
     * @param aObj
     *            The object to evaluate.
     * @return True means it has value. False means no value.
     */
    public static boolean hasValue(Object aObj) {
        if (aObj == null) {
            return false;
        }

        // Any type other than String, array, Collection or Map counts as having a value. A
        // primitive array such as int[] is not an Object[] and so is always true, even when empty.
        boolean _ret = true;
        if (aObj instanceof String) {
            String _str = (String) aObj;
            if (_str.trim().length() == 0)
                _ret = false;
        } else if (aObj instanceof Object[]) {
            Object[] _array = (Object[]) aObj;
            if (_array.length == 0)
                _ret = false;
        } else if (aObj instanceof Collection) {
            Collection _collection = (Collection) aObj;
            if (_collection.isEmpty() || _collection.size() == 0) {
                _ret = false;
            }
        } else if (aObj instanceof Map) {
            Map _map = (Map) aObj;
            if (_map.isEmpty() || _map.size() == 0) {
                _ret = false;
            }
        }
        return _ret;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Get all String properties with value of null and set the value to ''.
     */
    public static void blankNullFields(Object obj) {
        replaceFieldValues(obj, null, "");
    }

    /**
     * Get all properties with value of '' and set the value to null.
     */
    public static void nullBlankFields(Object aObj) {
        replaceFieldValues(aObj, "", null);
    }

    private static void replaceFieldValues(Object aObj, String aFrom, String aTo) {
        // Walks public no-argument getters, including inherited ones, and for each one returning
        // exactly aFrom sets the derived property to aTo through OGNL; a null aFrom only matches
        // getters declared to return String. Whitespace-only strings are left as they are. A
        // getter whose property has no matching setter fails inside setValue, which only logs at
        // info level, so the field keeps its value.
        Class cls = aObj.getClass();
        Method[] methods = cls.getMethods();
        Method method;
        for (int i = 0; i < methods.length; i++) {
            method = methods[i];
            if (method.getParameterTypes().length > 0)
                continue;

            String methodName = method.getName();
            // substring(0, 3) throws for public method names shorter than three characters, and
            // such a throw is outside the try block, so it would abort the whole walk.
            if (!(methodName.substring(0, 3).equals("get")))
                continue;
            else if (methodName.equals("get"))
                continue;
            else if (methodName.equals("getClass"))
                continue;

            // The property name lowercases only the first character after "get": getUserName gives
            // userName, getURL gives uRL.
            String fieldName = methodName.substring(3, 4).toLowerCase()
                    + methodName.substring(4);

            Object value = null;
            try {
                value = method.invoke(aObj);
                if (aFrom == null ? value == null && method.getReturnType() == String.class : aFrom.equals(value)) {
                    CommonUtil.setValue(fieldName, aObj, aTo);
                }
            } catch (Exception ex) {
                log.error(ex.getMessage());
            }
        }
    }

    /**
     * Dumps the class name, toString and every public no-argument getter as "name: value" lines,
     * with NULL for null values. Getter order follows getMethods, which has no fixed order.
     * Getters that throw are logged and left out of the output.
     */
    public static String viewBean(Object obj) {
        if (obj == null) {
            return "Object is null";
        }

        Class cls = obj.getClass();
        StringBuffer sb = new StringBuffer();
        sb.append(cls.getName() + "\n");
        sb.append("<" + obj.toString() + ">\n");

        Method[] methods = cls.getMethods();

        Method method;
        for (int i = 0; i < methods.length; i++) {
            method = methods[i];
            if (method.getParameterTypes().length > 0)
                continue;

            String methodName = method.getName();
            if (!(methodName.substring(0, 3).equals("get")))
                continue;
            else if (methodName.equals("get"))
                continue;
            else if (methodName.equals("getClass"))
                continue;

            String fieldName = methodName.substring(3, 4).toLowerCase()
                    + methodName.substring(4);

            Object value = null;
            try {
                value = method.invoke(obj);
                String str = "";
                if (value == null) {
                    str = fieldName + ": NULL\n";
                } else {
                    str = fieldName + ": " + value + "\n";
                }
                sb.append(str);
            } catch (Exception ex) {
                log.error(ex.getMessage());
            }
        }

        return sb.toString();
    }

    /**
     * Serializes on a separate writer thread into a pipe while this thread deserializes, so the
     * copy never holds the whole byte form in one buffer. Both ends must run concurrently: writing
     * and reading on one thread would block once the pipe buffer fills. The argument's whole
     * object graph must be serializable, or the reading side fails and the error is rethrown as a
     * RuntimeException.
     */
    public static Object deepClone(final Serializable o) {
        Object ret = null;
        try {
            final PipedOutputStream pipeout = new PipedOutputStream();
            final PipedInputStream pipein = new PipedInputStream(pipeout);
            Thread writer = new Thread() {
                public void run() {
                    ObjectOutputStream out = null;
                    try {
                        out = new ObjectOutputStream(pipeout);
                        out.writeObject(o);
                    } catch (IOException e) {
                        // Ignore; the reading side fails instead
                        try {
                            out.close();
                            return;
                        } catch (Exception ex1) {
                            return;
                        }
                    } catch (Throwable e) {
                        try {
                            out.close();
                        } catch (Exception ex1) {
                        }
                        // Errors other than IOException still close the pipe first so the reading
                        // thread is not left blocked, then propagate on the writer thread, not to
                        // the caller.
                        throw e;
                    }
                    try {
                        out.close();
                    } catch (Exception ex1) {
                    }
                }
            };
            writer.start();
            // Constructing the ObjectInputStream reads the stream header, so it blocks until the
            // writer thread has produced it.
            ObjectInputStream in = new ObjectInputStream(pipein);
            ret = in.readObject();

            return ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Object getPrivateField(Object aObj, String aFieldName) {
        Assert.notNull(aObj);
        Assert.notNull(aFieldName);

        // Only fields declared directly on the runtime class are searched; a field inherited from
        // a superclass is reported as not found.
        Field[] fields = aObj.getClass().getDeclaredFields();

        for (int i=0; i<fields.length; i++) {
            if (!aFieldName.equals(fields[i].getName()))
                continue;
            try {
                fields[i].setAccessible(true);
                return fields[i].get(aObj);
            } catch (Exception e) {
                throw new ApplicationRuntimeException(e);
            } 
        }

        throw new ApplicationRuntimeException("Field '" + aFieldName + "' not found");
    }

    public static Object invokePrivateMethod(Object aObj, String aMethodName, Object[] aParams) {
        return invokeMethod(aObj, aMethodName, aParams, true);
    }

    public static Object invokeMethod(Object aObj, String aMethodName, Object[] aParams) {
        return invokeMethod(aObj, aMethodName, aParams, false);
    }

    /**
     * Matches by name only among methods declared on the object's own class, not inherited ones.
     * The first overload found is invoked whatever its parameter types, so the parameters must fit
     * that overload. With aIsPrivate false, accessibility is set to false, so a non-public method
     * fails with IllegalAccessException, wrapped in ApplicationRuntimeException.
     */
    private static Object invokeMethod(Object aObj, String aMethodName, Object[] aParams, boolean aIsPrivate) {
        Assert.notNull(aObj);
        Assert.notNull(aMethodName);

        Method[] methods = aObj.getClass().getDeclaredMethods();

        for (int i=0; i<methods.length; i++) {
            if (!aMethodName.equals(methods[i].getName()))
                continue;

            try {
                methods[i].setAccessible(aIsPrivate);
                return methods[i].invoke(aObj, aParams);
            } catch (Exception e) {
                throw new ApplicationRuntimeException(e);
            }
        }

        throw new ApplicationRuntimeException("No such methhod "+aMethodName+" in "+aObj.getClass().getName());
    }

    /**
     * Converts underscore-separated names to camel case, skipping empty tokens: "USER__NAME_"
     * gives "userName" and "_ID" gives "id". The first kept token is fully lowercased.
     */
    public static String convertToFieldName(String aString) {
        StringBuffer sb = new StringBuffer();
        String[] stringArray = aString.split("_");

        for (int i = 0; i < stringArray.length; i++) {
            String token = stringArray[i];
            if (token.length() == 0)
                continue;

            String s = null;
            if (sb.length() == 0) {
                s = token.toLowerCase();
            } else {
                s = token.substring(0, 1).toUpperCase()
                        + token.substring(1).toLowerCase();
            }

            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * OGNL failures are logged at info level and reported as null, so a missing property and a
     * null value look the same to the caller.
     */
    public static Object getValue(String aExpression, Object aRoot) {
        Object ret = null;
        try {
            ret = Ognl.getValue(aExpression, aRoot);
        } catch (Exception e) {
            String errMsg = e.getClass().getName() + ": " + e.getMessage();
            log.info(errMsg);
        }
        return ret;
    }

    /**
     * Always returns null; failures are only logged, so callers cannot tell whether the assignment
     * happened.
     */
    public static Object setValue(String aExpression, Object aRoot, Object aValue) {
        Object ret = null;
        try {
            Ognl.setValue(aExpression, aRoot, aValue);
        } catch (Exception ex) {
            String errMsg = ex.getClass().getName() + ": " + ex.getMessage();
            log.info(errMsg);
        }
        return ret;
    }

    /**
     * Get expressions values to string.
     * 
     * @param aObject
     *            The object to view.
     * @param aExpressions
     *            The array of expressions to evaluate against aObject.
     * @param aIsShowHead
     *            Flag to indicate if or not to show the head of each expression
     *            results.
     * @return The string presentation of the values of expressions for the
     *         input object.
     */
    public static String viewBean(Object aObject, String[] aExpressions, boolean aIsShowHead) {
        // A null or empty expression array gives null rather than an empty string. A null object
        // still prints the header line, if requested, then the text "null element".
        if (!CommonUtil.hasValue(aExpressions)) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        if (aIsShowHead) {
            for (int j=0; j<aExpressions.length; j++) {
                if (j > 0) {
                    sb.append(", ");
                }
                String expression = aExpressions[j];
                sb.append(expression);
            }
            sb.append("\n");
        }

        if (aObject == null) {
            sb.append("null element");
        } else {
            for (int j=0; j<aExpressions.length; j++) {
                String expression = aExpressions[j];

                if (j > 0) {
                    sb.append(", ");
                }

                if (expression == null) {
                    sb.append("null");
                } else {
                    Object value = getValue(expression, aObject);
                    sb.append(value);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Get expressions values to string.
     * 
     * @param aObject
     *            The object to view.
     * @param aExpressions
     *            The array of expressions to evaluate against aObject.
     * @return The string presentation of the values of expressions for the
     *         input object.
     */
    public static String viewBean(Object aObject, String[] aExpressions) {
        return viewBean(aObject, aExpressions, false);
    }

    public static String replaceString(String source, String oldStr, String newStr) {
        return StringUtils.replace(source, oldStr, newStr);
    }

    public static void copyProperties(Object aSource, Object aTarget) throws BeansException {
        // Copying a bean onto itself is skipped as a no-op.
        if (aSource == aTarget) {
            return;
        }

        BeanUtils.copyProperties(aSource, aTarget);
    }

    public static String toJsonString(Object aObj) {
        String ret = null;

        // Only maps are supported, and every key must be a String or the cast throws
        // ClassCastException. A null argument is not a Map and reaches getClass below, which
        // throws NullPointerException.
        if (aObj instanceof Map) {
            Map map = (Map)aObj;
            JSONObject json = new JSONObject();
            Set keySet = map.keySet();
            Iterator iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = (String)iterator.next();
                try {
                    json.put(key, map.get(key));
                } catch (JSONException e) {
                    throw new ApplicationRuntimeException(e);
                }
            }
            ret = json.toString();
            return ret;
        }

        throw new ApplicationRuntimeException("Unsupported type "+aObj.getClass().getName());
    }

    /**
     * Each element must be a KeyValue. A later duplicate key overwrites the value of an earlier
     * one.
     */
    public static Map convertKeyValueListToMap(List aList) {
        Map ret = new HashMap();
        Iterator iterator = aList.iterator();
        while (iterator.hasNext()) {
            KeyValue kv = (KeyValue) iterator.next();
            ret.put(kv.getKey(), kv.getValue());
        }
        return ret;
    }

    /**
     * Each source element must be an Object[] with at least as many entries as aFieldNames;
     * element i is assigned to property aFieldNames[i]. aClass needs a public no-argument
     * constructor. The result keeps the source order.
     */
    public static List convertObjectArrayListToBeanList(List aSourceArrayList, Class aClass, String[] aFieldNames) {
        List ret = new LinkedList();

        Iterator iterator = aSourceArrayList.iterator();
        while (iterator.hasNext()) {
            Object bean = null;
            try {
                bean = aClass.newInstance();
            } catch (Exception e) {
                throw new ApplicationRuntimeException(e);
            }

            Object[] objectArray = (Object[])iterator.next();
            for (int i=0; i<aFieldNames.length; i++) {
                String fieldName = aFieldNames[i];
                log.debug("fieldName: "+fieldName);
                log.debug("objectArray["+i+"]: "+objectArray[i]);
                CommonUtil.setValue(fieldName, bean, objectArray[i]);
            }
            log.debug(viewBean(bean));
            ret.add(bean);
        }

        return ret;
    }

    /**
     * Get the stack trace string of a Throwable.
     * 
     * @param aThrowable
     *          The Throwable object.
     * @return The stack trace.
     */
    public static String getStackTraceString(final Throwable aThrowable) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final PrintStream ps = new PrintStream(baos);
        aThrowable.printStackTrace(ps);
        return baos.toString();
    }

    public static String viewCollection(final Collection aCollection) {
        final StringBuffer sb = new StringBuffer();

        int i = 0;
        final Iterator iterator = aCollection.iterator();
        while (iterator.hasNext()) {
            final Object element = iterator.next();
            i++;
            sb.append("\nElement " + i + "\n");
            sb.append(viewBean(element));
        }

        return sb.toString();
    }

    /**
     * <b> Splitting a string into string arrays at every comma and trimming the elements in the array
     * leaving empty elements out. </b> Example:
     * 
     * <pre>
     * split("1,2,3,4,  5,,6") returns a string array {1, 2, 3, 4, 5, 6}
     * </pre>
     * 
     * @param s
     *            The string to split.
     * @return The splitted array.
     */
    public static String[] split(String s) {
        String delim = ",";
        ArrayList list = new ArrayList();
        // StringTokenizer treats consecutive commas as one delimiter, which is why empty pieces
        // drop out. A piece made only of spaces is empty after trimming and drops out too.
        StringTokenizer stz = new StringTokenizer(s, delim);
        while (stz.hasMoreElements()) {
            String piece = ((String) stz.nextElement()).trim();
            if (piece.length() > 0) list.add(piece);
        }
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * <b> gets a number of space and prepend a string. If the passed length is
     * less than the length of string, just returns the string</b> Example:
     * 
     * <pre>
     * s = "ABC", length = 6 the result will be："   ABC"
     * </pre>
     * 
     * @param s
     *            The string to pad.
     * @param length
     *            The length to pad the string to.
     * @return The string prepended with spaces.
     */
    public static String spaceString(String s, int length) {
        String spaces = "";
        if (length > s.length()) {
            // Pads on the left up to length characters: "ABC" with 6 gives three spaces then
            // "ABC". A length at or below the string's length returns the string unchanged.
            for (int i = 0; i < length - s.length(); i++) {
                spaces = spaces + " ";
            }
            return (spaces + s);
        }
        return (s);
    }

    public static byte[] inputStreamToBytes(InputStream is) {
        try {
            // Reads up to the end of the stream, since available() is only the count readable
            // without blocking and a single read may fill fewer bytes.
            ByteArrayOutputStream ret = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                ret.write(buffer, 0, count);
            }
            return ret.toByteArray();
        } catch (IOException ioe) {
            throw new ApplicationRuntimeException(ioe);
        }
    }

    public static Map<String, byte[]> unzip(byte[] fileData) throws ApplicationRuntimeException {
        Map<String, byte[]> ret = new HashMap<String, byte[]>();

        try {
            BufferedOutputStream dest = null;
            int BUFFER = 2048;

            ByteArrayInputStream bais = new ByteArrayInputStream(fileData);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(bais));
            ZipEntry entry;

            // Entries are keyed by name, so an archive with a repeated name keeps the last one's
            // bytes. Directory entries are stored as zero-length arrays.
            while((entry = zis.getNextEntry()) != null) {
                System.out.println("Extracting: " +entry);
                byte data[] = new byte[BUFFER];
                int count;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                dest = new BufferedOutputStream(baos, BUFFER);
                while ((count = zis.read(data, 0, BUFFER)) != -1) {
                     dest.write(data, 0, count);
                }

                dest.flush();
                dest.close();

                ret.put(entry.getName(), baos.toByteArray());
            }
            zis.close();

            return ret;
        } catch (Exception e) {
            throw new ApplicationRuntimeException(e);
        }
    }

    public static String execCommand(String aCommand) throws IOException {
        log.debug("executing "+aCommand);

        StringBuilder sb = new StringBuilder();

        // The command string is split on whitespace with no shell, so quoting, pipes and
        // redirection are not interpreted.
        final Process proc = Runtime.getRuntime().exec(aCommand);
        BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        // Standard error is drained in the background while standard output is read, so a process
        // that fills its error pipe first does not block.
        FutureTask<byte[]> errorBytes = new FutureTask<byte[]>(new Callable<byte[]>() {
            public byte[] call() {
                return inputStreamToBytes(proc.getErrorStream());
            }
        });
        new Thread(errorBytes).start();

        sb.append("Here is the standard output of the command:\n");
        String str = null;
        // The exit status is never checked.
        while ((str = stdInput.readLine()) != null) {
            sb.append(str+"\n");
        } 

        BufferedReader stdError;
        try {
            stdError = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(errorBytes.get())));
            proc.waitFor();
        } catch (InterruptedException | ExecutionException e) {
            throw new ApplicationRuntimeException(e);
        } finally {
            stdInput.close();
            proc.getErrorStream().close();
            proc.getOutputStream().close();
        }

        sb.append("Here is the standard error of the command (if any):\n");
        while ((str = stdError.readLine()) != null) {
            sb.append(str+"\n");
        }

        return sb.toString(); 
    }

    public static int daysBetween(final Date aStartDate, final Date aEndDate) {
        DateTime startDateTime = new DateTime(aStartDate.getTime());
        DateTime endDateTime = new DateTime(aEndDate.getTime());
        // Counts whole days in the default time zone and truncates partial days. The result is
        // negative when the end date is before the start date.
        Days d = Days.daysBetween(startDateTime, endDateTime);
        return d.getDays();
    }

    public static Date plusDays(final Date aDate, final int aDays) {
        DateTime dt = new DateTime(aDate.getTime());
        // Day arithmetic runs in the default time zone, so across a daylight saving change the
        // local time of day is kept, not the exact 24-hour span.
        return dt.plusDays(aDays).toDate();
    }

}
