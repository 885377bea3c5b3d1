/*
 * Reuses BaseQqhmPresenter's family-number fetch and update without changes.
 */
package com.rensanex.health.presenter;

public class AddQqhmPresenter extends BaseQqhmPresenter {



}
