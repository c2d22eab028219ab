// Stand-in for the Pangle live plugin: the plugin's host activity types (only referenced by the app).
package com.bytedance.android.openliveplugin.stub.activity;

public class StubActivity extends android.app.Activity {
    public static class Activity extends android.app.Activity {}
}
