/*
 * Subclass of SignInFlow with no members of its own.
 */
package com.samsung.videohub.common;

public class SignInFlowDialog extends SignInFlow {
}
