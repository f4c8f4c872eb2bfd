/*
 * Contract for registering and unregistering observers and broadcasting one status object to all
 * of them.
 */
package com.zq.forcefreeapp.observe;

public interface Subject {
    void addObserver(Observer observer);
    void removeObserver(Observer observer);
    void notifyAllObservers(Object status);
}
