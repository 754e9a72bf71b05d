/*
 * Stand-in for the metadata client library's Tree.
 */
package com.ralnoro.metadata.remote;

public class Tree extends CMetadata {
}
