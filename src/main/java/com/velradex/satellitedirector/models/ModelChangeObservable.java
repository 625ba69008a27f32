package com.velradex.satellitedirector.models;

import java.util.ArrayList;

public abstract class ModelChangeObservable {

    /**
     * Enum beschreibt was sich alles am Model geändert haben kann.
     * Achtung: wegen Datenbindung, bitte nicht verändern.
     * Dient dazu zu Identifizieren, ob sich die Zieldaten oder sich die Positionsdaten geändert haben.
     * Die Position Relativ zum Ziel ist eine Sonderdatenbindung und muss explizit danach abgefragt werden, wenn sich die Positionsdaten dabei geändert haben.
     */
    public enum WhatHasChanged {DontKnow/*=0*/,Position/*=1*/, Satellite/*=2*/, PositionRelativToSatellite/*=3*/, MageticPosition/*=4*/, Accuracy /*=5*/
    };

    private final ArrayList<IModelChangeListener> _observers = new ArrayList<IModelChangeListener>();

    IModelChangeListener[] listenerSnapshot;

    public ModelChangeObservable() {

    }

    /**
     * A listener already in the list, by equals, is not added a second time.
     */
    public void registerModelCHangeListener(IModelChangeListener newListenner) {
        if (!_observers.contains(newListenner))
            _observers.add(newListenner);
    }

    /**
     * Funktion um alle _observers von der Änderung zu benachrichtigen.
     *
     * @param whatHasChanged Gibt eine kurze Info, welche Daten geändert wurden.
     */
    public void modelChanged(WhatHasChanged whatHasChanged) {

        // Listeners are copied under the lock, so a listener can register during a notification
        // without disturbing the loop below.
        synchronized (this) {
            listenerSnapshot = _observers.toArray(new IModelChangeListener[_observers.size()]);
        }

        // Notification runs from the last registered listener to the first.
        for (int i = listenerSnapshot.length - 1; i >= 0; i--) {
            listenerSnapshot[i].onModelChanged(this, whatHasChanged);
        }
    }
}
