package com.velradex.satellitedirector.models;

/**
 * Called on the thread that invoked modelChanged, once per notification.
 */
public interface IModelChangeListener {
	/**
	 * Eine Methode die von einem Beobachteten Objekt, einem Model, aufgerufen
	 * wird, wenn sich Daten an diesen geändert haben.
	 * 
	 * @param model Das Model, indem sich Daten geändert haben.
	 * @param whatHasChanged Die Informationen was sich alles geändert hat.
	 */
	public void onModelChanged(ModelChangeObservable model, ModelChangeObservable.WhatHasChanged whatHasChanged);
}
