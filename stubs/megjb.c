/*
 * Stand-in for the operator billing SDK's native library (libmegjb), which cannot be had here.
 * CmgameApplication loads it with System.loadLibrary("megjb"); it holds nothing else.
 */
