package com.torbenix.ejoysdk.utils;

/** Runs work on the main thread: the SDK's name for the gamesdk UIHandler. */
public class UIHandler extends cn.ralvidor.gamesdk.utils.Looper.UIHandler {
}
