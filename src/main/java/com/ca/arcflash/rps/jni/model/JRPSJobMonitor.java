/*
 * Extends JJobMonitor with three getters that always return null, null and 0 regardless of any
 * state, and declares no fields.
 */
package com.ca.arcflash.rps.jni.model;

import com.ca.arcflash.service.jni.model.JJobMonitor;

public class JRPSJobMonitor extends JJobMonitor{
    public String getWszNodeName()
    {
        return null;
    }
    public String getWszRPSName()
    {
        return null;
    }
    public long getUlReplicationType()
    {
        return 0L;
    }
}
