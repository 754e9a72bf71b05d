/*
 * Stand-in for the metadata client library's object store, which the clients hand on to the
 * factory and the search; the objects themselves are kept by the server stand-in.
 */
package com.ralnoro.metadata.remote;

public class MdObjectStore {
}
