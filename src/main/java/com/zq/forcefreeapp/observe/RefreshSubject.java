package com.zq.forcefreeapp.observe;

import java.util.ArrayList;

/**
 * Keeps observers in insertion order and notifies them in that order; duplicates are allowed and
 * each copy is called.
 */
public class RefreshSubject implements Subject {
    private ArrayList<Observer> fragment = new ArrayList<>();

    @Override
    public void addObserver(Observer observer) {
        if (fragment != null)
            fragment.add(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        if (fragment != null)
            if (fragment.contains(observer)) {
                // remove drops only the first matching entry.
                fragment.remove(observer);
            }
    }

    @Override
    public void notifyAllObservers(Object status) {
        // An observer that adds or removes observers inside updateStatus makes this loop throw
        // ConcurrentModificationException.
        for (Observer obs : fragment) {
            obs.updateStatus(status);
        }
    }
}
