package com.evbevex.fisheye;

public class AppConfigHacks
{
    public static final boolean USE_GRAPHAEL = false;
    public static boolean DISABLE_DIRTREE_EMPTY_CHECKS = false;
    public static boolean DISABLE_CONTENT_INDEXING = false;
    public static boolean DISABLE_HEAD_DETECION = false;
    public static boolean DISABLE_TAGS = false;
    public static boolean LENIENT_PATCHES = false;

    // Enables the Git resolver heuristic which matches content hashes with commit ids
    public static boolean ENABLE_GIT_CONTENT_HASH_RESOLVING_HEURISTIC = false;

    public static int DEFAULT_TAB_WIDTH = 8;

    public static boolean NO_SLURP = false;
}
