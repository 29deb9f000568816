/** Stand-in for the NIM IM SDK's StatusBarNotificationConfig (stubs/): the app stores one per account; no setting is read. */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
}
