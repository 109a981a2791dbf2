/*
 * Declares no fields or methods, so it offers only what Object provides.
 */
package com.sollanex.gise.bean;

public class OutResultInt {
}
