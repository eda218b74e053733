package com.zalrilin.fytx;

/**
 * The engine side's way back to the running game activity; GameActivityBase.onCreate sets it.
 */
public class NativeInterFace {
	public static GameActivityBase s_instance = null;
}
