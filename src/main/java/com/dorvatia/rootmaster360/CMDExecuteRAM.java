package com.dorvatia.rootmaster360;

/**
 * The same runner, under the name MovieScreen uses for the memory movie.
 */
public class CMDExecuteRAM extends CMDExecuteCPU {
}
