// Stand-in for the Pangle/CSJ ad SDK (GroMore mediation): ecpm, network and slot of a shown ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationAdEcpmInfo {
    String getEcpm();

    String getSdkName();

    String getSlotId();
}
