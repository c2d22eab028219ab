// Stand-in for the Pangle/CSJ ad SDK (GroMore mediation): the shown ad's ecpm info.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    MediationAdEcpmInfo getShowEcpm();
}
