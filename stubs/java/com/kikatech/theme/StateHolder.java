/*
 * Stand-in for the keyboard SDK's state holder: the screen that owns a theme state.
 */
package com.kikatech.theme;

public interface StateHolder {
}
