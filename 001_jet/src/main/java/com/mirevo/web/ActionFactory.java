package com.mirevo.web;

/**
 * Creates the actions of one WebOS module for the environments they run in.
 */
public interface ActionFactory {

	public Action createAction(ActionEnv env) throws WRException;
}
