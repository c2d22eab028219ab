// Stand-in for Getui push: the plugin base class that the project's HttpRequestPlugin extends.
package com.igexin.common.base.plugin;

public abstract class BasePlugin {
    public abstract void prepare();
}
