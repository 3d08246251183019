/*
 * Plain mutable counters, each starting at zero, tallying inputs read and outputs produced.
 */
package com.evbevex.fisheye.anttasks.concat;

public class ConcatStats {
    int inputJsp;
    int inputConcatTags;
    int inputJs;
    int inputCssDirs;
    int inputCssFiles;

    int outputCss;
    int outputJs;
}
