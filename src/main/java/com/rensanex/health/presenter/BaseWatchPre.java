/*
 * Inherits the family list, add and delete calls unchanged from BaseFamilyPresenter.
 */
package com.rensanex.health.presenter;

public class BaseWatchPre extends BaseFamilyPresenter {
}
