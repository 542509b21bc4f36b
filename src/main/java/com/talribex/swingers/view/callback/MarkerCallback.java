/*
 * Empty interface that declares no methods and extends nothing.
 */
package com.talribex.swingers.view.callback;

public interface MarkerCallback {}
