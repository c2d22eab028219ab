// Stand-in for Getui push: a command result.
package com.igexin.sdk.message;

public class GTCmdMessage {}
