/*
 * Shows and applies rewards kept in the shared GameState; the pending reward is the first entry of
 * weaponList. Claiming it shows a toast, passes the reward to RewardProcessor and clears the list.
 * A separate check adds level progress to the first event's district and compares it with ranking
 * points. Nearly every step runs inside a try whose failure is dropped, so missing data yields
 * null, false or no toast.
 */
package com.zenlenix.streetracing.support;

import android.content.Context;
import android.widget.Toast;

import com.melviren.roleplayinggame.model.Event;
import com.melviren.roleplayinggame.model.Ranking;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.RewardProcessor;

/** Reward and level helpers. */
public class RewardUtils {

    public static Feature getPendingReward() {
        Feature reward = null;

        try {
            if (GameState.weaponList != null && GameState.weaponList.size() > 0 && GameState.weaponList.get(0) != null) {
                reward = GameState.weaponList.get(0);
            } else {
                reward = null;
            }
        } catch (Exception ignored) {}

        return reward;
    }

    public static void showCardToast(Context activity, Event event, int cardId) {
        try {
            // Every link of the event-to-ranking chain is checked. A cardId at or past the list
            // size still throws inside the try, so no toast shows.
            if (event != null && event.getDistrict() != null && event.getDistrict().getEntries() != null
                    && event.getDistrict().getEntries().size() > 0 && event.getDistrict().getEntries().get(cardId) != null
                    && ((Ranking) event.getDistrict().getEntries().get(cardId)).getEntries() != null
                    && ((Ranking) event.getDistrict().getEntries().get(cardId)).getEntries().size() > 0
                    && ((Ranking) event.getDistrict().getEntries().get(cardId)).getEntries().get(0) != null) {

                Feature cardRewardStat = (Feature) ((Ranking) event.getDistrict().getEntries().get(cardId))
                        .getEntries().get(0);

                if (cardRewardStat.getItem() != null) {
                    Item2 reward = cardRewardStat.getItem();
                    String displayText = "";

                    // Reward type 4 shows only the item name; other types show, for quantity 50
                    // and name Cash, "You have achieved 50 Cash".
                    if (cardRewardStat.getRewardType() == 4) {
                        displayText = reward.getName();
                    } else {
                        displayText = "You have achieved " + reward.getQuantity() + " " + reward.getName();
                    }

                    showToast(activity, displayText);
                }
            }
        } catch (Exception ignored) {}
    }

    public static void showToast(Context activity, String message) {
        try {
            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception ignored) {}
    }

    public static void claimPendingReward(Context activity, boolean isCurrUserWin) {
        Feature stat = getPendingReward();

        try {
            // A pending reward without an item is left in weaponList untouched.
            if (stat != null && stat.getItem() != null) {
                Item2 reward = stat.getItem();
                String displayText;

                if (stat.getRewardType() == 4) {
                    GameState.serverConfig.setRewardUnlocked(true);
                    displayText = reward.getName();
                } else {
                    displayText = "You have achieved " + reward.getQuantity() + " " + reward.getName();
                }

                showToast(activity, displayText);

                RewardProcessor rewardProcessor = new RewardProcessor(activity);
                rewardProcessor.processReward(stat, isCurrUserWin);

                // The list is cleared only after processing succeeds, so getPendingReward then
                // returns null and the reward is not claimed twice; if processing throws, the list
                // stays.
                GameState.weaponList = null;
            }
        } catch (Exception ignored) {}
    }

    public static boolean checkLevelReached(int level) {
        try {
            // With a type 5 event, the population grows by level on every call whatever the
            // result, so repeated calls add up.
            if (GameState.events.get(0).getType() == 5 && GameState.events.get(0).getDistrict() != null) {
                GameState.events.get(0).getDistrict().setPopulation(GameState.events.get(0).getDistrict().getPopulation() + level);
            } else {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }

        try {
            if (GameState.events.get(0).getType() == 5) {
                // Example: a population of 40 plus level 10 gives 50, and the method returns true
                // if any ranking entry has exactly 50 points.
                for (int i = 0; i < GameState.events.get(0).getDistrict().getEntries().size(); i++) {
                    if (GameState.events.get(0).getDistrict().getPopulation()
                            == ((Ranking) GameState.events.get(0).getDistrict().getEntries().get(i)).getPoints()) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
            return false;
        }

        return false;
    }

}
