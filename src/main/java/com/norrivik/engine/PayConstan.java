/*
 * Six product identifier strings, each equal to its field name, shared as constants.
 */
package com.norrivik.engine;

public interface PayConstan {
	String product_stars = "product_stars";
	String product_unlock = "product_unlock";
	String product_suit_supplies = "product_suit_supplies";
	String product_suit_tower0 = "product_suit_tower0";
	String product_suit_tower1 = "product_suit_tower1";
	String product_suit_tower2 = "product_suit_tower2";
}
