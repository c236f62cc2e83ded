package com.samsung.videohub.screen;

/**
 * Help on the tablet layout; the FAQ page opens the same way.
 */
public class HelpDialog extends Help {
}
