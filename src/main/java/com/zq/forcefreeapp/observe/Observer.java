/*
 * Callback that receives each status object a subject broadcasts.
 */
package com.zq.forcefreeapp.observe;

public interface Observer {
    void updateStatus(Object message);
}
