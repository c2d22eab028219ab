// Stand-in for Getui push: a notification message.
package com.igexin.sdk.message;

public class GTNotificationMessage {}
