/*
 * Applies an offer reward to the game state in GameState. Both public methods reset
 * GameConstants.lastScreenName, then per feature run applyActionReward by reward type,
 * GameUtils.clampStatsNonNegative and grantCurrencyReward, and may write a pack success message
 * through showPackMessageFor. processRewardWithSelection also records the selection used when
 * items are added and, for a packed feature, walks its bundle items instead. Most steps catch and
 * drop their own exceptions.
 */
package com.zenlenix.streetracing.lite5pp;

import android.content.Context;

import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.PlayerAttributes;
import com.melviren.roleplayinggame.model.Plot;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.support.GameConstants;

import java.util.List;

public class RewardProcessor {
	Context		context;
	/**
	 * Passed to GameUtils.addItem by grantItemReward; only processRewardWithSelection sets it, so
	 * processReward reuses the last value, or 0 on a new instance.
	 */
	int			selection;

	/**
	 * Leaves context null, so showPackMessage's getString call throws, is caught, and no success
	 * message is written.
	 */
	public RewardProcessor() {
	}

	public RewardProcessor(Context context) {
		this.context = context;
	}

	/**
	 * Branches on the reward type: 1 adds the feature's item, the listed types change nothing, 4,
	 * 5 and 6 refill health, energy and stamina to their maxima, and any other type merges a skill
	 * when the feature is category 2 with a plot, else adds the item.
	 */
	private void applyActionReward(int featureValue, Feature feature) {
		try {
			if (featureValue == 1) {
				grantItemReward(feature);
			}

			else if (featureValue == 2 || featureValue == 3 || featureValue == 7 || featureValue == 8
					|| featureValue == 9 || featureValue == 10 || featureValue == 173 || featureValue == 174
					|| featureValue == 175 || featureValue == 176 || featureValue == 177) {
				// nothing to apply locally for these types
			}

			else if (featureValue == 4) {
				GameState.selectedProperty.setHealth(GameState.selectedProperty.getMaxHealth());
				GameState.serverConfig.setTrainingsDone(GameState.selectedProperty.getMaxHealth());

				GameState.serverConfig.setHealthDelta(0);
				GameState.serverConfig.setRunning(true);

				try {
					// When lastSelectedIndex is set it replaces the maximum just applied as the
					// health value, then is reset to -1 so it is used once; index 3 leaves health
					// at 3.
					if (GameState.lastSelectedIndex != -1) {
						GameState.selectedProperty.setHealth(GameState.lastSelectedIndex);
						GameState.lastSelectedIndex = -1;
					}
				} catch (Exception ex) {
				}
			} else if (featureValue == 5) {
				GameState.selectedProperty.setEnergy(GameState.selectedProperty.getMaxEnergy());
				GameState.serverConfig.setEnergyDelta(0);
			} else if (featureValue == 6) {
				GameState.selectedProperty.setStamina(GameState.selectedProperty.getMaxStamina());
			} else {
				try {
					if (feature.getCategoryId() == 2 && feature.getPlot() != null)
						mergeSkillReward(feature);
					else
						grantItemReward(feature);
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Sets lastScreenName to the energy, stamina or health pack text for categories 15, 13 and 14,
	 * formatted with the quantity and the strength from GameUtils.stockItem, or to the generic
	 * text otherwise; a null stockItem result writes nothing.
	 */
	private void showPackMessage(Item2 item) {
		try {
			PlayerAttributes defaultStrengthInfo = null;
			defaultStrengthInfo = GameUtils.stockItem(item);

			if (defaultStrengthInfo != null) {
				if (item != null) {
					if (item.getCategory() == 15) {
						GameConstants.lastScreenName = context.getString(R.string.msg_avail_energy_pack_success,
								item.getQuantity(), defaultStrengthInfo.getStrength());
					} else if (item.getCategory() == 13) {
						GameConstants.lastScreenName = context.getString(R.string.msg_avail_stamina_pack_success,
								item.getQuantity(), defaultStrengthInfo.getStrength());
					} else if (item.getCategory() == 14) {
						GameConstants.lastScreenName = context.getString(R.string.msg_avail_health_pack_success,
								item.getQuantity(), defaultStrengthInfo.getStrength());
					} else {
						GameConstants.lastScreenName = context.getString(R.string.msg_avail_gf_promotionalItem_success);
					}
				}
			}
		} catch (Exception ext) {

		}
	}

	private void grantItemReward(Feature feature) {
		GameUtils.addItem(feature.getItem(), selection);
	}

	/**
	 * Adds the plot's level to the first spell with the same serial; a null or empty spell list,
	 * or no matching serial, changes nothing.
	 */
	private void mergeSkillReward(Feature feature) {
		try {
			Plot promotion = feature.getPlot();
			List<Plot> skills = GameState.selectedProperty.getSpells();
			if (skills == null || skills.size() == 0) {
				return;
			} else {
				for (int i = 0; i < skills.size(); i++) {
					if (skills.get(i).getSerial() == promotion.getSerial()) {
						skills.get(i).addLevel(promotion.getLevel());
						break;
					}

				}
			}
		} catch (Exception ew) {
		}
	}

	/**
	 * Sends the item's quantity to GameUtils.updateItemQuantity for its id, using 1 when the
	 * quantity is 0: quantity 0 sends 1, quantity 5 sends 5.
	 */
	private void grantCurrencyReward(Feature feature) {
		try {
			if (feature.getItem().getQuantity() == 0) {
				GameUtils.updateItemQuantity(feature.getItem().getId(), 1);
			} else {
				GameUtils.updateItemQuantity(feature.getItem().getId(), feature.getItem().getQuantity());
			}
		} catch (Exception ex) {
		}
	}

	private void showPackMessageFor(Feature feature) {
		try {
			Item2 packedItem = feature.getItem();
			if (packedItem.getCategory() == 13 || packedItem.getCategory() == 14 || packedItem.getCategory() == 15) {
				showPackMessage(packedItem);
			}
		} catch (Exception ext) {
		}
	}

	public void processReward(Feature feature, boolean isPackedFeature) {
		GameConstants.lastScreenName = "";

		try {
			applyActionReward((int) feature.getRewardType(), feature);
			GameUtils.clampStatsNonNegative();
			grantCurrencyReward(feature);

			// Generate and show success message for pack item
			if (!isPackedFeature) {
				showPackMessageFor(feature);
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * For a packed feature each bundle item gets apply, clamp, quantity update and message in
	 * order; an exception escaping one item, such as from the cast or the clamp, ends the loop for
	 * the rest.
	 */
	public void processRewardWithSelection(Feature feature, boolean isPackedFeature, int mSelection) {
		selection = mSelection;

		GameConstants.lastScreenName = "";
		try {
			if (isPackedFeature) {
				for (int i = 0; i < feature.getBundleItems().size(); i++) {
					applyActionReward((int) ((Feature) feature.getBundleItems().get(i)).getRewardType(),
							(Feature) feature.getBundleItems().get(i));
					GameUtils.clampStatsNonNegative();
					grantCurrencyReward((Feature) feature.getBundleItems().get(i));
					showPackMessageFor((Feature) feature.getBundleItems().get(i));
				}
			} else {
				applyActionReward((int) feature.getRewardType(), feature);
				GameUtils.clampStatsNonNegative();
				grantCurrencyReward(feature);
				showPackMessageFor(feature);
			}
		} catch (Exception ex) {

		}
	}

}
