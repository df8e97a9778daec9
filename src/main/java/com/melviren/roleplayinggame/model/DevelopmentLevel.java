/*
 * Three stages a Plot's development can take, ordered UNDEVELOPED to FACTORIES.
 */
package com.melviren.roleplayinggame.model;

public enum DevelopmentLevel{
	UNDEVELOPED,
	DEVELOPED,
	FACTORIES
}
