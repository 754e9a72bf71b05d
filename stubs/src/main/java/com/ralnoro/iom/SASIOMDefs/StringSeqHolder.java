/*
 * Stand-in for the server interface library's holder of a string sequence.
 */
package com.ralnoro.iom.SASIOMDefs;

public class StringSeqHolder {

    public String[] value;
}
