/*
 * Adds no members; all its behaviour is inherited from BaseFamilyPresenter.
 */
package com.rensanex.health.presenter;

public class SimPresenter extends BaseFamilyPresenter {
}
