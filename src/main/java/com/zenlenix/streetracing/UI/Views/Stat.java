/*
 * The five stats a StatClickListener can be built for.
 */
package com.zenlenix.streetracing.UI.Views;

public enum Stat 
{
	ENERGY,
	HEALTH,
	STAMINA,
	ATTACK,
	DEFENCE
}
