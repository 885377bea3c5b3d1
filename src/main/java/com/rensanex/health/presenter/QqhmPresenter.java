/*
 * Adds no members; all its behaviour is inherited from BaseQqhmPresenter.
 */
package com.rensanex.health.presenter;

public class QqhmPresenter extends BaseQqhmPresenter {
}
