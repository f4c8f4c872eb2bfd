/*
 * Keeps observers in an insertion-ordered list and passes one status object to each, in the order
 * they were added.
 */
package com.zq.forcefreeapp.observe;

import java.util.ArrayList;

public class RefreshSubject implements Subject {
    private ArrayList<Observer> observers = new ArrayList<>();

    @Override
    public void addObserver(Observer observer) {
        // Duplicates are accepted, so an observer added twice is notified twice, and each remove
        // call drops only one copy.
        if (observers != null)
            observers.add(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        if (observers != null)
            if (observers.contains(observer)) {
                observers.remove(observer);
            }
    }

    @Override
    public void notifyAllObservers(Object status) {
        // Observers must not add or remove themselves inside updateStatus, or the for-each
        // iterator throws ConcurrentModificationException.
        for (Observer obs : observers) {
            obs.updateStatus(status);
        }
    }
}
