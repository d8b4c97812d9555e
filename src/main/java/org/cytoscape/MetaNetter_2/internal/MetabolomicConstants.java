package org.cytoscape.MetaNetter_2.internal;

/**
 * Marks the classes that work on metabolomic data. It holds no constants that the code reads.
 */
public interface MetabolomicConstants {
}
