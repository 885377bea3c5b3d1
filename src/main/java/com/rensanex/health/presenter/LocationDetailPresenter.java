/*
 * Adds no members; all its behaviour is inherited from BasePresenter.
 */
package com.rensanex.health.presenter;

public class LocationDetailPresenter extends BasePresenter {
}
