/*
 * Stand-in for the metadata client library's factory implementation.
 */
package com.ralnoro.metadata.remote;

public class MdFactoryImpl extends MdFactory {

    /** The flag asks for a factory that works with a remote server; the stand-in's is in process. */
    public MdFactoryImpl(boolean remote) {
    }
}
