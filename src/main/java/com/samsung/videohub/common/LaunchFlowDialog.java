/*
 * Inherits LaunchFlow's whole de-authorization flow unchanged as a separate activity class.
 */
package com.samsung.videohub.common;

public class LaunchFlowDialog extends LaunchFlow {
}
