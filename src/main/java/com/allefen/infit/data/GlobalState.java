/*
 * Declares an empty class with no fields or behavior.
 */
package com.allefen.infit.data;

public class GlobalState {
}
