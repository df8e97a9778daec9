package com.melviren.roleplayinggame.model;

import java.io.Serializable;

/**
 * The player's ability slot (Hero.getAbility).
 */
public class Ability implements Serializable {
}
