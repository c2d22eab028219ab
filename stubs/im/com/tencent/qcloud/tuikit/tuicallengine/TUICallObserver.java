// Stand-in for TUIKit's TUICallEngine: observer of calls (this app's subclass overrides none of its events).
package com.tencent.qcloud.tuikit.tuicallengine;

public abstract class TUICallObserver {
}
